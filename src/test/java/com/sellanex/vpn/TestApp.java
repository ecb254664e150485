/*
 * Builds the environment in a fixed order. The config is encrypted and saved where the app stores
 * it, and HTTPS is routed to the update server, both before MainActivity launches, so the first
 * screen already sees the servers. close stops a live tunnel first, then destroys the activity and
 * closes both servers. The static helpers poll the main looper, read views and start loopback
 * servers.
 */
package com.sellanex.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.ultrasshservice.SocksHttpService;
import com.sellanex.ultrasshservice.logger.MSYSTATES;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SshServerStandIn;
import standin.UpdateServer;

/**
 * The app as the tests run it: the SSH and update stand-ins, the example config saved and served,
 * VPN permission granted, and MainActivity launched. Also the helpers the tests share.
 */
final class TestApp implements AutoCloseable {
    final SshServerStandIn ssh;
    final UpdateServer updates;
    final String config;
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    /** Accounts of the SSH stand-in as user, password pairs. */
    TestApp(String... accounts) throws Exception {
        ssh = new SshServerStandIn(accounts);
        config = UpdateServer.exampleConfig("127.0.0.1", ssh.getPort());
        saveConfig(config);
        updates = new UpdateServer(config);
        updates.routeHttpsHere();
        // Set before any tap, so connecting never waits on a consent screen.
        ShadowVpnService.setPrepareResult(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Taps the round button and runs the service that the app asks Android to start. */
    void tap() {
        activity.findViewById(R.id.activity_starterButtonMain).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A tap may start no service, as when offline; then there is nothing to run.
        if (started != null) {
            Robolectric.buildService(SocksHttpService.class, started).create().startCommand(0, 1);
        }
    }

    /** Taps a button of the main screen and starts the screen it asks for, as Android would. */
    <T extends Activity> T open(int button, Class<T> screen) {
        activity.findViewById(button).performClick();
        // Robolectric records the activity intent instead of starting it, so the screen is built
        // from that intent here.
        return Robolectric.buildActivity(screen, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    void connect() throws InterruptedException {
        tap();
        until(() -> "CONECTADO".equals(text(activity, R.id.statu)));
    }

    @Override
    public void close() throws Exception {
        // A live tunnel is stopped and awaited before the activity is destroyed and the SSH server
        // is closed under it.
        if (MSYSTATES.isTunnelActive()) {
            tap();
            until(() -> !MSYSTATES.isTunnelActive());
        }
        controller.pause().stop().destroy();
        ssh.close();
        updates.stop();
    }

    /** A web server on loopback that answers "hola". */
    static HttpServer web() throws IOException {
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            // A content length of 4 matches the four bytes of hola.
            exchange.sendResponseHeaders(200, 4);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("hola".getBytes());
            }
        });
        web.start();
        return web;
    }

    static int freePort() throws IOException {
        // The port is released when the socket closes, so the caller gets one that is free at that
        // moment.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static File savedConfig() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "kr.png");
    }

    /** Saves the config as the app's update does. */
    static void saveConfig(String json) throws Exception {
        // The file holds the Base64 text that encrypt returns, in the platform's default charset.
        Files.write(savedConfig().toPath(), UpdateServer.encrypt(json).getBytes());
    }

    /** Runs the main looper, its clock going, until the condition holds (10 s at most). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, which gives the 10 s. Each round advances the paused main
        // looper's clock and runs what falls due, then sleeps so background threads make real
        // progress.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more after the last round, so a condition that became true during it still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The lines that the log page shows. */
    static String logText(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerLog);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A fresh holder is created and bound for every position, so lines not laid out on
            // screen are read too; view type 0 and a TextView item are assumed.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            lines.append(((TextView) holder.itemView).getText()).append('\n');
        }
        return lines.toString();
    }
}
