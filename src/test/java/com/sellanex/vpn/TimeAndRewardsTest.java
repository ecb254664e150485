/*
 * Tests the time limit kept in MainActivity's preferences: a free countdown while connected,
 * rewards that add hours, and the limits that stop the tunnel. Time moves with the main looper's
 * clock, so hundreds of seconds pass at once, and savedTime reads what the app stored after each
 * step.
 */
package com.sellanex.vpn;

import static com.sellanex.vpn.TestApp.text;
import static com.sellanex.vpn.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ShadowVpnBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class TimeAndRewardsTest {
    /**
     * One hour in milliseconds, the unit of the saved time.
     */
    private static final long HOUR = 3_600_000;

    /** The time left as MainActivity saves it. */
    private static long savedTime() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).getLong("", 0);
    }

    private static void idle(int seconds) {
        // Only the looper's clock moves; there is no real wait, so background threads get no extra
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps a reward button and checks that its time is added to what was saved. */
    private static void reward(View button, String toast, long added) throws Exception {
        long before = savedTime();
        button.performClick();
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The countdown keeps subtracting while connected, so the gain is checked within 3 s: from
        // 490,000 ms, +2 h must read between 7,687,000 and 7,693,000.
        until(() -> Math.abs(savedTime() - before - added) < 3000);
    }

    @Test
    public void freeTimeCountsDownIsKeptAcrossRestartAndItsEndStopsTheTunnel() throws Exception {
        try (TestApp app = new TestApp("mexico", "clave-mx")) {
            app.connect();
            idle(10);
            // Ten looper seconds after connecting leave 490 s saved, give or take 2 s, so the free
            // time began near 500 s.
            assertEquals(490_000, savedTime(), 2000);
            app.tap();
            until(() -> "DESCONECTADO".equals(text(app.activity, R.id.statu)));
            // A second MainActivity built from the same preferences must show the same time left.
            ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(text(app.activity, R.id.timerTextView), text(again.get(), R.id.timerTextView));

            app.connect();
            // 500 looper seconds exceed the roughly 490 s left, so the countdown reaches zero and
            // must stop the tunnel.
            idle(500);
            until(() -> "DESCONECTADO".equals(text(app.activity, R.id.statu)));
            assertEquals("Tu tiempo expiro", ShadowToast.getTextOfLatestToast());
            again.pause().stop().destroy();
        }
    }

    @Test
    public void eachRewardAddsItsTimeWhileConnected() throws Exception {
        try (TestApp app = new TestApp("mexico", "clave-mx")) {
            app.connect();
            activity_rewards rewards = app.open(R.id.msytimes, activity_rewards.class);
            reward(rewards.findViewById(R.id.btn1reward), "Tiempo Renovado +2H", 2 * HOUR);
            // While the blocking button shows, a two-digit counter runs; after ten looper seconds
            // the normal button is back.
            until(() -> rewards.findViewById(R.id.btnNOocultar).getVisibility() == View.VISIBLE);
            assertTrue(text(rewards, R.id.mTimerTextView2).matches("\\d\\d"));
            idle(10);
            assertEquals(View.VISIBLE, rewards.findViewById(R.id.btn0ocultar).getVisibility());
            assertEquals(View.GONE, rewards.findViewById(R.id.btnNOocultar).getVisibility());

            reward(rewards.findViewById(R.id.btn2reward), "Tiempo Renovado +1H", HOUR);
            reward(rewards.findViewById(R.id.btn3reward), "Tiempo Renovado +5h", 5 * HOUR);
        }
    }

    @Test
    public void timeLeftPastTwoDaysStopsTheTunnel() throws Exception {
        // 47.5 h is saved before launch; the +1 h reward below brings it to 48.5 h, over two days,
        // which must stop the tunnel.
        RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE)
                .edit().putLong("", 47 * HOUR + HOUR / 2).commit();
        try (TestApp app = new TestApp("mexico", "clave-mx")) {
            app.connect();
            activity_rewards rewards = app.open(R.id.msytimes, activity_rewards.class);
            rewards.findViewById(R.id.btn2reward).performClick();
            until(() -> "DESCONECTADO".equals(text(app.activity, R.id.statu)));
            assertEquals("Ha superado el limite de tiempo", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedLoadOffersRetryAndFiveHoursNeedTheVpn() throws Exception {
        try (TestApp app = new TestApp()) {
            activity_rewards rewards = app.open(R.id.msytimes, activity_rewards.class);
            MobileAds.setLoadsFailForTest(true);
            rewards.findViewById(R.id.btn1reward).performClick();
            until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry) != null);
            MobileAds.setLoadsFailForTest(false);
            // Retrying with loads allowed again still grants the two hours, even without a tunnel.
            reward(ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry), "Tiempo Renovado +2H", 2 * HOUR);

            long before = savedTime();
            rewards.findViewById(R.id.btn3reward).performClick();
            assertEquals("🔑 Conecta la VPN Primero..", ShadowToast.getTextOfLatestToast());
            // The five-hour reward must be refused without a tunnel and leave the saved time as it
            // was.
            assertEquals(before, savedTime());
        } finally {
            // The failure switch is static, so it is reset even if an assertion throws, keeping
            // other tests unaffected.
            MobileAds.setLoadsFailForTest(false);
        }
    }
}
