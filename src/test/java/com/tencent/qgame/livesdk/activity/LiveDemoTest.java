/*
 * Walks the demo from its launcher to the Unity login screen under Robolectric. Clicks on the
 * launcher pick voice, hall and orientation, and the start button yields an intent for
 * LoginUnityPlayerActivity. That intent then builds the second activity, so its fields show what
 * arrived. A listener records the op code of each button pressed there. The second test builds the
 * screen with no extras to check its fallback values.
 */
package com.tencent.qgame.livesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.tencent.qgame.livesdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live demo: the launcher's choices reach the Unity screen, whose buttons reach the host's
 * listener with their op codes.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDemoTest {

    @Test
    public void choicesArriveAndButtonsReachTheListener() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gvoice_button).performClick();
        main.findViewById(R.id.game_button).performClick();
        main.findViewById(R.id.portrait_button).performClick();
        main.findViewById(R.id.start_button).performClick();
        // getNextStartedActivity returns the intent the start button fired without running it, and
        // buildActivity below runs it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginUnityPlayerActivity.class.getName(), next.getComponent().getClassName());

        LoginUnityPlayerActivity login = Robolectric.buildActivity(LoginUnityPlayerActivity.class, next).setup().get();
        // The chosen buttons arrive as voice 4, hall 2 and orientation 2, and orientation 2 is
        // what makes the screen request portrait.
        assertEquals(4, login.voiceType);
        assertEquals(2, login.livehallType);
        assertEquals(2, login.orientationType);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, login.getRequestedOrientation());

        final List<Integer> codes = new ArrayList<Integer>();
        login.setButtonListener(new LoginUnityPlayerActivity.ButtonListener() {
            @Override
            public void onButtonClicked(int opCode) {
                codes.add(opCode);
            }
        });
        // The three clicks in this order give [2, 10, 13], and the id typed before enter_live_room
        // is what the screen keeps in anchorId.
        login.findViewById(R.id.start_live_button).performClick();
        ((EditText) login.findViewById(R.id.anchor_id)).setText("10086");
        login.findViewById(R.id.enter_live_room).performClick();
        login.findViewById(R.id.close_room).performClick();
        assertEquals("[2, 10, 13]", codes.toString());
        assertEquals("10086", login.anchorId);
    }

    @Test
    public void withoutExtrasTheScreenTakesTheDefaults() {
        // No intent is given, so every extra is absent and each value falls back to 1, 1 and
        // landscape.
        LoginUnityPlayerActivity login = Robolectric.buildActivity(LoginUnityPlayerActivity.class).setup().get();
        assertEquals(1, login.voiceType);
        assertEquals(1, login.livehallType);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, login.getRequestedOrientation());
    }
}
