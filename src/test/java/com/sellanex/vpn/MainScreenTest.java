/*
 * Checks what the main screen shows for the example config's first server, its log-page button,
 * and that pause stops the timer that resume starts.
 */
package com.sellanex.vpn;

import static com.sellanex.vpn.TestApp.text;
import static com.sellanex.vpn.TestApp.until;
import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void showsSelectedServerAndSwitchesToLogPage() throws Exception {
        try (TestApp app = new TestApp()) {
            assertEquals("México", text(app.activity, R.id.nombremainlayout));
            assertEquals("SSH · Gratis", text(app.activity, R.id.infomainlayout));
            app.activity.findViewById(R.id.logMenu).performClick();
            // Page index 1 is the second page of the pager, the log.
            assertEquals(1, ((ViewPager) app.activity.findViewById(R.id.viewPager)).getCurrentItem());
        }
    }

    @Test
    public void pausingTheScreenEndsTheTimerThatResumeStarts() throws Exception {
        try (TestApp app = new TestApp()) {
            long before = timerThreads();
            for (int i = 0; i < 3; i++) {
                // Three cycles: if pause left its timer running, three more Timer- threads would
                // remain than before.
                app.controller.pause().resume();
            }
            // A cancelled timer's thread ends on its own schedule, so the count is polled.
            until(() -> timerThreads() <= before);
        }
    }

    private static long timerThreads() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on when given no name.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-")).count();
    }
}
