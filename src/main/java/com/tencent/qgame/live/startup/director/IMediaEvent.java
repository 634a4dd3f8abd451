/*
 * Declares the host callbacks the media code calls: taking the recorder proxies, supplying the
 * privacy and watermark bitmaps, and converting captured RGB frames into YUV layouts.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;

import java.nio.ByteBuffer;

/**
 * What the media managers ask of the host: its recorders, the bitmaps drawn over the stream and
 * the pixel conversions of captured frames.
 */
public interface IMediaEvent {

    void setAudioRecorderProxy(int captureType, AudioProxyRecorder audioProxyRecorder, MediaMixer mixer,
                               MediaProducer.MediaProducerListener listener);

    void setVideoRecorderProxy(int captureType, Context context, boolean fullCompatible,
                               VideoProxyRecorder videoProxyRecorder);

    Bitmap getPrivacyBitmap();

    /**
     * The video size is passed in so that the returned WaterMarkConfig can place its bitmap by x
     * and y within that frame.
     */
    WaterMarkConfig getWaterMarkBitmap(int videoWidth, int videoHeight);

    boolean RGB2YUV420P(ByteBuffer in, ByteBuffer des, int w, int h, int byte_count);

    boolean RGB2YUV420SP(ByteBuffer in, ByteBuffer des, int w, int h, int byte_count);

    /**
     * Unlike the two ByteBuffer RGB methods, the 565 and ARGB conversions take plain Object
     * buffers, and only the 565 one has a mirror flag.
     */
    boolean RGB565ToI420(Object in, Object des, int w, int h, int byte_count, boolean mirror);

    boolean ARGBToI420(Object in, Object des, int w, int h, int byte_count);
}
