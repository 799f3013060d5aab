package app.sdk.core;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's servers for tests: 127.0.0.1 on the port of the settings file's host template. */
public class LocalServer implements AutoCloseable {
    /**
     * Tests read these lists from their own thread while the server thread appends to them, which
     * is why they are copy-on-write lists.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<byte[]> bodies = new CopyOnWriteArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws Exception {
        // The port is fixed, so creating a second instance while one is still open fails to bind
        // and the constructor throws.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18321), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(buffer);
            }
            synchronized (this) {
                // The body first, so requests.get(i) always has bodies.get(i).
                bodies.add(buffer.toByteArray());
                requests.add(uri);
            }
            Object[] answer = new Object[] {404, ""};
            // Every entry whose prefix matches overwrites the answer, so the reply kept is from
            // whichever matching entry the map iterates last. Keep prefixes from overlapping when
            // the choice matters.
            for (Map.Entry<String, Object[]> e : answers.entrySet()) {
                if (uri.startsWith(e.getKey())) {
                    answer = e.getValue();
                }
            }
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body,
            // so an empty answer is sent as -1.
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Answers requests whose path starts with pathPrefix. */
    public LocalServer answer(String pathPrefix, int code, String body) {
        // A later call with the same prefix replaces the earlier answer. The method returns this,
        // so calls can be chained.
        answers.put(pathPrefix, new Object[] {code, body});
        return this;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
