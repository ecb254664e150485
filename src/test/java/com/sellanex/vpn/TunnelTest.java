package com.sellanex.vpn;

import static com.sellanex.vpn.TestApp.logText;
import static com.sellanex.vpn.TestApp.text;
import static com.sellanex.vpn.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import standin.ShadowVpnBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class TunnelTest {

    @Test
    public void connectsThroughSshThenDisconnects() throws Exception {
        try (TestApp app = new TestApp("mexico", "clave-mx")) {
            View button = app.activity.findViewById(R.id.activity_starterButtonMain);
            app.connect();
            // getCreatedFromResId tells which drawable the button background was loaded from: on
            // when connected, off after.
            assertEquals(R.drawable.on, shadowOf(button.getBackground()).getCreatedFromResId());
            assertFalse(app.activity.findViewById(R.id.layout_mainservers).isEnabled());
            assertTrue(MainActivity.xunin);

            HttpServer web = TestApp.web();
            int port = web.getAddress().getPort();
            // No port was saved in this test, so the app's SOCKS listener is expected on 1080.
            try (Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1080)))) {
                socket.connect(new InetSocketAddress("127.0.0.1", port));
                socket.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
                assertTrue(new String(socket.getInputStream().readAllBytes()).endsWith("hola"));
            } finally {
                web.stop(0);
            }
            assertTrue(app.ssh.forwardedPorts.contains(port));

            app.tap();
            until(() -> "DESCONECTADO".equals(text(app.activity, R.id.statu)));
            assertEquals(R.drawable.off, shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void refusedPasswordIsLoggedAndClearLogEmptiesThePage() throws Exception {
        try (TestApp app = new TestApp("mexico", "otra-clave")) {
            app.tap();
            until(() -> logText(app.activity).contains("Error"));
            until(() -> "DESCONECTADO".equals(text(app.activity, R.id.statu)));
            app.activity.findViewById(R.id.clearLog).performClick();
            until(() -> logText(app.activity).isEmpty());
        }
    }

    @Test
    public void offlineStartsNothing() throws Exception {
        try (TestApp app = new TestApp("mexico", "clave-mx")) {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network makes the device look offline to ConnectivityManager.
            shadowOf(cm).setActiveNetworkInfo(null);
            app.tap();
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            // Besides the toast, the tap must not ask Android for any service.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        }
    }
}
