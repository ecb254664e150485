/*
 * Shows the servers read through PassMSY in a RecyclerView built in code. Tapping a row stores its
 * index as LastSelectedServer in the tunnel preferences, asks MainActivity to refresh and closes
 * the screen. GEN later copies the server at that stored index into the SSH host, port, user and
 * password keys. The index therefore only means something against the same servers array.
 */
package com.sellanex.vpn.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.ultrasshservice.config.Settings;
import com.sellanex.vpn.MainActivity;
import com.sellanex.vpn.PassMSY;
import com.sellanex.vpn.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the config's servers; a tap selects one for the main screen and the next connection.
 */
public class ServersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, so the list does not change while the screen is open, even if a new config is
        // saved.
        JSONArray servers = new PassMSY(this).getServersArray();
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<ServersViewHolder>() {
            @NonNull
            @Override
            public ServersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ServersViewHolder(getLayoutInflater().inflate(R.layout.server_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ServersViewHolder holder, int position) {
                holder.bind(ServersActivity.this, servers.optJSONObject(position), position);
            }

            @Override
            public int getItemCount() {
                return servers.length();
            }
        });
        setContentView(list);
    }

    private void select(int position) {
        // Stored with putInt, unlike the tunnel values. GEN.loadServer reads it back with 0 as the
        // default, so the first server is used when none was picked.
        new Settings(this).getPrefsPrivate().edit().putInt("LastSelectedServer", position).apply();
        MainActivity.updateMainViews(this);
        finish();
    }

    public static class ServersViewHolder extends RecyclerView.ViewHolder {

        public ServersViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bind(ServersActivity activity, JSONObject server, int position) {
            ((TextView) itemView.findViewById(R.id.serverName)).setText(server.optString("Name"));
            ((TextView) itemView.findViewById(R.id.serverInfo)).setText(server.optString("Info"));
            // The Flag value names an asset file: Flag "ar" loads flags/ar.png.
            String flag = "flags/" + server.optString("Flag") + ".png";
            try (InputStream stream = activity.getAssets().open(flag)) {
                ImageView image = itemView.findViewById(R.id.serverFlag);
                image.setImageDrawable(Drawable.createFromStream(stream, flag));
            } catch (IOException ignored) {
                // A server without a flag image is listed without one.
            }
            // The position is captured at bind time; the servers array never changes on this
            // screen, so it remains the row's index.
            itemView.setOnClickListener(v -> activity.select(position));
        }

        /** Copies the selected server of the config into the tunnel settings. */
        public static class GEN {
            /**
             * A lazily created singleton without synchronization. prefs stays null until init is
             * called, so init must come before loadServer.
             */
            private static GEN instance;
            private SharedPreferences prefs;

            public static GEN getInstance() {
                if (instance == null) {
                    instance = new GEN();
                }
                return instance;
            }

            public void init(Context context, SharedPreferences prefs, boolean reload) {
                // These must be the tunnel Settings preferences for SocksHttpService to see the
                // copied values.
                this.prefs = prefs;
            }

            public void loadServer(JSONArray servers) {
                // An index out of range, such as 5 when the config now has 3 servers, gives null,
                // so nothing is copied and the previous server's values stay.
                JSONObject server = servers.optJSONObject(prefs.getInt("LastSelectedServer", 0));
                if (server == null) {
                    return;
                }
                // Every value is written as a string because Settings reads every key with
                // getString. A missing field becomes an empty string, and an empty Port then makes
                // getServerPort throw NumberFormatException when parsed.
                prefs.edit()
                        .putString(Settings.SERVER_KEY, server.optString("Host"))
                        .putString(Settings.SERVER_PORT_KEY, server.optString("Port"))
                        .putString(Settings.USER_KEY, server.optString("User"))
                        .putString(Settings.PASSWORD_KEY, server.optString("Pass"))
                        .apply();
            }
        }
    }
}
