/*
 * Drives WnsClient.sendRequest end to end with a small JCE struct, Item. setUp configures the
 * WnsManager singleton with the WNS scheme, an app-data listener that supplies the session and
 * app-info structs, and an event listener that records call stats and the server time. Under the
 * WNS scheme, requests reach the Server installed on the shared WnsService, which reads the
 * encoded UniPacket and fills a TafUniPacket answer. Under the HTTPS scheme, they are posted
 * through Volley to a local HttpServer. send() subscribes a TestSubscriber and pumps the main
 * looper until a terminal event arrives, and tearDown removes the installed server.
 */
package com.tencent.qgame.component.wns;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qgame.component.wns.c.WnsCmdException;
import com.tencent.qgame.component.wns.c.WnsException;
import com.tencent.qgame.component.wns.listener.WnsEventListener;
import com.tencent.qgame.component.wns.listener.WnsRequestInfo;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WnsClientTest {

    /** A request/answer struct as the live structs are written. */
    public static class Item extends JceStruct {
        /**
         * Template list handed to is.read so the reader knows the element type of tag 2; it holds
         * a single String element.
         */
        static ArrayList<String> cache_tags = new ArrayList<>(Arrays.asList(""));

        public String name = "";
        public long value;
        public ArrayList<String> tags;

        @Override
        public void writeTo(JceOutputStream os) {
            // A null name or tags is skipped, so that tag is absent from the stream, while value
            // is always written at tag 1.
            if (name != null) {
                os.write(name, 0);
            }
            os.write(value, 1);
            if (tags != null) {
                os.write(tags, 2);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void readFrom(JceInputStream is) {
            // Each field is read as not required, with the same tag numbers that writeTo uses.
            name = is.readString(0, false);
            value = is.read(value, 1, false);
            tags = (ArrayList<String>) is.read(cache_tags, 2, false);
        }
    }

    private static Item item(String name, long value) {
        Item item = new Item();
        item.name = name;
        item.value = value;
        return item;
    }

    /**
     * Every WnsCallStats passed to onError, including the one for a successful call, as the
     * success test's last assertion shows.
     */
    private final List<WnsCallStats> stats = new ArrayList<>();
    /**
     * Written by onServerTimeUpdate and compared in seconds against the wall clock.
     */
    private long serverTime;

    @Before
    public void setUp() {
        WnsManager manager = WnsManager.getInstance();
        manager.initSdk(RuntimeEnvironment.getApplication(), 1, "");
        manager.setSchemeConfig(WnsManager.SCHEME_WNS, null);
        // getData becomes session_data and getDataByKey(cmd) becomes app_info; the success test
        // traces both into the name "pgg_svr.get_info:abc/session/app:pgg_svr.get_info".
        manager.setAppDataListener(new WnsRequestInfo() {
            public String getHeader(String key) {
                return "wns.cmd";
            }

            public Map<String, String> getHeaders() {
                return null;
            }

            public Object getData() {
                return item("session", 7);
            }

            public Object getDataByKey(String key) {
                return item("app:" + key, 1);
            }
        });
        manager.setRequestListener(new WnsEventListener() {
            public void onResponse(ToServiceMsg msg) {
            }

            public void onError(WnsCallStats error) {
                stats.add(error);
            }

            public void onTimeout(long timeout) {
            }

            public void onServerTimeUpdate(long time) {
                serverTime = time;
            }
        });
    }

    @After
    public void tearDown() {
        // The WnsService is shared, so a server left from one test would answer the next test's
        // requests.
        WnsServiceFactory.getService().setServer(null);
    }

    private static TestSubscriber<WnsResponse<Item>> send(String cmd, Item data) {
        ToServiceMsg<Item> msg = ToServiceMsg.newBuilder().setCmd(cmd).build();
        msg.setData(data);
        TestSubscriber<WnsResponse<Item>> subscriber = new TestSubscriber<>();
        // Item.class tells the client which struct to decode from rsp_data.
        WnsClient.getInstance().sendRequest(msg, Item.class).subscribe(subscriber);
        // Volley delivers on the main looper.
        for (int i = 0; i < 500 && subscriber.getOnCompletedEvents().isEmpty()
                && subscriber.getOnErrorEvents().isEmpty(); i++) {
            // Waits up to 10 ms, then drains the main looper; 500 rounds cap the wait at about
            // five seconds.
            subscriber.awaitTerminalEvent(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
        }
        return subscriber;
    }

    @Test
    public void httpsSchemePostsThePacketToTheCgiThroughVolley() throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the CGI URL.
        HttpServer cgi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cgi.createContext("/cgi", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                // Copies the request body byte by byte until read returns -1.
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
                UniPacket request = new UniPacket();
                request.decode(body.toByteArray());
                TafUniPacket response = new TafUniPacket();
                // The answer's name joins the pgg_method header with the request's name, so
                // "get_info:abc" shows that the header carries the function part of the cmd.
                response.put("rsp_data", item(exchange.getRequestHeaders().getFirst("pgg_method") + ":"
                        + request.getByClass("req_data", new Item()).name, 5));
                byte[] answer = response.encode();
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        cgi.start();
        try {
            // Creates the Volley request queue that the HTTPS path posts through.
            WnsManager.getInstance().ensureRequestQueue(RuntimeEnvironment.getApplication());
            // Under the HTTPS scheme the app id is used as the CGI URL, here the local server's
            // /cgi path.
            WnsManager.getInstance().setAppId("http://127.0.0.1:" + cgi.getAddress().getPort() + "/cgi");
            WnsManager.getInstance().setSchemeConfig(WnsManager.SCHEME_HTTPS, null);

            TestSubscriber<WnsResponse<Item>> subscriber = send("pgg_svr.get_info", item("abc", 1));

            subscriber.assertNoErrors();
            assertEquals("get_info:abc", subscriber.getOnNextEvents().get(0).getData().name);
            // getAppName reports which scheme carried the call.
            assertEquals(WnsManager.SCHEME_HTTPS, subscriber.getOnNextEvents().get(0).getAppName());
        } finally {
            cgi.stop(0);
        }
    }

    @Test
    public void requestIsEncodedSentAndItsAnswerDecoded() {
        WnsServiceFactory.getService().setServer(new WnsService.Server() {
            @Override
            public void answer(UniPacket request, TafUniPacket response) {
                Item in = request.getByClass("req_data", new Item());
                Item session = request.getByClass("session_data", new Item());
                Item app = request.getByClass("app_info", new Item());
                // Echoes servant.func, the three decoded names and twice the value, so 21 comes
                // back as 42, and the tags are copied through unchanged.
                Item out = item(request.getServantName() + "." + request.getFuncName() + ":" + in.name
                        + "/" + session.name + "/" + app.name, in.value * 2);
                out.tags = in.tags;
                response.put("rsp_data", out);
            }
        });
        Item data = item("abc", 21);
        data.tags = new ArrayList<>(Arrays.asList("x", "y"));

        TestSubscriber<WnsResponse<Item>> subscriber = send("pgg_svr.get_info", data);

        subscriber.assertNoErrors();
        subscriber.assertCompleted();
        WnsResponse<Item> response = subscriber.getOnNextEvents().get(0);
        assertEquals("pgg_svr.get_info:abc/session/app:pgg_svr.get_info", response.getData().name);
        assertEquals(42, response.getData().value);
        assertEquals(Arrays.asList("x", "y"), response.getData().tags);
        // The server time arrives in seconds; both the listener value and getServerTime must lie
        // within 2 s of now.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(serverTime - now) <= 2);
        assertTrue(Math.abs(WnsManager.getInstance().getServerTime() - now) <= 2);
        assertEquals(WnsCallStats.RESULT_SUCCESS, stats.get(stats.size() - 1).getResult());
    }

    @Test
    public void errorsOfTheServerAndOfEncodingReachTheSubscriber() {
        WnsServiceFactory.getService().setServer(new WnsService.Server() {
            @Override
            public void answer(UniPacket request, TafUniPacket response) {
                response.put("rsp_data", item("partial", 1));
                // A nonzero TAF result code together with a body must surface as a WnsCmdException
                // that carries the code, the message "business logic error" and the decoded
                // partial data, with stats result 2.
                response.setTafResultCode(-361014);
            }
        });
        TestSubscriber<WnsResponse<Item>> business = send("pgg_svr.live_apply", item("a", 1));
        WnsCmdException cmdError = (WnsCmdException) business.getOnErrorEvents().get(0);
        assertEquals(-361014, cmdError.getErrorCode());
        assertEquals("business logic error", cmdError.getErrorMessage());
        assertEquals("partial", ((Item) cmdError.getData()).name);
        assertEquals(2, stats.get(stats.size() - 1).getResult());

        // The cmd must be "servant.func": anything else fails to encode.
        TestSubscriber<WnsResponse<Item>> encode = send("pgg_svr", item("a", 1));
        WnsException encodeError = (WnsException) encode.getOnErrorEvents().get(0);
        // The encoding failure arrives as a plain WnsException with ERROR_CODE_1000.
        assertEquals(WnsException.ERROR_CODE_1000, encodeError.getErrorCode());
        // Neither failing call may emit a value before its error.
        business.assertNoValues();
        encode.assertNoValues();
    }
}
