package com.sellanex.vpn;

import static com.sellanex.vpn.TestSupport.logText;
import static com.sellanex.vpn.TestSupport.text;
import static com.sellanex.vpn.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.sellanex.ultrasshservice.logger.MSYSTATES;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import standin.ShadowVpnBuilder;
import standin.SshServerStandIn;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class TunnelTest {
    private SshServerStandIn ssh;
    private UpdateServer updates;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch(String password) throws Exception {
        ssh = new SshServerStandIn("mexico", password);
        String config = UpdateServer.exampleConfig("127.0.0.1", ssh.getPort());
        TestSupport.saveConfig(config);
        updates = new UpdateServer(config);
        updates.routeHttpsHere();
        ShadowVpnService.setPrepareResult(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void tap() {
        activity.findViewById(R.id.activity_starterButtonMain).performClick();
        TestSupport.runStartedService();
    }

    @After
    public void stop() throws Exception {
        if (MSYSTATES.isTunnelActive()) {
            tap();
            until(() -> !MSYSTATES.isTunnelActive());
        }
        controller.pause().stop().destroy();
        ssh.close();
        updates.stop();
    }

    @Test
    public void connectsThroughSshThenDisconnects() throws Exception {
        launch("clave-mx");
        View button = activity.findViewById(R.id.activity_starterButtonMain);
        tap();
        until(() -> "CONECTADO".equals(text(activity, R.id.statu)));
        assertEquals(R.drawable.on, shadowOf(button.getBackground()).getCreatedFromResId());
        assertFalse(activity.findViewById(R.id.layout_mainservers).isEnabled());
        assertTrue(MainActivity.xunin);

        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("hola".getBytes());
            }
        });
        web.start();
        try (Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1080)))) {
            socket.connect(new InetSocketAddress("127.0.0.1", web.getAddress().getPort()));
            socket.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
            InputStream in = socket.getInputStream();
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).endsWith("hola"));
        } finally {
            web.stop(0);
        }
        assertTrue(ssh.forwardedPorts.contains(web.getAddress().getPort()));

        tap();
        until(() -> "DESCONECTADO".equals(text(activity, R.id.statu)));
        assertEquals(R.drawable.off, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void refusedPasswordIsLoggedAndClearLogEmptiesThePage() throws Exception {
        launch("otra-clave");
        tap();
        until(() -> logText(activity).contains("Error"));
        until(() -> "DESCONECTADO".equals(text(activity, R.id.statu)));
        activity.findViewById(R.id.clearLog).performClick();
        until(() -> logText(activity).isEmpty());
    }

    @Test
    public void offlineStartsNothing() throws Exception {
        launch("clave-mx");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.activity_starterButtonMain).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
