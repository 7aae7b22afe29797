/*
 * Acts as a local receiver for the push requests the app makes: an HTTP server on the loopback
 * interface records each body posted to /sendPush, in arrival order, and dice.functions.base holds
 * its address while it runs. next() takes the oldest body as JSON, waiting up to five seconds, and
 * close() removes the property and stops the server.
 */
package caltatro.dice;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The cloud function's part in the tests: takes the pushes the app posts, on this machine. */
final class PushRecorder implements AutoCloseable {
    private final HttpServer server;
    private final BlockingQueue<String> pushes = new LinkedBlockingQueue<>();

    PushRecorder() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below for the property.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sendPush", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                pushes.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Length -1 sends no body, so the app gets only the 200 status.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("dice.functions.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    JSONObject next() throws Exception {
        String push = pushes.poll(5, TimeUnit.SECONDS);
        if (push == null) throw new AssertionError("no push was sent");
        return new JSONObject(push);
    }

    @Override
    public void close() {
        System.clearProperty("dice.functions.base");
        server.stop(0);
    }
}
