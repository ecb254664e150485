/*
 * Links a switch to ProxyServer: checking it starts the server on the port typed in the field,
 * unchecking it stops the server, and the address line is refreshed after each change. Because the
 * server's state is static, the switch starts from ProxyServer.isRunning and shows a server left
 * running from an earlier visit.
 */
package com.sellanex.vpn.proxyserver.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellanex.vpn.R;
import com.sellanex.vpn.proxyserver.ProxyServer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Switches the proxy server that shares the connection with other devices, and shows the
 * address and port they are to use.
 */
public class ProxySettings extends AppCompatActivity {
    private TextView address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy_settings);
        EditText port = findViewById(R.id.proxyPort);
        address = findViewById(R.id.proxyAddress);
        Switch toggle = findViewById(R.id.proxySwitch);
        toggle.setChecked(ProxyServer.isRunning());
        showAddress();
        toggle.setOnCheckedChangeListener((button, on) -> {
            if (!on) {
                ProxyServer.stop();
            } else if (!ProxyServer.isRunning()) {
                try {
                    ProxyServer.start(this, Integer.parseInt(port.getText().toString()));
                } catch (Exception e) {
                    Toast.makeText(this, "No se pudo abrir el puerto " + port.getText(),
                            Toast.LENGTH_LONG).show();
                    button.setChecked(false);
                }
            }
            showAddress();
        });
    }

    private void showAddress() {
        address.setText(ProxyServer.isRunning() ? "Proxy: " + deviceAddress() + ":" + ProxyServer.getPort() : "");
    }

    /** The device's first IPv4 address other than loopback. */
    private static String deviceAddress() {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inet : Collections.list(network.getInetAddresses())) {
                    if (inet instanceof Inet4Address && !inet.isLoopbackAddress()) {
                        return inet.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // No address to show.
        }
        return "127.0.0.1";
    }
}
