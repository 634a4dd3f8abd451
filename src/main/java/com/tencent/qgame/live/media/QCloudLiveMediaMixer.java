/*
 * Builds and drives one cloud pusher per push. startPush copies the live info's push config and
 * watermark into a TXLivePushConfig, gets a pusher from LiveManager and starts it. stopPush drops
 * it through LiveManager. While mPusher is set, mixAudio sends copied PCM, mixVideo sends frames
 * converted to I420, and pause, resume and setMute act on it. Before startPush or after stopPush,
 * each of these calls does nothing. Each method reads the volatile mPusher once into a local, so a
 * stopPush running at the same time cannot null it halfway through a call.
 */
package com.tencent.qgame.live.media;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.startup.director.WaterMarkConfig;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.nio.ByteBuffer;

/**
 * Mixes the tracks into the cloud pusher (QCloud). Tracks that the custom mode leaves out, the
 * pusher grabs itself from the screen and microphone. Push events go to a LiveMediaMixingListener:
 * errors before the push has begun are push errors, later ones mixing errors.
 */
public class QCloudLiveMediaMixer extends MediaMixer implements ITXLivePushListener {

    private static final String TAG = "QCloudLiveMediaMixer";

    public interface LiveMediaMixingListener {
        void onMixingPushError(int errorCode, String errorMsg, int extraInfo);

        void onCreateRoomBegin(boolean isRequestBind);

        void onQCloudPushBegin();

        void onQCloudPushError(int errorCode, String errorMsg, int extraInfo);
    }

    /**
     * Set just before startPusher and cleared first in stopPush; a null value means no push is
     * running.
     */
    private volatile TXLivePusher mPusher;
    /**
     * Kept after startPush so pause can add the pause image to the same settings and apply them
     * again; startPush sets it before mPusher, so pause always finds it.
     */
    private TXLivePushConfig mConfig;
    private LiveMediaMixingListener mListener;
    /**
     * False until the first PUSH_EVT_PUSH_BEGIN of this push. It limits onQCloudPushBegin to one
     * call per push and decides which error callback a negative event goes to.
     */
    private volatile boolean mPushBegun;
    /**
     * Direct buffer reused across frames; it is reallocated only when a frame needs more than its
     * capacity.
     */
    private ByteBuffer mI420;

    /**
     * @param customMode TXLivePushConfig.CUSTOM_MODE_* bits of the tracks handed in by mixAudio and
     *                   mixVideo
     */
    public void startPush(Context context, String pushUrl, int customMode, LiveMediaMixingListener listener) {
        // Tears down any earlier pusher first, so a repeated startPush never leaves two pushers
        // running or an old listener attached.
        stopPush();
        mListener = listener;
        // Reset so that errors of the new push count as push errors again until it begins.
        mPushBegun = false;
        LiveInfo liveInfo = LiveManager.getInstance().liveInfo;
        mConfig = new TXLivePushConfig();
        mConfig.setCustomModeType(customMode);
        QCloudPushConfig pushConfig = liveInfo.getqCloudPushConfig();
        // Without a push config, the pusher keeps its own encoding defaults.
        if (pushConfig != null) {
            mConfig.setHardwareAcceleration(pushConfig.hardwareAcceleration);
            mConfig.setVideoResolution(pushConfig.liveResolution);
            mConfig.setVideoBitrate(pushConfig.liveVideoRate);
            mConfig.setAutoAdjustBitrate(pushConfig.liveAutoVideoRate, pushConfig.liveAutoVideoRateMin,
                    pushConfig.liveAutoVideoRateMax);
            mConfig.setVideoFPS(pushConfig.liveFrameRate);
            mConfig.setVideoEncodeGop(pushConfig.liveGOP);
            mConfig.setAudioSampleRate(pushConfig.soundSampleRate);
            mConfig.setAudioChannels(pushConfig.soundChannelCount);
        }
        WaterMarkConfig waterMark = LiveManager.getInstance().mediaEvent
                .getWaterMarkBitmap(liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight());
        if (waterMark != null) {
            mConfig.setWatermark(waterMark.waterMark, waterMark.x, waterMark.y);
        }
        TXLivePusher pusher = LiveManager.getInstance().createTXLivePusher(context);
        pusher.setConfig(mConfig);
        pusher.setPushListener(this);
        if ((customMode & TXLivePushConfig.CUSTOM_MODE_VIDEO_CAPTURE) == 0) {
            pusher.startScreenCapture();
        }
        // Published before startPusher, so frames and samples that arrive once pushing starts
        // reach this pusher.
        mPusher = pusher;
        int ret = pusher.startPusher(pushUrl);
        LiveLog.i(TAG, "startPusher ret=", ret, ", url=", pushUrl);
        // Only a nonzero return is reported. The pusher stays set, so stopPush is still needed to
        // drop it.
        if (ret != 0) {
            listener.onQCloudPushError(ret, "startPusher failed", 0);
        }
    }

