import android.app.Activity;
import android.content.Intent;

import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.activity.LoginUnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The live demo's start after its launcher (com.tencent.qgame.livesdk.activity.MainActivity) opens:
 * it picks the Apollo voice, the in-game live hall and portrait, presses start and opens the
 * LoginUnityPlayerActivity that MainActivity asks for, with the extras it sent.
 */
class LiveDemoStart {

    static void run(Activity main) throws Exception {
        main.findViewById(R.id.apollo_button).performClick();
        main.findViewById(R.id.game_button).performClick();
        main.findViewById(R.id.portrait_button).performClick();
        main.findViewById(R.id.start_button).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        System.out.println("started " + next.getComponent().getClassName() + " with VOICE_TYPE="
                + next.getIntExtra("VOICE_TYPE", 0) + " LIVEHALL_TYPE=" + next.getIntExtra("LIVEHALL_TYPE", 0)
                + " ORIENTATION_TYPE=" + next.getIntExtra("ORIENTATION_TYPE", 0));
        Start.show(Robolectric.buildActivity(LoginUnityPlayerActivity.class, next).setup().get());
    }
}
