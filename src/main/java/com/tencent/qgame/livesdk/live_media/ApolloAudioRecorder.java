/*
 * Pulls audio from a natively loaded capture library and forwards it in fixed 2048-byte frames.
 * The lifecycle methods pair base-class calls with the matching native AudioCaptureHelper call,
 * and setup picks libraries by the broadcast's capture type. doAudioRecord polls nativeGet until
 * capturing ends or a stop is requested, then releases. receiveDataFromNative is a separate push
 * path that timestamps a native byte array and hands it to rawDataToProduce. In environment type
 * 1, a main-thread check every 10 seconds reads hasCapturedData, which the capture loop sets.
 */
package com.tencent.qgame.livesdk.live_media;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;

import java.nio.ByteBuffer;

/**
 * 从阿波罗SDK中获取录音数据
 */
public class ApolloAudioRecorder extends AudioBaseRecorder {
    private static final String TAG = "ApolloAudioRecorder";

    private boolean hasCapturedData = false;
    public ApolloAudioRecorder() {
    }
    public ApolloAudioRecorder(MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        super(mixer, listener);
    }

    @Override
    public void start() {
        super.start();
        LiveLog.d(TAG, "Audio start...");
        AudioCaptureHelper.nativeStart();
    }

    @Override
    public void stop() {
        super.stop();
        LiveLog.d(TAG, "stop...");
        AudioCaptureHelper.nativeStop();
    }

    @Override
    public void release() {
        super.release();
        LiveLog.d(TAG, "release...");
        AudioCaptureHelper.nativeRelease();
    }

    @Override
    public void setup() {
        LiveLog.d(TAG, "setup...");
        // The libraries must be loaded before nativeSetup, since the native methods resolve only
        // once their library is loaded.
        AudioCaptureHelper.loadCaptureLibraries(LiveBroadcastManager.getInstance().liveInfo.getmCaptureType());
        AudioCaptureHelper.nativeSetup(LiveBroadcastManager.getInstance().liveInfo.getmCaptureType());
    }

    @Override
    public void reset() {
        LiveLog.d(TAG, "reset...");
        // Unlike release, this does not call the base class, so only the native side is torn down.
        AudioCaptureHelper.nativeRelease();
    }



    @Override
    public void doAudioRecord() {
        int buffRead = 0;
        LiveLog.d(TAG, "AudioThread:start audio getdata");
        ByteBuffer inputBuffer = ByteBuffer.allocateDirect(4096);
        ByteBuffer buf = ByteBuffer.allocateDirect(2048);
        if (LiveSdkManager.environmentType == 1) {
            startIllegalCheck();
        }
        try {
            for (; mIsCapturing && !mRequestStop; ) {
                int getLen = 0;
                // The current fill position is passed as the second argument, and the returned
                // byte count advances buffRead.
                int len = AudioCaptureHelper.nativeGet(inputBuffer, inputBuffer.position());
                if (len > 0) {
                    hasCapturedData = true;
                    buffRead += len;
                    inputBuffer.position(buffRead);
                    // With 1500 bytes buffered and 1000 more read, buffRead is 2500: bytes 0 to
                    // 2047 are sent, compact moves the remaining 452 bytes to the start, and both
                    // position and buffRead become 452.
                    if (buffRead >= 2048) {
                        // hand on one 2048-byte frame and keep the remainder at the buffer start
                        getLen = buffRead - 2048;
                        // The duplicate shares content but has its own position and limit, so
                        // copying the frame leaves inputBuffer's indices for the compact below.
                        ByteBuffer frame = inputBuffer.duplicate();
                        frame.position(0);
                        frame.limit(2048);
                        buf.put(frame);
                        buf.flip();
                        if (buf != null) {
                            com.tencent.qgame.livesdk.ipc.LiveBroadcastManager.getInstance().sendAudioData(buf);
                        }
                        inputBuffer.position(2048);
                        inputBuffer.limit(buffRead);
                        inputBuffer.compact();
                        buffRead = getLen;
                    }
                }
            }
            LiveLog.d(TAG, "AudioThread:start audio stop");
        } finally {
            // Runs even if the loop throws, so the stop flag and release always follow; the flag
            // also ends the periodic check.
            mRequestStop = true;
            release();
        }
    }

    public void receiveDataFromNative(byte[] data, int len) {
        LiveLog.d(TAG, "receiveDataFromNative len = " , len );
        // Every byte of the array is logged, not just the first len, before the hash is taken.
        StringBuilder sb = new StringBuilder();
        for (byte aData : data) {
            sb.append(aData).append(" ");
        }
        LiveLog.d(TAG, "receiveDataFromNative hash = " , sb.toString().hashCode());
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, len);
        // After position(len) and flip, the buffer reads bytes 0 to len-1.
        buffer.position(len);
        buffer.flip();
        rawDataToProduce(buffer, len, getPTSUs());
    }

    private void startIllegalCheck() {
        // A main-looper handler is used because Toast must be shown on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        postIllegalCheck(handler);
    }

    private void postIllegalCheck(final Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasCapturedData) {
                    //如果10秒钟内没有获取到数据，则按作假处理
                    Toast.makeText(LiveSdkManager.getInstance().getApplication(), R.string.illegal_apollo, Toast.LENGTH_LONG).show();
                    hasCapturedData = false;
                }
                // The check reschedules itself only while capturing continues, so the chain stops
                // once the loop sets mRequestStop.
                if (mIsCapturing && !mRequestStop) {
                    postIllegalCheck(handler);
                }
            }
        }, 10000);
    }
}
