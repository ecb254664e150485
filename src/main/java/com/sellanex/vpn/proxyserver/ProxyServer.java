/*
 * Runs a small threaded HTTP proxy. start binds a ServerSocket, and an accept thread hands each
 * client to its own thread, which reads the request line and headers, opens an upstream socket and
 * relays bytes both ways. The only shared state is the static server socket, guarded by the class
 * lock; stop closes it, which ends the accept loop. Outgoing sockets use SOCKS only when MSYSTATES
 * last reported "CONECTADO".
 */
package com.sellanex.vpn.proxyserver;

import android.content.Context;

import com.sellanex.ultrasshservice.config.Settings;
import com.sellanex.ultrasshservice.logger.MSYSTATES;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP proxy server on all of this device's addresses, for other devices to share the
 * connection. It forwards plain HTTP requests and CONNECT tunnels; while the tunnel is connected
 * its outgoing connections go through the tunnel's local SOCKS port, else directly.
 */
public final class ProxyServer {
    private static ServerSocket server;

    private ProxyServer() {
    }

    public static synchronized void start(Context context, int port) throws IOException {
        Settings settings = new Settings(context.getApplicationContext());
        // Binding happens on the caller's thread, so a port already in use throws here, to the
        // caller, before any thread starts.
        ServerSocket listening = new ServerSocket(port);
        server = listening;
        new Thread(() -> {
            // Closing the socket in stop makes accept throw, which ends this loop. The loop holds
            // its own reference to the socket, so a later start does not touch it.
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    new Thread(() -> serve(client, settings)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        }).start();
    }

    public static synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
            // Already closed.
        }
        server = null;
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    public static synchronized int getPort() {
        return server != null ? server.getLocalPort() : -1;
    }

    private static void serve(Socket client, Settings settings) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String[] request = readLine(in).split(" ");
            StringBuilder headers = new StringBuilder();
            // Headers are kept as read and forwarded unchanged, and the empty line ends them. Any
            // body stays in the stream and is relayed by pipe.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                headers.append(line).append("\r\n");
            }
            boolean connect = "CONNECT".equalsIgnoreCase(request[0]);
            // CONNECT targets arrive as host:port, so the // prefix lets URI parse them as an
            // authority: "h:8443" gives host h and port 8443.
            URI target = URI.create(connect ? "//" + request[1] : request[1]);
            // Without an explicit port, CONNECT defaults to 443 and plain HTTP to 80.
            int port = target.getPort() != -1 ? target.getPort() : connect ? 443 : 80;
            try (Socket upstream = open(target.getHost(), port, settings)) {
                if (connect) {
                    // Success is sent only after the upstream socket has opened. From then on, the
                    // client's bytes pass through unread.
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                } else {
                    String path = target.getRawPath().isEmpty() ? "/" : target.getRawPath();
                    if (target.getRawQuery() != null) {
                        path += "?" + target.getRawQuery();
                    }
                    String head = request[0] + " " + path + " " + request[2] + "\r\n" + headers + "\r\n";
                    upstream.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
                }
                // Each direction has its own thread. join waits for the return direction, so
                // neither socket is closed while a reply is still flowing back.
                Thread back = new Thread(() -> pipe(upstream, c));
                back.start();
                pipe(c, upstream);
                back.join();
            }
        } catch (Exception ignored) {
            // The client or the server went away.
        }
    }

    private static Socket open(String host, int port, Settings settings) throws IOException {
        // Routes through the tunnel only when the last state string is exactly "CONECTADO", which
        // SocksHttpService sets once the VPN is up.
        if ("CONECTADO".equals(MSYSTATES.getLastState())) {
            Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS,
                    new InetSocketAddress("127.0.0.1", settings.getLocalPort())));
            // With an unresolved address, the host name is sent to the SOCKS port and resolved on
            // the far side of the tunnel.
            socket.connect(InetSocketAddress.createUnresolved(host, port));
            return socket;
        }
        return new Socket(host, port);
    }

    /** Copies one side's bytes to the other until the end, then ends the other's output. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Half-closing tells the other end that no more data is coming, while its reply can
            // still be read.
            to.shutdownOutput();
        } catch (IOException ignored) {
            // The connection was closed.
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Reads one byte at a time so that no bytes after the line are consumed. CR is dropped, so
        // both CRLF and a bare LF end a line.
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new IOException("Connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
