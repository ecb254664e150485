/*
 * Covers the main screen's dialogs, the share intent, the back-press exit and the crash screen,
 * all through a TestApp. ShadowDialog.getLatestDialog returns the most recently shown dialog, so
 * each check must follow the tap that opened it.
 */
package com.sellanex.vpn;

import static com.sellanex.vpn.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.ultrasshservice.logger.MSYSTATES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ShadowVpnBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class DialogsAndCrashTest {

    /** Taps a button of the main screen, then closes the dialog it opens with the given button. */
    private static void openAndClose(TestApp app, int button, int close) {
        app.activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(close).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search of the view tree for a TextView, or a subclass such as a Button, whose
     * text contains the given string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backOffersExitWhichStopsTheTunnelAndFinishes() throws Exception {
        try (TestApp app = new TestApp("mexico", "clave-mx")) {
            app.connect();
            // Back opens a dialog holding the exit button; tapping it must both stop the tunnel
            // and finish the activity.
            app.activity.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
            // The tunnel stops on other threads, so the test polls instead of asserting straight
            // away.
            until(() -> !MSYSTATES.isTunnelActive());
            assertTrue(app.activity.isFinishing());
        }
    }

    @Test
    public void socialShareAndDeleteDataOpenWhatTheCodeBuilds() throws Exception {
        try (TestApp app = new TestApp()) {
            // Each pair is the button that opens a dialog and the dialog button that closes it.
            openAndClose(app, R.id.imgSettingsmeta, R.id.appButton2);
            openAndClose(app, R.id.delete_data, R.id.btn_minimize);
            app.activity.findViewById(R.id.sharedapp).performClick();
            Intent chooser = shadowOf(app.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual send intent in EXTRA_INTENT; its text must contain id=
            // followed by the app's package name.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.sellanex.vpn"));
        }
    }

    @Test
    public void uncaughtExceptionOpensErrorsWithItsStackTrace() throws Exception {
        try (TestApp app = new TestApp()) {
            // Calls the default handler directly on the test thread rather than throwing, which
            // would end the test; the handler must start an activity from app.activity.
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("fallo de prueba"));
            Intent intent = shadowOf(app.activity).getNextStartedActivity();
            // The started intent is replayed into the errors activity, whose screen must show the
            // exception's class and message.
            errors screen = Robolectric.buildActivity(errors.class, intent).setup().get();
            assertTrue(shows(screen.getWindow().getDecorView(), "IllegalStateException: fallo de prueba"));
        }
    }
}
