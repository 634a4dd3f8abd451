/*
 * Builds the form part to upload from a message, choosing the file class by message type. Type
 * 1001 gives a LogFile and 1002 an ErrorReportFile, both named as a timestamped zip; 1003 gives a
 * JPEG PhotoFile under form name feeds_pic. Any other type yields null. Both uploaders call it,
 * and it must run off the main thread.
 */
package com.tencent.qgame.component.remote.upload;

import android.os.Looper;

import com.tencent.qgame.component.upload.file.ErrorReportFile;
import com.tencent.qgame.component.upload.file.FormPart;
import com.tencent.qgame.component.upload.file.LogFile;
import com.tencent.qgame.component.upload.file.PhotoFile;
import com.tencent.qgame.component.message.ArchiveCommand;
import com.tencent.qgame.component.message.BaseMessage;
import com.tencent.qgame.component.message.LongPayloadMessage;
import com.tencent.qgame.component.message.TextMessage;
import com.tencent.qgame.component.utils.ThreadChecker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 生成文件
 */
class LogFileFactory {
    /**
     * 根据message类型生成相应的文件，类型未知时返回null
     */
    static FormPart createUploadFile(BaseMessage message, List<String> files) {
        // The check runs before the switch, so even an unknown type is checked against the main
        // thread.
        ThreadChecker.check(Looper.myLooper() != Looper.getMainLooper(), "Error generate LogFile in main thread");
        FormPart file = null;
        switch (message.getType()) {
            case 1001: {// log日志文件
                // The cast assumes type 1001 always arrives as a LongPayloadMessage; any other
                // class throws ClassCastException.
                LongPayloadMessage command = (LongPayloadMessage) message;
                // files is passed through as extra attachments and may be null, as both
                // RemoteCommandManager.postCommand and FeedsPicUploader pass.
                LogFile logFile = new LogFile(command.size, command.timestamp, command.body, command.title, files);
                file = logFile;
                logFile.setFileName(buildZipFileName());
            }
            break;
            case 1002: {
                ArchiveCommand command = (ArchiveCommand) message;
                ErrorReportFile reportFile = new ErrorReportFile(command, files);
                file = reportFile;
                reportFile.setFileName(buildZipFileName());
            }
            break;
            case 1003: {// 反馈tab里的图片
                TextMessage command = (TextMessage) message;
                file = new PhotoFile(command.description).setFormName("feeds_pic").setFileName("feeds_pic.jpg")
                        .setFileType("image/jpeg");
            }
            break;
        }
        return file;
    }

    private static String buildZipFileName() {
        // The name uses local time to the second, so two files built within the same second get
        // the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String date = format.format(new Date());
        return "log_" + date + "_android.zip";
    }
}
