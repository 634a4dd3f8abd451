/*
 * Uploads one feedback picture for a TextMessage of type 1003 and reports the outcome through the
 * command's callback. onCommand asks LogFileFactory for the photo part. uploadFiles then wraps it
 * in a CgiRequest with a timeout and retry count and adds it to the Volley request queue. The JSON
 * reply is parsed: success delivers an ExtendedMessage that maps the local path to the server URL,
 * and failures deliver an ErrorMessage. The completed flag is shared by the response handlers,
 * onCommand and cancel; once it is set, later uploads are rejected and cancel does nothing.
 */
package com.tencent.qgame.component.remote.upload;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.tencent.qgame.component.net.CgiRequest;
import com.tencent.qgame.component.net.StringResponseListener;
import com.tencent.qgame.component.net.VolleyManager;
import com.tencent.qgame.component.upload.file.FormPart;
import com.tencent.qgame.component.upload.file.PhotoFile;
import com.tencent.qgame.component.message.BaseMessage;
import com.tencent.qgame.component.message.TextMessage;
import com.tencent.qgame.component.message.ext.ExtendedMessage;
import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.component.utils.ImageUtil;
import com.tencent.qgame.component.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 反馈tab的图片上传
 */

public class FeedsPicUploader implements CommandListener {
    private static final String TAG = "LogFileHelper";
    private static final String UPLOAD_URL = "http://feeds.example/cgi-bin/pgg_upload_feeds_pic_fcgi";
    private static final String PRE_UPLOAD_URL = "http://pre.feeds.example/cgi-bin/pgg_upload_feeds_pic_fcgi";
    /**
     * Thirty seconds per attempt, handed to CgiRequest together with MAX_RETRY.
     */
    private static final int TIMEOUT_MS = 30 * 1000;
    public static final int MAX_RETRY = 2;

    /**
     * Kept so that cancel can abort it. It is null until uploadFiles builds a request.
     */
    private Request request;

    private boolean showToast = false;
    // 是否已经完成
    private boolean completed = false;

