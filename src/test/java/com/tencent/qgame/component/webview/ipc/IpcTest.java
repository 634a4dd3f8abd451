/*
 * Tests the Messenger link between IpcClient2 in the game process and a WebProcessService subclass
 * in the web process, all run under Robolectric. bind() creates EchoService and hands its binder
 * to the shadow application, so that IpcClient2.bindService connects once the main looper is
 * idled. It also registers a listener that stores the last response and the last push in atomic
 * references. Each test then sends a request, or acts on the bound connection, and polls with
 * await(), which sleeps and idles the main looper until the awaited reference is filled.
 */
package com.tencent.qgame.component.webview.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The game process's client and the web process's service over Messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class IpcTest {

    /** Answers "echo" with a push of the request; leaves every other command unanswered. */
    public static class EchoService extends WebProcessService {
        /**
         * Only "echo" gets an answer, sent as a push whose bundle carries "cmd" = "push_echo" and
         * the request's params under "response". Any other command stays unanswered, which is what
         * the timeout test depends on.
         */
        @Override
        public void onCommand(String cmd, Bundle params) {
            if ("echo".equals(cmd)) {
                IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_echo", params));
            }
        }
    }

    /**
     * Filled by onRsp and read by the polling test thread; AtomicReference makes a value written
     * while a message is handled visible to that thread.
     */
    private final AtomicReference<Bundle> response = new AtomicReference<>();
    private final AtomicReference<Bundle> push = new AtomicReference<>();

    @Before
    public void bind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EchoService service = Robolectric.buildService(EchoService.class).create().get();
        // Tells the shadow application which binder to return when something binds to
        // EchoService's component; without it bindService would never connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EchoService.class),
                service.onBind(new Intent(app, EchoService.class)));
        IpcClient2.getInstance().addListener(new RemoteCallback() {
            public void onConnected() { }
            public void onDisconnected() { }
            public void onDied() { }
            public void onRsp(Bundle data) { response.set(data); }
            public void onPush(Bundle data) { push.set(data); }
        });
        IpcClient2.getInstance().bindService(app, EchoService.class);
        // Runs the queued connection callback so that isConnected is already true when it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, IpcClient2.getInstance().isConnected());
    }

    /** Idles the main looper until the reference is set by the worker threads' messages. */
    private static Bundle await(AtomicReference<Bundle> ref) throws InterruptedException {
        // At most 200 rounds of 10 ms, so about two seconds plus idling time; the reference may
        // still be null, which the callers check with assertNotNull.
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    @Test
    public void requestIsAnsweredByTheService() throws Exception {
        Bundle payload = new Bundle();
        payload.putString("room", "7");
        IpcClient2.getInstance().sendRequest(IpcClient2.getInstance().buildRequest("echo", payload), true);
        // The echo comes back through onPush, not onRsp, because EchoService answers with
        // sendToClient.
        Bundle answer = await(push);
        assertNotNull(answer);
        assertEquals("push_echo", answer.getString("cmd"));
        assertEquals("7", answer.getBundle("response").getString("room"));
    }

    @Test
    public void unansweredQueuedRequestTimesOut() throws Exception {
        IpcClient2.getInstance().sendRequest(IpcClient2.getInstance().buildRequest("silent", new Bundle()), false);
        // Moves the shadow clock 31 s ahead; the client is then expected to answer the unanswered
        // "silent" request itself through onRsp, with its cmd and failcode 1001.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        Bundle answer = await(response);
        assertNotNull(answer);
        assertEquals("silent", answer.getString("cmd"));
        assertEquals(1001, answer.getBundle("response").getInt("failcode"));
    }

    @Test
    public void unbindAfterTheServiceWentAwayReleasesTheConnection() {
        Application app = RuntimeEnvironment.getApplication();
        // The connection that bind() registered.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // Reports the service as gone before unbinding; unbindService must still release that
        // connection.
        connection.onServiceDisconnected(new ComponentName(app, EchoService.class));
        IpcClient2.getInstance().unbindService(app);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    }

    @Test
    public void aStartedServiceGoesForegroundOnARegisteredChannel() {
        // Starting the service, with flags 0 and start id 1, must make it go foreground with a
        // notification whose channel is registered with the NotificationManager, as Android
        // requires from API 26 on.
        EchoService service = Robolectric.buildService(EchoService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        assertNotNull(notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
