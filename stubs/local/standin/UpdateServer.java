// Stand-in for the app's update server, which can't be had here: a small HTTP server on loopback
// serving a config encrypted as the app expects. routeHttpsHere() sends the app's https request to
// it inside this JVM, since this machine has no network; the app's code keeps its address.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class UpdateServer {
    private static final String TARGET_PORT = "standin.update.port";
    private final HttpServer server;
    private volatile String config;

    /** Serves the given config JSON, encrypted, at every path. */
    public UpdateServer(String configJson) throws IOException {
        config = configJson;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = encrypt(config).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void setConfig(String configJson) {
        config = configJson;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends every https request of this JVM to this server (plain http on loopback). */
    public void routeHttpsHere() {
        System.setProperty(TARGET_PORT, String.valueOf(getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger(TARGET_PORT), url.getFile())
                            .openConnection();
                }
            });
        } catch (Error alreadySet) {
            // Set once for the JVM; the port is read again at each request.
        }
    }

    /** Base64 of AES/CBC/PKCS5 with key = SHA-256 of the app's password and a zero IV. */
    public static String encrypt(String text) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(com.sellanex.vpn.PassMSY.contra.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The example config kept beside this file, its servers pointing at the given SSH server. */
    public static String exampleConfig(String sshHost, int sshPort) throws IOException {
        try (InputStream in = UpdateServer.class.getResourceAsStream("example-config.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{ssh.host}", sshHost).replace("{ssh.port}", String.valueOf(sshPort));
        }
    }
}
