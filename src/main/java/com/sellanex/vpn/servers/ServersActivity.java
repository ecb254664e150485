package com.sellanex.vpn.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.ultrasshservice.config.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServersActivity extends AppCompatActivity {

    public static class ServersViewHolder extends RecyclerView.ViewHolder {

        public ServersViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /** Copies the selected server of the config into the tunnel settings. */
        public static class GEN {
            private static GEN instance;
            private SharedPreferences prefs;

            public static GEN getInstance() {
                if (instance == null) {
                    instance = new GEN();
                }
                return instance;
            }

            public void init(Context context, SharedPreferences prefs, boolean reload) {
                this.prefs = prefs;
            }

            public void loadServer(JSONArray servers) {
                JSONObject server = servers.optJSONObject(prefs.getInt("LastSelectedServer", 0));
                if (server == null) {
                    return;
                }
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