    public void stopPush() {
        TXLivePusher pusher = mPusher;
        if (pusher != null) {
            // Cleared before stopping so mix calls stop feeding it. The listener is detached so no
            // late event from the stopped pusher reaches onPushEvent.
            mPusher = null;
            pusher.setPushListener(null);
            pusher.stopPusher();
            LiveManager.getInstance().destroyTXLivePusher();
        }
    }

    /**
     * Shows the host's privacy picture instead of the stream until resume.
     */
    public void pause() {
        TXLivePusher pusher = mPusher;
        if (pusher != null) {
            mConfig.setPauseImg(LiveManager.getInstance().mediaEvent.getPrivacyBitmap());
            pusher.setConfig(mConfig);
            pusher.pausePusher();
        }
    }

    public void resume() {
        TXLivePusher pusher = mPusher;
        if (pusher != null) {
            pusher.resumePusher();
        }
    }

    public void setMute(boolean mute) {
        TXLivePusher pusher = mPusher;
        if (pusher != null) {
            pusher.setMute(mute);
        }
    }

    @Override
    public void mixAudio(ByteBuffer data, int len, long ptsUs) {
        TXLivePusher pusher = mPusher;
        // Lengths of zero or less are dropped. Otherwise len bytes are copied out, which moves the
        // buffer's position forward by len.
        if (pusher != null && len > 0) {
            byte[] pcm = new byte[len];
            data.get(pcm, 0, len);
            pusher.sendCustomPCMData(pcm);
        }
    }

    /**
     * Converts an ARGB (4 bytes a pixel) or RGB565 frame to I420 through the host and pushes it.
     */
    @Override
    public void mixVideo(ByteBuffer frame, ScreenGrabber.FrameFormat format) {
        TXLivePusher pusher = mPusher;
        if (pusher == null) {
            return;
        }
        int w = format.width;
        int h = format.height;
        // I420 has a full-size Y plane plus quarter-size U and V planes: for 1280x720 this is
        // 921600 + 2 * 230400 = 1382400 bytes.
        int size = w * h * 3 / 2;
        if (mI420 == null || mI420.capacity() < size) {
            mI420 = ByteBuffer.allocateDirect(size);
        }
        // Resets position and limit, so the converter writes from the start of the buffer.
        mI420.clear();
        IMediaEvent mediaEvent = LiveManager.getInstance().mediaEvent;
        // The source size uses the stride in pixels, which can exceed the width: a 1280x720 ARGB
        // frame with stride 1280 is 1280 * 720 * 4 = 3686400 bytes.
        int byteCount = format.stride * h * format.bytesPerPixel;
        boolean converted = format.bytesPerPixel == 4
                ? mediaEvent.ARGBToI420(frame, mI420, w, h, byteCount)
                : mediaEvent.RGB565ToI420(frame, mI420, w, h, byteCount, false);
        format.produced = true;
        if (converted) {
            // Copies exactly size bytes, because the buffer may still be larger from an earlier,
            // bigger frame.
            byte[] data = new byte[size];
            mI420.get(data);
            pusher.sendCustomVideoData(data, TXLivePusher.YUV_420P, w, h);
        }
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        LiveLog.d(TAG, "onPushEvent ", event);
        LiveMediaMixingListener listener = mListener;
        if (listener == null) {
            return;
        }
        if (event == TXLivePusher.PUSH_EVT_PUSH_BEGIN) {
            if (!mPushBegun) {
                mPushBegun = true;
                listener.onQCloudPushBegin();
            }
        } else if (event < 0) {
            // The message is null when the event carries no bundle.
            String msg = param != null ? param.getString(TXLivePusher.EVT_MSG) : null;
            if (mPushBegun) {
                listener.onMixingPushError(event, msg, 0);
            } else {
                listener.onQCloudPushError(event, msg, 0);
            }
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }
}
