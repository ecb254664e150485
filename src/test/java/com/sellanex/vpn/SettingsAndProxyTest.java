package com.sellanex.vpn;

import static com.sellanex.vpn.TestApp.freePort;
import static com.sellanex.vpn.TestApp.logText;
import static com.sellanex.vpn.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.sellanex.vpn.activities.ConfigGeralActivity;
import com.sellanex.vpn.proxyserver.ui.ProxySettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import standin.ShadowVpnBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class SettingsAndProxyTest {

    private static void saveSettings(TestApp app, String port, String dns) {
        ConfigGeralActivity settings = app.open(R.id.imgSettings, ConfigGeralActivity.class);
        ((TextView) settings.findViewById(R.id.socksPort)).setText(port);
        ((TextView) settings.findViewById(R.id.dnsServer)).setText(dns);
        settings.findViewById(R.id.saveSettings).performClick();
    }

    /** Fetches the web server's page through the proxy, as a plain request or a CONNECT tunnel. */
    private static String fetch(int proxyPort, boolean tunnel, HttpServer web) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", proxyPort)) {
            String target = "127.0.0.1:" + web.getAddress().getPort();
            OutputStream out = socket.getOutputStream();
            // In tunnel mode the GET is sent right after CONNECT without waiting for the reply, so
            // the result holds the proxy's status line first and the page last.
            out.write((tunnel ? "CONNECT " + target + " HTTP/1.1\r\n\r\nGET / HTTP/1.0\r\n\r\n"
                    : "GET http://" + target + "/ HTTP/1.0\r\n\r\n").getBytes());
            // readAllBytes returns once the far side closes; HTTP/1.0 requests make the web server
            // close after its answer.
            return new String(socket.getInputStream().readAllBytes());
        }
    }

    @Test
    public void savedPortAndDnsAreUsedByTheNextConnectionAndEmptyFieldsKeepThem() throws Exception {
        try (TestApp app = new TestApp("mexico", "clave-mx")) {
            int port = freePort();
            saveSettings(app, String.valueOf(port), "9.9.9.9");
            // Empty fields must leave the previous port and DNS saved, so the next connection
            // still uses them.
            saveSettings(app, "", "");
            app.connect();
            assertTrue(logText(app.activity).contains("SOCKS en 127.0.0.1:" + port));
            assertEquals("9.9.9.9", ShadowVpnBuilder.lastDns);
        }
    }

    @Test
    public void proxyForwardsDirectlyThenThroughSshAndReportsAPortInUse() throws Exception {
        HttpServer web = TestApp.web();
        // busy holds a loopback port open, so a later attempt to start the proxy there fails.
        try (TestApp app = new TestApp("mexico", "clave-mx"); ServerSocket busy = new ServerSocket(0)) {
            ProxySettings screen = app.open(R.id.hostshare, ProxySettings.class);
            Switch toggle = screen.findViewById(R.id.proxySwitch);
            int port = freePort();
            ((TextView) screen.findViewById(R.id.proxyPort)).setText(String.valueOf(port));
            toggle.performClick();
            assertTrue(text(screen, R.id.proxyAddress).endsWith(":" + port));
            assertTrue(fetch(port, false, web).endsWith("hola"));
            assertTrue(fetch(port, true, web).startsWith("HTTP/1.1 200 Connection established"));
            assertTrue(app.ssh.forwardedPorts.isEmpty());

            app.connect();
            assertTrue(fetch(port, true, web).endsWith("hola"));
            assertTrue(fetch(port, false, web).endsWith("hola"));
            assertEquals(2, app.ssh.forwardedPorts.size());

            toggle.performClick();
            // Turning the proxy off is asynchronous; the wait ends only on a refused connection,
            // and any other IOException keeps it polling.
            TestApp.until(() -> {
                try (Socket refused = new Socket("127.0.0.1", port)) {
                    return false;
                } catch (IOException e) {
                    return e instanceof ConnectException;
                }
            });
            ((TextView) screen.findViewById(R.id.proxyPort)).setText(String.valueOf(busy.getLocalPort()));
            toggle.performClick();
            // Opening the busy port fails, so the switch must fall back to off and a toast names
            // the port.
            assertFalse(toggle.isChecked());
            assertEquals("No se pudo abrir el puerto " + busy.getLocalPort(), ShadowToast.getTextOfLatestToast());
        } finally {
            web.stop(0);
        }
    }
}
