/*
 * Uploads a log archive or error report built by LogFileFactory and reports the result through the
 * command's callback. uploadLog wraps bare parameters in a LongPayloadMessage. uploadCommand fills
 * in an encrypted token as the body when none is set, builds the file and passes a one-item list
 * to uploadFiles, which queues a CgiRequest on Volley's queue. Success sends an empty MessageBase
 * to the callback and failure an ErrorMessage. A toast appears only when showToast was set at
 * construction.
 */
package com.tencent.qgame.component.remote.upload;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tencent.qgame.component.crypto.AesUtil;
import com.tencent.qgame.component.net.CgiRequest;
import com.tencent.qgame.component.net.StringResponseListener;
import com.tencent.qgame.component.net.VolleyManager;
import com.tencent.qgame.component.upload.file.FormPart;
import com.tencent.qgame.component.message.BaseMessage;
import com.tencent.qgame.component.message.LongPayloadMessage;
import com.tencent.qgame.component.message.ext.MessageBase;
import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.component.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志文件上传
 */
public class LogFileUploader implements CommandListener {
    private static final String TAG = "LogFileHelper";
    private static final String UPLOAD_URL = "http://uploadlog.example/cgi-bin/pgg_rs_upload_fcgi";
    /**
     * Used instead of UPLOAD_URL whenever command.status is non-zero.
     */
    private static final String BACKUP_UPLOAD_URL = "http://203.0.113.10/cgi-bin/pgg_rs_upload_fcgi";
    private boolean showToast = false;

    public LogFileUploader() {
        super();
        showToast = false;
    }

    public LogFileUploader(boolean showToast) {
        super();
        this.showToast = showToast;
    }

    public void uploadLog(long size, long timestamp, String body, List<String> files) {
        LongPayloadMessage command = new LongPayloadMessage();
        command.timestamp = timestamp;
        command.size = size;
        // The text becomes the title and the body is cleared, so uploadCommand always derives a
        // token from the title and timestamp.
        command.title = body;
        command.body = null;
        uploadCommand(command, files);
    }

    /**
     * 生成文件并上传到后台进行处理
     */
    public void uploadCommand(BaseMessage command, List<String> files) {
        // Only an empty or null body is replaced; a body supplied by the caller is sent unchanged.
        if (TextUtils.isEmpty(command.body)) {
            command.body = generateToken(command.title, command.timestamp);
        }
        // The message type picks the file class inside LogFileFactory.
        FormPart file = LogFileFactory.createUploadFile(command, files);
        List<FormPart> files2Upload = new ArrayList<FormPart>();
        files2Upload.add(file);
        uploadFiles(files2Upload, command);
    }

    /**
     * 上传日志文件
     */
    private void uploadFiles(List<FormPart> files, final BaseMessage command) {
        // These failures are only logged and no callback fires, unlike the missing-queue case
        // below.
        if (CollectionUtils.isEmpty(files) || command == null) {
            Logger.error(TAG, "uploadFile error, files is empty or command is null");
            return;
        }

        String url = UPLOAD_URL;
        if (command.status != 0) {
            url = BACKUP_UPLOAD_URL;
        }

        // The last argument is an empty string, where FeedsPicUploader passes command.name
        // together with a timeout and a retry count.
        CgiRequest request = new CgiRequest(url, files, new StringResponseListener() {
            @Override
            public void onSuccess(String response) {
                if (showToast) {
                    Toast.makeText(VolleyManager.getInstance().getApplication(), "上传成功！", Toast.LENGTH_SHORT).show();
                }
                Logger.info(TAG, "upload Success:" + response);
                if (command.callback != null) {
                    // The response text is only logged; any reply that reaches onSuccess counts as
                    // success.
                    command.callback.onCommand(new MessageBase());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (showToast) {
                    Toast.makeText(VolleyManager.getInstance().getApplication(), "上传失败！", Toast.LENGTH_SHORT).show();
                }
                Logger.error(TAG, "receive Upload Error rsp:" + error.getMessage());
                if (command.callback != null) {
                    command.callback.onCommand(new ErrorMessage(-2, error.getMessage()));
                }
            }
        }, "");
        RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
        if (requestQueue == null) {
            Logger.error(TAG, "upload File error, requestQueue isn't init");
            if (command.callback != null) {
                command.callback.onCommand(new ErrorMessage(-3, "requestQueue isn't init"));
            }
        } else {
            requestQueue.add(request);
        }

    }

    // 由 title|1|秒级时间戳 加密生成上传token
    private String generateToken(String title, long timestamp) {
        StringBuilder sb = new StringBuilder();
        // Milliseconds are divided by 1000 before encryption. For example, title t with timestamp
        // 5000 gives the plaintext t|1|5.
        sb.append(title).append("|").append("1").append("|").append(timestamp / 1000);
        String token = AesUtil.encrypt(sb.toString());
        Logger.info(TAG, "generateToken content=" + sb.toString());
        return token;
    }

    @Override
    public void onCommand(BaseMessage message) {
        // Only type 1001 long-payload messages are handled; any other message is ignored without a
        // callback.
        if (message instanceof LongPayloadMessage && message.getType() == 1001) {
            uploadCommand((LongPayloadMessage) message, null);
        }
    }

}
