/*
 * Checks NativePlayerManager's overlay against a one-shot HTTP server on a free local port. That
 * server is set as the JVM's HTTP proxy, so the request for the anchor's live info reaches it. The
 * server thread records the request line and answers with the given JSON. open starts the player
 * in a plain activity and pumps the main looper until the top bar or the no-anchor panel shows,
 * then closes the player. The tests then read the views, the request line and the status codes
 * gathered by the callback.
 */
package com.tencent.qgame.livesdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.WebViewStatusListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live-hall overlay player: the anchor's stream address is fetched (through an HTTP proxy on
 * this machine that plays the live-info server), played in the overlay, and the overlay closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePlayerManagerTest {
    /**
     * Bound to port 0, so the system picks a free port; tearDown closes it.
     */
    private ServerSocket server;
    /**
     * volatile, because the server thread writes it and the test thread reads it.
     */
    private volatile String requestLine;
    private final List<Integer> statuses = new ArrayList<>();

    private void serve(final String json) throws Exception {
        server = new ServerSocket(0);
        // With a proxy set, the client sends the absolute URL, so the request line carries the
        // full address that the first test checks.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        // Accepts one connection only, so a second request would get no answer.
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                requestLine = in.readLine();
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                // An HTTP/1.0 reply with Content-Length lets the client read exactly the body and
                // then finish.
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        t.start();
    }

    @After
    public void tearDown() throws Exception {
        // These properties are JVM-wide, so clearing them keeps later tests off the closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    private Activity open(String json) throws Exception {
        serve(json);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativePlayerManager player = new NativePlayerManager();
        player.setCallback(statuses::add);
        // 42 is the anchor id that the request line must carry as anchor_id.
        player.start(activity, "42", false);
        shadowOf(Looper.getMainLooper()).idle();
        View bar = activity.findViewById(R.id.native_player_top_bar);
        View noAnchor = activity.findViewById(R.id.native_player_no_anchor);
        // Up to 300 rounds of 10 ms, about 3 s, for the fetch's answer to reach the main thread
        // and show one of the two views.
        for (int i = 0; i < 300 && bar.getVisibility() != View.VISIBLE && noAnchor.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        player.close();
        return activity;
    }

    @Test
    public void playsTheAnchorsStreamThenCloses() throws Exception {
        Activity activity = open("{\"data\":{\"key\":{\"retBody\":{\"data\":{\"video_type\":1,"
                + "\"stream_infos\":[{\"play_url\":\"http://stream.example/42.flv\"}]}}}}}");
        assertTrue(requestLine, requestLine.startsWith("GET http://share.egame.qq.com/cgi-bin/pgg_kit_async_fcgi"));
        assertTrue(requestLine, requestLine.contains("\"anchor_id\":42"));
        assertEquals(View.GONE, activity.findViewById(R.id.native_player_no_anchor).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_player_top_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // After close and an idle, the video view is no longer in the activity.
        assertNull(activity.findViewById(R.id.video_view));
        // The callback's first status is 0, and after close its last is 1.
        assertEquals(0, (int) statuses.get(0));
        assertEquals(1, (int) statuses.get(statuses.size() - 1));
    }

    @Test
    public void anOfflineAnchorShowsTheNoAnchorPanel() throws Exception {
        // video_type 0 with a play URL still shows the no-anchor panel, so the type decides and
        // not the URL.
        Activity activity = open("{\"data\":{\"key\":{\"retBody\":{\"data\":{\"video_type\":0,"
                + "\"stream_infos\":[{\"play_url\":\"http://stream.example/42.flv\"}]}}}}}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_player_no_anchor).getVisibility());
    }
}
