/*
 * Stand-in for the cloud function that relays the game's push messages (a game's server, not
 * rebuilt): a tiny HTTP server on this machine that answers 200 to each POST to /sendPush and
 * prints the push it was asked to send, {"to": <push id>, "data": {...}}.
 *
 * Start:  java stubs/relay/PushRelay.java [port]        (default port 8099)
 * Point the app at it with the system property dice.functions.base=http://127.0.0.1:<port>.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PushRelay {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sendPush", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream body = exchange.getRequestBody()) {
                    System.out.println("push " + new String(body.readAllBytes(), StandardCharsets.UTF_8));
                }
                status = 200;
            }
            byte[] answer = (status == 200 ? "{\"ok\":true}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("push relay listening on http://127.0.0.1:" + port + "/sendPush");
    }
}