    public FeedsPicUploader(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * 上传图片文件
     */
    private void uploadFiles(List<FormPart> files, final TextMessage command, final ImageUtil.SampleInfo info) {
        // A null command cannot be reported, because the callback is reached through it, so it is
        // only logged.
        if (command == null) {
            Logger.error(TAG, "uploadFile error, command is null");
            return;
        }

        // An empty list reports -3, the same code used for a repeated upload, a parse failure and
        // a missing request queue.
        if (CollectionUtils.isEmpty(files)) {
            Logger.error(TAG, "uploadFile error, files is empty");
            if (command.callback != null) {
                ErrorMessage error = new ErrorMessage(-3, "no file need upload");
                error.info = info;
                command.callback.onCommand(error);
            }
            return;
        }

        // completed is set once a response or a file-generation failure has been seen. A later
        // call on the same uploader then reports -3 instead of sending again.
        if (completed) {
            Logger.error(TAG, "request has upload completed");
            if (command.callback != null) {
                ErrorMessage error = new ErrorMessage(-3, "upload the same file more than once");
                error.info = info;
                command.callback.onCommand(error);
            }
            return;
        }

        String url = UPLOAD_URL;
        // Any non-zero command.status selects PRE_UPLOAD_URL; 0 keeps UPLOAD_URL.
        if (command.status != 0) {
            url = PRE_UPLOAD_URL;
        }

        request = new CgiRequest(url, files, new StringResponseListener() {
            @Override
            public void onSuccess(String response) {
                Logger.info(TAG, "receive upload response:" + response);
                String text = "";
                String serverURL = "";
                int errCode = 0;
                try {
                    // The reply is expected to carry ret as the error code and a data object
                    // holding message and url. A missing data object throws a NullPointerException
                    // at the next read, which is caught below.
                    JSONObject obj = new JSONObject(response);
                    // "ret": 返回码, "ecode": 未使用, "data": {"message": 消息, "url": 图片地址}
                    errCode = obj.optInt("ret");
                    // The value is read and discarded; ecode plays no part in the outcome.
                    obj.optInt("ecode");
                    JSONObject data = obj.optJSONObject("data");
                    text = data.optString("message");
                    serverURL = data.optString("url");
                } catch (Exception e) {
                    Logger.error(TAG, "parse response error:" + e.getMessage());
                    e.printStackTrace();
                    // When no message text was read, the parse failure reports -3 and sets
                    // completed. That makes the result handling below skip entirely.
                    if (TextUtils.isEmpty(text)) {
                        completed = true;
                        text = "parse response error";
                        if (command.callback != null) {
                            ErrorMessage error = new ErrorMessage(-3, "parse response error");
                            error.info = info;
                            command.callback.onCommand(error);
                        }
                        if (showToast) {
                            Toast.makeText(VolleyManager.getInstance().getApplication(), "上传相片失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // completed is still false here only when parsing succeeded.
                if (!completed) {
                    completed = true;

                    // Success needs both ret 0 and a non-empty url. For example, ret 0 with an
                    // empty url still takes the failure branch.
                    if (errCode == 0 && !TextUtils.isEmpty(serverURL)) { // 成功，传递服务器地址给后续处理
                        Logger.info(TAG, "upload success, url=" + serverURL + " path=" + command.description);
                        if (command.callback != null) {
                            ExtendedMessage messageExt = new ExtendedMessage();
                            messageExt.key = command.description;
                            messageExt.value = serverURL;
                            messageExt.info = info;
                            command.callback.onCommand(messageExt);
                        }
                        if (showToast) {
                            Toast.makeText(VolleyManager.getInstance().getApplication(), "上传相片成功！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Logger.info(TAG, "upload failed, errCode=" + errCode + " errMsg=" + text);

                        String errMsg;
                        // The message names the cause: either a non-zero ret, or ret 0 with no
                        // url. Both cases are sent with code -5, and the server's ret goes in
                        // errCode.
                        if (errCode != 0) {
                            errMsg = "server error, errCode:" + errCode + " msg:" + text;
                        } else {
                            errMsg = "server url is null, ret:" + errCode + " msg:" + text;
                        }

                        if (command.callback != null) {
                            ErrorMessage error = new ErrorMessage(-5, errMsg);
                            error.info = info;
                            error.errCode = errCode;
                            command.callback.onCommand(error);
                        }
                        if (showToast) {
                            Toast.makeText(VolleyManager.getInstance().getApplication(), "上传相片失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (showToast) {
                    Toast.makeText(VolleyManager.getInstance().getApplication(), "上传相片失败！", Toast.LENGTH_SHORT).show();
                }
                // Transport failures set completed and report -2 with the Volley error text.
                completed = true;
                Logger.error(TAG, "receive Upload Error rsp:" + error.getMessage());
                if (command.callback != null) {
                    ErrorMessage errorMessage = new ErrorMessage(-2, error.getMessage());
                    errorMessage.info = info;
                    command.callback.onCommand(errorMessage);
                }
            }
        }, command.name, TIMEOUT_MS, MAX_RETRY);
        RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
        // Without a queue the request is built but never sent. The problem is reported as -3, and
        // completed is left unset.
        if (requestQueue == null) {
            Logger.error(TAG, "upload File error, requestQueue isn't init");
            if (command.callback != null) {
                ErrorMessage errorMessage = new ErrorMessage(-3, "requestQueue isn't init");
                errorMessage.info = info;
                command.callback.onCommand(errorMessage);
            }
        } else {
            requestQueue.add(request);
        }
    }

    /**
     * Cancels only while no outcome has been recorded. Before any request exists, or after
     * completion, it does nothing.
     */
    public void cancel() {
        if (request != null) {
            if (!completed) {
                request.cancel();
            }
        }
    }

    @Override
    public void onCommand(BaseMessage message) {
        // Any other message class or type is ignored silently, with no callback.
        if (message instanceof TextMessage && message.getType() == 1003) {
            final TextMessage command = (TextMessage) message;
            // A null file list is passed, so the part is built only from the photo path in
            // command.description.
            FormPart file = LogFileFactory.createUploadFile(message, null);
            if (file != null) {
                // A non-zero errorCode on the generated part is forwarded as is, without image
                // info, and completed stays false.
                if (file.errorCode != 0) {
                    Logger.warn(TAG, "doUpload failed, path=" + command.description + " msg=" + file.errorMsg);
                    if (command.callback != null) {
                        command.callback.onCommand(new ErrorMessage(file.errorCode, file.errorMsg));
                    }
                } else {
                    Logger.debug(TAG, "doUpload success, path=" + command.description);
                    List<FormPart> files2Upload = new ArrayList<FormPart>();
                    files2Upload.add(file);
                    // Image sample info is attached only when the factory returned a PhotoFile.
                    uploadFiles(files2Upload, command, file instanceof PhotoFile ? ((PhotoFile) file).getImageInfo() : null);
                }
            } else {
                Logger.warn(TAG, "doUpload failed, path=" + command.description + " ,generate upload file error");
                // No part was built, so this reports -1 and marks completed, which also blocks
                // later uploads on this instance.
                completed = true;
                if (command.callback != null) {
                    command.callback.onCommand(new ErrorMessage(-1, "generate upload file error"));
                }
            }
        }
    }

}
