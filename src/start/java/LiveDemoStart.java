/*
 * Drives the live demo under Robolectric, starting from its launcher activity. run clicks the
 * launcher's voice, live hall, orientation and start buttons, then builds the activity that the
 * launcher asked for with that intent. It wires a bridge to it with an account, state listeners,
 * and a dynamic proxy for the demo's button listener that maps each button code to one bridge
 * call. It then clicks the demo's buttons in a fixed order through press, which idles about half a
 * second and prints what the click reached. Bridge listeners and the proxy write the static
 * fields, and the printed descriptions read them, so each line reflects the latest callback.
 */
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;

import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.activity.LoginUnityPlayerActivity;
import com.tencent.qgame.livesdk.bridge.Unity3D;
import com.tencent.qgame.livesdk.ipc.LiveService;
import com.tencent.qgame.livesdk.webview.AccountInfo;
import com.tencent.qgame.livesdk.widget.CameraPreviewWidget;
import com.tencent.wns.client.service.LiveInfoServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.function.Supplier;

/**
 * The live demo's start after its launcher (com.tencent.qgame.livesdk.activity.MainActivity) opens:
 * it picks the Apollo voice, the in-game live hall and portrait, presses start and opens the
 * LoginUnityPlayerActivity that MainActivity asks for, with the extras it sent. Then it presses the
 * demo's buttons, printing what each press reached.
 */
class LiveDemoStart {

    /**
     * Latest state from the live status listener; awaitLiveState idles until it reaches the wanted
     * value.
     */
    private static int liveState;
    /**
     * -1 until the window listener first reports, so a state that was never reported prints as -1.
     */
    private static int windowState = -1;
    private static String shared;
    /**
     * Return value of the latest bridge call that has one, set by the proxy and printed by the
     * next press.
     */
    private static Object answer;

    static void run(Activity main) throws Exception {
        main.findViewById(R.id.apollo_button).performClick();
        main.findViewById(R.id.game_button).performClick();
        main.findViewById(R.id.portrait_button).performClick();
        main.findViewById(R.id.start_button).performClick();
        // Takes the next intent that the shadow recorded as started, the one the start click sent
        // with the chosen voice, hall and orientation types.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        System.out.println("started " + next.getComponent().getClassName() + " with VOICE_TYPE="
                + next.getIntExtra("VOICE_TYPE", 0) + " LIVEHALL_TYPE=" + next.getIntExtra("LIVEHALL_TYPE", 0)
                + " ORIENTATION_TYPE=" + next.getIntExtra("ORIENTATION_TYPE", 0));
        // setup runs create, start, post-create, resume and visible, so the demo's views exist
        // before any button is clicked.
        LoginUnityPlayerActivity demo = Robolectric.buildActivity(LoginUnityPlayerActivity.class, next).setup().get();
        Start.show(demo);

        // Android's part: the ":live" process starts (its LiveApplication sets the live SDK up) and
        // its LiveProcessService is bound for the demo; the live server stand-in answers.
        LiveService.start(RuntimeEnvironment.getApplication());
        // The Unity scene script's part (the Unity engine is not rebuilt): its bridge, the account
        // it sets up, its listeners, and the ButtonListener it registers through a Java proxy, as
        // Unity's AndroidJavaProxy does, calling the live SDK call that each button names.
        int voice = demo.voiceType == 2 ? MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE
                : demo.voiceType == 4 ? MediaTypeConstant.CAPTURE_TYPE_GCLOUD_VOICE : MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE;
        // Voice type 2 and 4 pick the two voice engine capture types and any other value plain
        // audio capture; the video capture flag is always OR-ed in.
        Unity3D bridge = new Unity3D(demo, "demo_game", "wns1", 720, 1280, voice | MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE, 0);
        bridge.setupUserAccount(() -> new AccountInfo(AccountInfo.TYPE_QQ, "demo_app", "demo_open_id", "demo_token"));
        bridge.setLiveStatusChangedListener(state -> liveState = state);
        bridge.setWebViewStatusChangedListener(state -> windowState = state);
        bridge.setShareListener(content -> shared = content.title + " " + content.channelUrl);
        Class<?> buttonListener = Class.forName("com.tencent.qgame.livesdk.activity.LoginUnityPlayerActivity$ButtonListener");
        // Every call to the listener lands here with its first argument as the button code. Codes
        // without a case, such as 6 and 7, do nothing, and every call returns null.
        Object listener = Proxy.newProxyInstance(buttonListener.getClassLoader(), new Class<?>[] {buttonListener}, (proxy, method, args) -> {
            switch ((Integer) args[0]) {
                case 1:
                    // livehallType 2 selects the in-game variants, here and for code 10.
                    if (demo.livehallType == 2) {
                        bridge.enterLiveHallInGame(demo);
                    } else {
                        bridge.enterLiveHall(demo);
                    }
                    break;
                case 2: answer = bridge.startLiveBroadcast("Unity demo live", "come and watch"); break;
                case 3: answer = bridge.stopLiveBroadcast(); break;
                case 4: answer = bridge.showCamera(); break;
                case 5: bridge.hideCamera(); break;
                case 8: bridge.shareLiveBroadcast(); break;
                case 9: answer = bridge.isLiveBroadcastSupported(); break;
                case 10:
                    if (demo.livehallType == 2) {
                        bridge.enterLiveHallInGameWithParams(demo, demo.anchorId, false, 0, 0, 0, 0, true);
                    } else {
                        bridge.enterLiveHallWithParams(demo, demo.anchorId, false, 0, 0, 0, 0, true);
                    }
                    break;
                case 11: bridge.showLiveHallOverlay(demo, demo.anchorId, false, 0, 0, 0, 0, true); break;
                case 12: bridge.releaseLiveHallOverlay(); break;
                case 13: bridge.resetWebView(); break;
                default: break;
            }
            return null;
        });
        // Called by reflection because the listener type is known here only by its binary name.
        LoginUnityPlayerActivity.class.getMethod("setButtonListener", buttonListener).invoke(demo, listener);

