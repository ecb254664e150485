package com.sellanex.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private UpdateServer updates;

    @Before
    public void saveConfig() throws Exception {
        String config = UpdateServer.exampleConfig("127.0.0.1", 2222);
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kr.png");
        Files.write(saved.toPath(), UpdateServer.encrypt(config).getBytes());
        updates = new UpdateServer(config);
        updates.routeHttpsHere();
    }

    @After
    public void stop() {
        updates.stop();
    }

    @Test
    public void showsSelectedServerAndSwitchesToLogPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("México", text(activity, R.id.nombremainlayout));
        assertEquals("SSH · Gratis", text(activity, R.id.infomainlayout));
        activity.findViewById(R.id.logMenu).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
