package com.sellanex.vpn;

import static com.sellanex.vpn.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void showsSelectedServerAndSwitchesToLogPage() throws Exception {
        String config = UpdateServer.exampleConfig("127.0.0.1", 2222);
        TestSupport.saveConfig(config);
        UpdateServer updates = new UpdateServer(config);
        updates.routeHttpsHere();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("México", text(activity, R.id.nombremainlayout));
        assertEquals("SSH · Gratis", text(activity, R.id.infomainlayout));
        activity.findViewById(R.id.logMenu).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        updates.stop();
    }
}