        String noSignIn = "no live SDK call; the demo's requestAccessToken asks the chat app's sign-in server, not rebuilt";
        press(demo.qqLoginButton, () -> noSignIn);
        press(demo.wxLoginButton, () -> noSignIn);
        press(demo.liveHallButton, () -> "the in-game live hall, window state " + windowState);
        press(demo.isSupportButton, () -> "isLiveBroadcastSupported answered " + answer);
        // The description idles until the status listener reports 4, so the line is printed only
        // once that state arrives.
        press(demo.startLiveButton, () -> "startLiveBroadcast answered " + answer + ", " + awaitLiveState(4));
        press(demo.shareButton, () -> {
            // Share content arrives through the listener later, and idling until it is set avoids
            // printing null.
            LiveService.idleUntil(() -> shared != null);
            return "shared " + shared;
        });
        // The device's part: a front camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        // Registered before the camera button, so showCamera finds a front-facing camera at id 0.
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        press(demo.openCameraButton, () -> "showCamera answered " + answer + ", preview displayed " + CameraPreviewWidget.isDisplayed());
        press(demo.closeCameraButton, () -> "hideCamera, preview displayed " + CameraPreviewWidget.isDisplayed());
        press(demo.endLiveButton, () -> "stopLiveBroadcast answered " + answer + ", " + awaitLiveState(8));
        demo.anchorIdInput.setText("10001");
        press(demo.enterLiveRoomButton, () -> "the room of anchor " + demo.anchorId + " in game, window state " + windowState);
        // The network's part: a proxy setting hands the overlay's live-info request, its host as
        // written, to the stand-in of the live-info server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(new LiveInfoServer().getPort()));
        press(demo.playVideoButton, () -> "the overlay player for anchor " + demo.anchorId + " plays " + playedUrl()
                + ", video shown " + (demo.findViewById(R.id.video_view).getVisibility() == View.VISIBLE));
        press(demo.stopVideoButton, () -> "the overlay player closed: " + (demo.findViewById(R.id.native_player_no_anchor) == null));
        // The second play runs with an empty anchor id, and its description checks the no-anchor
        // view.
        demo.anchorIdInput.setText("");
        press(demo.playVideoButton, () -> "the overlay player without an anchor, no anchor shown "
                + (demo.findViewById(R.id.native_player_no_anchor).getVisibility() == View.VISIBLE));
        press(demo.stopVideoButton, () -> "the overlay player closed: " + (demo.findViewById(R.id.native_player_no_anchor) == null));
        press(demo.closeRoomButton, () -> "the room closed, window state " + windowState);
    }

    /**
     * Scans the native player tag's log lines and keeps the URL from the last line that starts
     * with "url :", taken from index 5 up to the first comma: "url :abc, x" gives "abc". Returns
     * null when no such line exists.
     */
    private static String playedUrl() {
        String played = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LiveLog_NativePlayerManager")) {
            if (item.msg.startsWith("url :")) {
                played = item.msg.substring(5, item.msg.indexOf(','));
            }
        }
        return played;
    }

    private static String awaitLiveState(int state) {
        LiveService.idleUntil(() -> liveState == state);
        return "live state " + liveState;
    }

    private static void press(Button button, Supplier<String> reached) {
        button.performClick();
        // Each click is followed by half a second of idling so that posted work and callbacks
        // settle before the description is read; a description may idle further on its own
        // condition.
        long settled = System.currentTimeMillis() + 500;
        LiveService.idleUntil(() -> System.currentTimeMillis() > settled);
        System.out.println("button " + button.getText() + ": " + reached.get());
    }
}
