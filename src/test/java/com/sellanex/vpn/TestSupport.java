package com.sellanex.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.ultrasshservice.SocksHttpService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.UpdateServer;

/** Helpers the tests share. */
final class TestSupport {
    private TestSupport() {
    }

    /** Saves the config as the app's update does. */
    static void saveConfig(String json) throws Exception {
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kr.png");
        Files.write(saved.toPath(), UpdateServer.encrypt(json).getBytes());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** Runs the service that the app asked Android to start, as Android would. */
    static void runStartedService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            Robolectric.buildService(SocksHttpService.class, started).create().startCommand(0, 1);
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
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            lines.append(((TextView) holder.itemView).getText()).append('\n');
        }
        return lines.toString();
    }
}
