/*
 * Measures how long a TCP connect and a UDP send-and-echo take against the given host, on a new
 * thread per check call. The JSON result goes to the callback on that same thread. Each test
 * returns elapsed milliseconds, or -1 on failure, and item turns that into the ok and ms pair.
 */
package com.rendario.galabasesdk.galalog.network;

import com.rendario.galabasesdk.utils.io.IoUtil;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网络测试：子线程测 TCP 连接耗时和 UDP 回显往返耗时（超时 2 s），结果 JSON 交给回调（在子线程回调）。
 * Result: {host, userId, devId, tcp:{ok, ms}, udp:{ok, ms}}; ms is -1 when the test failed.
 */
public class NetworkTestManager {
    private static final int TIMEOUT_MS = 2000;

    public static class Params {
        public String host;
        public int tcpPort;
        public int udpPort;
        public String userId;
        public String devId;
    }

    public interface NetworkTestCallback {
        void onResult(String result);
    }

    public static void check(final Params params, final NetworkTestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    // wrap: null 写成 JSON null，保留 key
                    result.put("host", JSONObject.wrap(params.host));
                    result.put("userId", JSONObject.wrap(params.userId));
                    result.put("devId", JSONObject.wrap(params.devId));
                    result.put("tcp", item(testTcp(params.host, params.tcpPort)));
                    result.put("udp", item(testUdp(params.host, params.udpPort)));
                } catch (Exception ignored) {
                    // put 只在 key 为 null 时抛出
                }
                // Runs even if building the JSON threw, so the callback still gets a string,
                // possibly without the later keys.
                callback.onResult(result.toString());
            }
        }).start();
    }

    private static JSONObject item(long ms) throws Exception {
        JSONObject json = new JSONObject();
        // ok follows the sign of ms. For example, 35 gives {"ok":true,"ms":35} and -1 gives
        // {"ok":false,"ms":-1}. A 0 ms connect still counts as ok.
        json.put("ok", ms >= 0);
        json.put("ms", ms);
        return json;
    }

    private static long testTcp(String host, int port) {
        // The clock starts before the address is built, so host name lookup is part of the
        // measured time. Any failure, such as an unresolvable host or the 2 s connect timeout,
        // gives -1.
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        } finally {
            IoUtil.closeQuietly(socket);
        }
    }

    private static long testUdp(String host, int port) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Without this timeout, receive would block forever when no echo comes. With it,
            // receive throws after 2 s and the test gives -1.
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] data = "ping".getBytes("UTF-8");
            long start = System.currentTimeMillis();
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            // 等待服务器回显
            socket.receive(new DatagramPacket(new byte[64], 64));
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        } finally {
            IoUtil.closeQuietly(socket);
        }
    }
}
