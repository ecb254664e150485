/*
 * Drives the app's update button and server list under Robolectric, with VpnService.Builder
 * shadowed, and checks what the user sees (toasts, text views of the latest dialog, main-screen
 * labels) and what ends up in the saved config file. Each test opens a TestApp in
 * try-with-resources so it is closed even when an assertion fails. Results that need not hold
 * right after a click are awaited with until before they are asserted.
 */
package com.sellanex.vpn;

import static com.sellanex.vpn.TestApp.savedConfig;
import static com.sellanex.vpn.TestApp.text;
import static com.sellanex.vpn.TestApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.vpn.servers.ServersActivity;
import com.sellanex.vpn.util.AESCrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import standin.ShadowVpnBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class UpdateTest {

    /**
     * Returns an empty string while no dialog has been shown, so until can poll it before the
     * update dialog exists instead of failing on null; a view of that id that is not a TextView
     * throws ClassCastException.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsSavedAndItsChangeLogShown() throws Exception {
        try (TestApp app = new TestApp()) {
            // The saved config claims version 1.1 and no servers, so the served config, whose
            // dialog shows 1.2, counts as newer.
            TestApp.saveConfig("{\"Version\": \"1.1\", \"Servers\": []}");
            app.activity.findViewById(R.id.imgUpdate).performClick();
            until(() -> "1.2".equals(dialogText(R.id.config_v)));
            assertEquals("Servidores Actualizados Con Exito", ShadowToast.getTextOfLatestToast());
            assertEquals("Nuevos servidores de prueba", dialogText(R.id.confimsg));
            String saved = new String(Files.readAllBytes(savedConfig().toPath()));
            // The file holds the served config encrypted with PassMSY.contra, so decrypting it
            // must give back exactly app.config.
            assertEquals(app.config, AESCrypt.decrypt(PassMSY.contra, saved));
        }
    }

    @Test
    public void sameVersionShowsTheNoteAndFailedFetchIsTold() throws Exception {
        try (TestApp app = new TestApp()) {
            app.activity.findViewById(R.id.imgUpdate).performClick();
            // Asserted straight after the click, before any wait, so the click handler must show
            // this toast synchronously.
            assertEquals("Buscando actualizacion", ShadowToast.getTextOfLatestToast());
            until(() -> "Nuevos servidores de prueba".equals(dialogText(R.id.confimsg)));

            // The bytes are taken before app.updates is stopped, so the failed fetch can be shown
            // to leave the file unchanged.
            byte[] before = Files.readAllBytes(savedConfig().toPath());
            app.updates.stop();
            app.activity.findViewById(R.id.imgUpdate).performClick();
            until(() -> "No se pudo buscar la actualización".equals(ShadowToast.getTextOfLatestToast()));
            assertArrayEquals(before, Files.readAllBytes(savedConfig().toPath()));
        }
    }

    @Test
    public void pickedServerIsShownAndUsedByTheNextConnection() throws Exception {
        // The two strings are the account whose user name the final assertion expects in
        // app.ssh.logins.
        try (TestApp app = new TestApp("argentina", "clave-ar")) {
            ServersActivity servers = app.open(R.id.layout_mainservers, ServersActivity.class);
            // The list is taken as the first child of the content view, so the activity must keep
            // its RecyclerView at that root.
            RecyclerView list = (RecyclerView) ((ViewGroup) servers.findViewById(android.R.id.content)).getChildAt(0);
            until(() -> list.getChildCount() == 2);
            list.getChildAt(1).performClick();
            until(() -> "Argentina".equals(text(app.activity, R.id.nombremainlayout)));
            assertEquals("SSH · Premium", text(app.activity, R.id.infomainlayout));
            app.connect();
            // A single entry, argentina, shows the connection used the picked server's account and
            // logged in once.
            assertEquals("[argentina]", app.ssh.logins.toString());
        }
    }
}
