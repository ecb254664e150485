/*
 * Edits the local SOCKS port and the DNS server in the tunnel settings. onCreate fills each field
 * from Settings, and save writes the non-empty fields through one editor and closes the screen.
 * The new values apply from the next connection, since SocksHttpService reads them only when it
 * connects.
 */
package com.sellanex.vpn.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellanex.ultrasshservice.config.Settings;
import com.sellanex.vpn.R;

/**
 * The tunnel's general settings: the local SOCKS port and the VPN interface's DNS server, shown
 * with their current values. An empty field keeps the value it had.
 */
public class ConfigGeralActivity extends AppCompatActivity {
    private Settings settings;
    private EditText socksPort;
    private EditText dnsServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_geral);
        settings = new Settings(this);
        socksPort = findViewById(R.id.socksPort);
        socksPort.setText(String.valueOf(settings.getLocalPort()));
        dnsServer = findViewById(R.id.dnsServer);
        dnsServer.setText(settings.getDns());
        findViewById(R.id.saveSettings).setOnClickListener(v -> save());
    }

    private void save() {
        SharedPreferences.Editor editor = settings.getPrefsPrivate().edit();
        put(editor, Settings.LOCAL_PORT_KEY, socksPort);
        put(editor, Settings.DNS_KEY, dnsServer);
        editor.apply();
        Toast.makeText(this, "Ajustes guardados", Toast.LENGTH_SHORT).show();
        finish();
    }

    private static void put(SharedPreferences.Editor editor, String key, EditText field) {
        String value = field.getText().toString().trim();
        // The value is stored as typed, with no format check here; the port is parsed later by
        // Settings.getLocalPort.
        if (!value.isEmpty()) {
            editor.putString(key, value);
        }
    }
}
