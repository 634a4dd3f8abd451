package com.tencent.wns.client.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the live-info server (a game's server, not rebuilt) that the overlay player asks
 * with an HTTP GET of get_live_info for an anchor's stream. It listens on 127.0.0.1 and reads each
 * request line as it comes, its JSON query not being URL-encoded: the anchor id in "param" gives that
 * anchor on air (video_type 1) with one stream on this machine naming it. A request without an
 * anchor id gets an answer without data. It keeps no rules of a real server.
 */
public class LiveInfoServer {

    private static final Pattern ANCHOR_ID = Pattern.compile("\"anchor_id\":(\\d+)");

    private final ServerSocket socket;

    public LiveInfoServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "LiveInfoServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                for (String header = requestLine; header != null && !header.isEmpty(); ) {
                    header = in.readLine();
                }
                byte[] body = answer(requestLine).getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // a dropped client; the next one is served
            }
        }
    }

    private static String answer(String requestLine) {
        Matcher anchor = ANCHOR_ID.matcher(requestLine == null ? "" : requestLine);
        if (!anchor.find()) {
            return "{\"data\":{}}";
        }
        return "{\"data\":{\"key\":{\"retBody\":{\"data\":{\"video_type\":1,"
                + "\"stream_infos\":[{\"play_url\":\"http://127.0.0.1/live/" + anchor.group(1) + ".flv\"}]}}}}}";
    }
}
