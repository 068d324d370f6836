/*
 * Test helpers: reflective field access and method calls, editing the in-memory Properties of a
 * loaded config, and a local HTTP server. The server answers every request with its current answer
 * string and queues "path body" lines for await. PORT is static, so every Server binds the same
 * port, and the tests open one at a time with try-with-resources.
 */
package com.rendario;

import com.rendario.galabasesdk.utils.dataProcessing.PropertiesReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helpers: static state, private members, config values and a local game server. */
public final class TestSupport {
    private TestSupport() { }

    /**
     * With no newValue the field is only read; with one value it is set first and then read back.
     * Pass null as target for static fields. To store null, callers pass (Object) null so that the
     * varargs array holds one null element instead of being null itself.
     */
    public static Object field(Class<?> cls, Object target, String name, Object... newValue) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        if (newValue.length > 0) {
            f.set(target, newValue[0]);
        }
        return f.get(target);
    }

    /**
     * getDeclaredMethod finds only methods declared on cls itself, and the types must match the
     * parameters exactly. An exception thrown by the method arrives wrapped in
     * InvocationTargetException.
     */
    public static Object call(Class<?> cls, Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = cls.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(target, args);
    }

    /** Sets (or removes, with null) a value of a loaded config file. */
    public static void config(PropertiesReader reader, String key, String value) throws Exception {
        // This reaches the reader's private "properties" field, so only the loaded copy changes
        // and no file does.
        Properties p = (Properties) field(PropertiesReader.class, reader, "properties");
        if (value == null) {
            p.remove(key);
        } else {
            p.setProperty(key, value);
        }
    }

    /** The game servers: answers every POST, keeps "path body" lines. */
    public static final class Server implements AutoCloseable {
        /** Chosen at run time; TestApplication points the game config here. */
        private static final int PORT = freePort();
        public static final String URL = "http://127.0.0.1:" + PORT;
        /**
         * volatile, because tests change it on their own thread while the server thread reads it.
         */
        public volatile String answer = "{\"success\":true}";
        private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        private final HttpServer http;

        public Server() throws Exception {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    // The whole body is read before replying. Content-Length is set to the
                    // answer's byte length.
                    received.add(ex.getRequestURI().getPath() + " "
                            + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(200, out.length);
                    ex.getResponseBody().write(out);
                    ex.close();
                }
            });
            http.start();
        }

        /** The body of the next request to path within ms, else null. */
        public String await(String path, long ms) throws InterruptedException {
            // The deadline is computed once, and each poll waits only the time left, clamped at
            // zero. Lines for other paths are taken off the queue and dropped. The trailing space
            // means "/ta/report" matches "/ta/report {...}" but not "/ta/reportX ...".
            long end = System.nanoTime() + ms * 1_000_000;
            for (String r; (r = received.poll(Math.max(0, end - System.nanoTime()), TimeUnit.NANOSECONDS)) != null; ) {
                if (r.startsWith(path + " ")) {
                    return r.substring(path.length() + 1);
                }
            }
            return null;
        }

        @Override
        public void close() {
            // A delay of 0 stops the server without waiting for open exchanges.
            http.stop(0);
        }

        private static int freePort() {
            // Port 0 makes the OS pick a free port. It is read and the socket closed, leaving the
            // port for HttpServer to bind.
            try (ServerSocket socket = new ServerSocket(0)) {
                return socket.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
