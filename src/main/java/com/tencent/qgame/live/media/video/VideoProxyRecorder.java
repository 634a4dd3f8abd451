/*
 * Wraps the host-installed ScreenGrabber as a video producer. start sets the grabber up for the
 * capture size and starts grabbing. captureFrame asks for a frame while grabbing. The grabber's
 * onFrameAvailable callback passes each frame to the mixer. The grabbing flag is the state these
 * calls share. start always reports to the listener, so the listener must not be null.
 */
package com.tencent.qgame.live.media.video;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;

import java.nio.ByteBuffer;

/**
 * The video producer: grabs the capture area with the screen grabber that the host installs and
 * hands each frame to the mixer.
 */
public class VideoProxyRecorder extends MediaProducer implements ScreenGrabber.OnFrameAvailableListener {

    private ScreenGrabber screenGrabber;
    private boolean grabbing;

    public VideoProxyRecorder(MediaMixer mixer, MediaProducerListener listener) {
        super(mixer, listener);
    }

    public void setScreenGrabber(ScreenGrabber screenGrabber) {
        this.screenGrabber = screenGrabber;
    }

    public boolean hasScreenGrabber() {
        return screenGrabber != null;
    }

    /**
     * Prepared once the grabber grabs the capture size, else stopped.
     */
    @Override
    public void start() {
        LiveInfo liveInfo = LiveManager.getInstance().liveInfo;
        // Setup is skipped when there is no grabber, and startGrabbing is tried only after setup
        // succeeds.
        boolean setUp = screenGrabber != null
                && screenGrabber.setup(0, 0, liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight());
        grabbing = setUp && screenGrabber.startGrabbing();
        if (grabbing) {
            screenGrabber.setOnFrameAvailableListener(this);
            mListener.onProducePrepared(this);
        } else {
            // A grabber that set up but failed to start is released here, because stop skips it
            // while grabbing is false.
            if (setUp) {
                screenGrabber.release();
            }
            mListener.onProduceStopped(this);
        }
    }

    @Override
    public void stop() {
        if (grabbing) {
            grabbing = false;
            screenGrabber.stopGrabbing();
            screenGrabber.release();
            mListener.onProduceStopped(this);
        }
    }

    public void captureFrame() {
        if (grabbing) {
            screenGrabber.captureFrame();
        }
    }

    @Override
    public void onFrameAvailable(ByteBuffer frame, ScreenGrabber.FrameFormat format) {
        // There is no grabbing check here, so frames go to the mixer for as long as the grabber
        // keeps calling back.
        mMixer.mixVideo(frame, format);
    }
}
