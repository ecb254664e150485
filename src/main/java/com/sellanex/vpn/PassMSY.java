/*
 * Reads the server config from disk on every call. read loads the stored text, decrypts it with
 * AESCrypt and parses the JSON; the getters pick fields from that object with their defaults.
 * versionCompare stands apart and only compares two dotted version strings.
 */
package com.sellanex.vpn;

import android.content.Context;

import com.sellanex.vpn.util.AESCrypt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The server config: the file kr.png in the app's files folder, holding the fetched text (Base64
 * of the AES-encrypted JSON). It is read again at each call, so a newly saved update is seen at
 * once. Before any update is saved there are no servers and the version is "0".
 */
public class PassMSY {
    /**
     * The passphrase handed to AESCrypt.decrypt when reading the stored config.
     */
    public static final String contra = "MSY-Config-2024";
    private final Context context;

    public PassMSY(Context context) {
        this.context = context;
    }

    private JSONObject read() {
        try (InputStream in = new FileInputStream(new File(context.getFilesDir(), "kr.png"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(AESCrypt.decrypt(contra, out.toString(StandardCharsets.UTF_8.name())));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public JSONArray getServersArray() {
        JSONArray servers = read().optJSONArray("Servers");
        return servers != null ? servers : new JSONArray();
    }

    public String getNote() {
        return read().optString("Note");
    }

    public String getVersion() {
        return read().optString("Version", "0");
    }

    /**
     * True when the remote version's dotted numbers are higher than the local ones ("1.10" beats
     * "1.9"); missing parts count as 0.
     */
    public boolean versionCompare(String remote, String local) {
        // For example, remote "1.10" and local "1.9" split into [1,10] and [1,9]. The first parts
        // are equal, then 10 > 9 returns true. Equal versions such as "2" and "2.0" finish the
        // loop and return false. A part that is not a number throws NumberFormatException.
        String[] r = remote.split("\\.");
        String[] l = local.split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            int a = i < r.length ? Integer.parseInt(r[i].trim()) : 0;
            int b = i < l.length ? Integer.parseInt(l[i].trim()) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }
}
