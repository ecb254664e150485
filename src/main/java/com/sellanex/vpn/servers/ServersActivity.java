package com.sellanex.vpn.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

public class ServersActivity extends AppCompatActivity {

    public static class ServersViewHolder extends RecyclerView.ViewHolder {

        public ServersViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /** Holds the app's context and private preferences for the server choice. */
        public static class GEN {
            private static GEN instance;
            private Context context;
            private SharedPreferences prefs;

            public static GEN getInstance() {
                if (instance == null) {
                    instance = new GEN();
                }
                return instance;
            }

            public void init(Context context, SharedPreferences prefs, boolean reload) {
                this.context = context.getApplicationContext();
                this.prefs = prefs;
            }

            public void loadServer(JSONArray servers) {
            }
        }
    }
}
