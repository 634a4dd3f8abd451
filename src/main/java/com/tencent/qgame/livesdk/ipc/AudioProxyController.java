/*
 * Wraps one lazily created AudioProxyRecorder backed by an ApolloAudioRecorder and passes setup,
 * start, stop and reset through to it. setupRecorder must run first, because the other calls do
 * nothing while the recorder is null.
 */
package com.tencent.qgame.livesdk.ipc;

import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.live_media.ApolloAudioRecorder;

public class AudioProxyController {
  private static final String TAG = AudioProxyController.class.getSimpleName();
  private AudioProxyRecorder recorder;

  public void setupRecorder() {
    if (recorder == null) {
      recorder = new AudioProxyRecorder();
      recorder.setAudioRecorder(new ApolloAudioRecorder());
    }
    if (recorder != null) {
      LiveLog.d(TAG, "setup");
      recorder.setup();
    }
  }

  public void startRecord() {
    LiveLog.d(TAG, "startRecord");
    if (recorder != null) {
      recorder.start();
    }
  }

  public void stopRecord() {
    LiveLog.d(TAG, "stopRecord");
    // Stop is passed on only while the inner recorder reports that it is capturing, so a stop
    // before start, or a second stop, is ignored.
    if (recorder != null && recorder.getAudioRecorder() != null && recorder.getAudioRecorder().mIsCapturing) {
      recorder.stop();
    }
  }

  public void clearRecorder() {
    LiveLog.d(TAG, "clear");
    if (recorder != null) {
      recorder.reset();
    }
  }
}
