/*
 * Dispatches upload commands to the uploaders in the upload package. Log and feedback uploads are
 * posted to the handler from ThreadManager.getFileHandler(). Each run builds a fresh
 * LogFileUploader, so calls share no upload state. Picture uploads instead return a
 * FeedsPicUploader that has already started its request, which the caller can keep in order to
 * cancel it. The single instance comes from a lazily loaded holder class.
 */
package com.tencent.qgame.component.remote;

import android.os.Looper;

import com.tencent.qgame.component.remote.upload.FeedsPicUploader;
import com.tencent.qgame.component.remote.upload.LogFileUploader;
import com.tencent.qgame.component.message.BaseMessage;
import com.tencent.qgame.component.message.TextMessage;
import com.tencent.qgame.component.utils.Logger;
import com.tencent.qgame.component.utils.ThreadChecker;
import com.tencent.qgame.component.utils.thread.ThreadManager;

import java.util.List;

/**
 * 管理来自远程的文件操作
 */
public class RemoteCommandManager {
    private static final String TAG = "RemoteCommandManager";

    private RemoteCommandManager() {
    }

    /**
     * The first call loads SingletonHolder, which creates the instance. JVM class initialisation
     * makes this lazy and thread-safe without any locking.
     */
    public static RemoteCommandManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 处理日志文件上传命令
     */
    @Deprecated
    public void postCommand(final String text, final long size, final long timestamp) {
        ThreadManager.getFileHandler().post(new Runnable() {
            @Override
            public void run() {
                // The no-argument constructor means no toast is shown, and null is passed as the
                // extra file list.
                LogFileUploader logFileUploader = new LogFileUploader();
                logFileUploader.uploadLog(size, timestamp, text, null);
            }
        });
    }

    @Deprecated
    public void postCommandWithArgs(final String text, final long size, final long timestamp,
                                    final List<String> files, final boolean showToast) {
        ThreadManager.getFileHandler().post(new Runnable() {
            @Override
            public void run() {
                LogFileUploader logFileUploader = new LogFileUploader(showToast);
                logFileUploader.uploadLog(size, timestamp, text, files);
            }
        });
    }

    /**
     * 在文件线程中上传反馈命令及附带的文件
     *
     * @param files   需要带上的log文件
     */
    public void uploadFeedback(final BaseMessage command, final List<String> files,
                               final boolean showToast) {
        // A null command is only logged. Nothing is posted and no callback fires, because the
        // callback is reached through the command itself.
        if (command == null) {
            Logger.warn(TAG, "uploadFeedback wrong, command is null");
        } else {
            ThreadManager.getFileHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogFileUploader logFileUploader = new LogFileUploader(showToast);
                    logFileUploader.uploadCommand(command, files);
                }
            });
        }
    }

    /**
     * 上传反馈命令，不附带文件，也不显示提示
     */
    public void submitFeedback(BaseMessage command) {
        uploadFeedback(command, null, false);
    }

    /**
     * 创建一个上传图片的接口，返回的上传接口
     */
    public FeedsPicUploader createPicUploader(TextMessage command, boolean showToast) {
        // Must be called off the main looper, because onCommand below builds the upload file
        // synchronously on the caller's thread.
        ThreadChecker.ensure(Looper.getMainLooper() != Looper.myLooper());
        FeedsPicUploader uploader = new FeedsPicUploader(showToast);
        // onCommand both builds the file and queues the request, so the returned uploader is
        // already in flight. Callers keep it to call cancel.
        uploader.onCommand(command);
        return uploader;
    }

    private static class SingletonHolder {
        private static final RemoteCommandManager INSTANCE = new RemoteCommandManager();
    }
}
