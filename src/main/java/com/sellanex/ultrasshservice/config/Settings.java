/*
 * Wraps the private SharedPreferences file where every tunnel value is stored as a string, with
 * typed getters that fall back to defaults when a key is missing. The server fields are written
 * from the selected server, and the local port and DNS by the general settings screen.
 * SocksHttpService reads them all when it connects.
 */
package com.sellanex.ultrasshservice.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private preferences, which hold the tunnel's settings.
 */
public class Settings {
    public static final String PREFS_NAME = "SocksHttpPrivate";
    public static final String SERVER_KEY = "sshServer";
    public static final String SERVER_PORT_KEY = "sshPort";
    public static final String USER_KEY = "sshUser";
    public static final String PASSWORD_KEY = "sshPass";
    public static final String LOCAL_PORT_KEY = "socksLocalPort";
    public static final String DNS_KEY = "vpnDns";
    /**
     * Kept as a string because every value in this file is stored with putString; getLocalPort
     * parses it.
     */
    public static final String DEFAULT_LOCAL_PORT = "1080";
    public static final String DEFAULT_DNS = "8.8.8.8";

    private final SharedPreferences prefsPrivate;

    public Settings(Context context) {
        prefsPrivate = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefsPrivate() {
        return prefsPrivate;
    }

    /** Fills the tunnel's defaults that are missing; values already set stay. */
    public static void setDefaultConfig(Context context) {
        SharedPreferences prefs = new Settings(context).getPrefsPrivate();
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(LOCAL_PORT_KEY)) {
            editor.putString(LOCAL_PORT_KEY, DEFAULT_LOCAL_PORT);
        }
        if (!prefs.contains(DNS_KEY)) {
            editor.putString(DNS_KEY, DEFAULT_DNS);
        }
        // Both defaults go through one editor, so they are applied together; apply writes to disk
        // asynchronously.
        editor.apply();
    }

    public String getServer() {
        return prefsPrivate.getString(SERVER_KEY, "");
    }

    public int getServerPort() {
        // The port is stored as text and parsed on each call. A missing key gives 22, and a
        // non-numeric stored value throws NumberFormatException to the caller.
        return Integer.parseInt(prefsPrivate.getString(SERVER_PORT_KEY, "22"));
    }

    public String getUser() {
        return prefsPrivate.getString(USER_KEY, "");
    }

    public String getPassword() {
        return prefsPrivate.getString(PASSWORD_KEY, "");
    }

    public int getLocalPort() {
        return Integer.parseInt(prefsPrivate.getString(LOCAL_PORT_KEY, DEFAULT_LOCAL_PORT));
    }

    public String getDns() {
        return prefsPrivate.getString(DNS_KEY, DEFAULT_DNS);
    }
}
