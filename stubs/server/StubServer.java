// A plain stand-in of the game's servers, for local runs (not the real servers):
//   java stubs/server/StubServer.java [port] [command]
// HTTP on 127.0.0.1:port (default 8090): POST /gameConfigC/getConfig answers the launch command (if given);
// /log/upload and /ta/report print the body. A UDP echo on the same port serves network_test.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StubServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String command = args.length > 1 ? args[1] : null;
        InetAddress local = InetAddress.getByName("127.0.0.1");

        HttpServer server = HttpServer.create(new InetSocketAddress(local, port), 0);
        String config = command == null ? "{\"success\":false}"
                : "{\"success\":true,\"data\":{\"command\":\"" + command.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
        server.createContext("/gameConfigC/getConfig", answer(config));
        server.createContext("/log/upload", answer("{\"success\":true}"));
        server.createContext("/ta/report", answer("{\"success\":true}"));
        server.start();

        final DatagramSocket udp = new DatagramSocket(port, local);
        Thread echo = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                while (true) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        udp.receive(packet);
                        System.out.println("UDP echo " + packet.getLength() + " bytes to " + packet.getSocketAddress());
                        udp.send(packet);
                    } catch (IOException e) {
                        System.out.println("UDP: " + e);
                    }
                }
            }
        });
        echo.setDaemon(true);
        echo.start();
        System.out.println("StubServer on 127.0.0.1:" + port + " (HTTP + UDP echo), command: " + command);
    }

    private static HttpHandler answer(final String json) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
                byte[] out = json.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        };
    }
}
