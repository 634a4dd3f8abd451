import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.platform.AccountPlatform;
import com.game.platform.ShareType;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.ipc.LiveService;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JavaHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: opens the launcher Activity named by -Dstart.activity under Robolectric,
 * saves a PNG of its screen under target/ and prints the texts it shows.
 * Run by {@code mvn -Pstart test}, not by the default test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "org.cocos2dx.lua.AppActivity");
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        show(activity);
        if (name.equals("com.tencent.qgame.livesdk.activity.MainActivity")) {
            LiveDemoStart.run(activity);
        }
        if (activity instanceof AppActivity) {
            playGame();
        }
    }

    /**
     * The game's example: what a player's actions reach through the Lua side's JavaHelper calls, each followed by
     * the callbacks that the engine's native stand-in printed.
     */
    static void playGame() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        int plat = AccountPlatform.QQ.getValue();

        play("sign in with QQ", () -> JavaHelper.singIn(plat));
        play("login record", () -> JavaHelper.getLoginRecord());
        play("share to QQ", () -> JavaHelper.startTencentShare(plat, ShareType.STRUCT.getValue(), 1, "Card Monster",
                "Join my guild", "http://localhost/invite", "summary", "", "", "", ""));
        NoticeInfo notice = new NoticeInfo();
        notice.a = "1";
        notice.l_2 = "Maintenance";
        notice.m = "Servers restart at 02:00";
        WGPlatform.notices.add(notice);
        play("notices", () -> System.out.println("  notices: " + JavaHelper.getNoticeData("en")));
        play("buy 60 coins", () -> {
            JavaHelper.payTencent("1", "60", "common", false);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        });
        // Android's part: the ":live" process starts (its LiveApplication sets the live SDK up) and
        // its LiveProcessService is bound for the game; the live server stand-in answers.
        LiveService.start(RuntimeEnvironment.getApplication());
        play("open the live broadcast", () -> {
            JavaHelper.initQQVideo("game1", "appid", "openid", 720, 1280, 0, 1, 1, "qq", "token");
            LiveService.idleUntil(() -> LiveManager.getInstance().getLiveState() == 2);
            System.out.println("  live version: " + JavaHelper.getQQVideoVersion() + ", supported: " + JavaHelper.isLiveSupported()
                    + ", status: " + JavaHelper.getLiveBroadcastStatus());
        });
        play("enter the live hall and start the live on its page", () -> {
            JavaHelper.startQQVideoLive();
            // Android's part: the hall screen that the game asked for opens.
            Intent hall = Shadows.shadowOf(AppActivity.instance).getNextStartedActivity();
            // The hall page's part: its jsbridge call to the page API that starts the live.
            LiveService.openLiveOnPage(hall, "{\"title\":\"Card Monster live\",\"notify\":\"come and watch\",\"callback\":\"onOpenLive\"}");
            LiveService.idleUntil(() -> JavaHelper.getLiveBroadcastStatus() == 4);
        });
        play("stop the live", () -> {
            JavaHelper.stopLiveBroadcast();
            LiveService.idleUntil(() -> JavaHelper.getLiveBroadcastStatus() == 8);
        });
    }

    private static int printed;

    private static void play(String action, Runnable call) {
        System.out.println("player: " + action);
        call.run();
        java.util.List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("cocos2dx-lua");
        for (; printed < calls.size(); printed++) {
            System.out.println("  native: " + calls.get(printed).msg);
        }
    }

    /** Saves the Activity's screen as target/screen-SimpleName.png and prints its texts. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen of " + activity.getClass().getName() + " saved to " + png);
        printTexts(root);
    }

    static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
