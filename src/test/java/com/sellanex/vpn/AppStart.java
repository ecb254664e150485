/*
 * Runs the app end to end in one JUnit method. The launcher activity starts twice, so the second
 * start reads the config that the first one downloaded and saved. The service that the connect tap
 * requests is created by hand, since Robolectric only records started services. NATIVE graphics
 * gives the final draw real pixels.
 */
package com.sellanex.vpn;

import static com.sellanex.vpn.TestApp.text;
import static com.sellanex.vpn.TestApp.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sellanex.ultrasshservice.SocksHttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.ShadowVpnBuilder;
import standin.SshServerStandIn;
import standin.UpdateServer;

/**
 * The start (not a test): with the update server and SSH server stand-ins on loopback, launches
 * the app as Android would, lets it fetch the config, launches it again as the change log's
 * restart does, connects, prints what the main screen shows and saves a picture of it as
 * target/main-screen.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowVpnBuilder.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (SshServerStandIn ssh = new SshServerStandIn("mexico", "clave-mx", "argentina", "clave-ar")) {
            UpdateServer updates = new UpdateServer(UpdateServer.exampleConfig("127.0.0.1", ssh.getPort()));
            updates.routeHttpsHere();
            launch();
            // The first launch has no saved config; waiting for the file makes sure the download
            // was stored before the second launch reads it.
            until(() -> TestApp.savedConfig().exists());
            Activity activity = launch();

            // A null prepare result means the VPN permission counts as already granted, so the tap
            // goes straight to starting the service.
            ShadowVpnService.setPrepareResult(null);
            activity.findViewById(R.id.activity_starterButtonMain).performClick();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(SocksHttpService.class, service).create().startCommand(0, 1);
            until(() -> "CONECTADO".equals(text(activity, R.id.statu)));

            System.out.println("Estado:    " + text(activity, R.id.statu));
            System.out.println("Servidor:  " + text(activity, R.id.nombremainlayout)
                    + " (" + text(activity, R.id.infomainlayout) + ")");
            System.out.println("Tiempo:    " + text(activity, R.id.timerTextView));
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the laid-out size of the decor view, which the qualifiers set to a
            // 360 by 640 dp screen at xhdpi, two pixels per dp.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Pantalla:  target/main-screen.png");
            // A second tap on the same button disconnects, and the wait confirms the tunnel went
            // down before the servers close.
            activity.findViewById(R.id.activity_starterButtonMain).performClick();
            until(() -> "DESCONECTADO".equals(text(activity, R.id.statu)));
            updates.stop();
        }
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's MAIN/LAUNCHER activity instead of naming a class, so the run
        // starts whatever activity the app declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }
}
