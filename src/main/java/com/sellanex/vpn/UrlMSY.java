/*
 * Performs one HTTP GET on a background thread and hands the result to a listener on the main
 * thread. A caller creates an instance with a listener and calls start, which calls execute.
 * AsyncTask then runs onPreExecute, then doInBackground off the main thread, then onPostExecute
 * with the string doInBackground returned. The request address comes only from the url field,
 * which is built once per instance, so any arguments passed to doInBackground are ignored. As with
 * any AsyncTask, an instance can run only once.
 */
package com.sellanex.vpn;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches text from a fixed address on a background thread and passes the body, or the text
 * "Error al obtener datos" on any failure, to the listener on the main thread.
 */
public class UrlMSY extends AsyncTask<String, String, String> {

    /**
     * Receives the joined response body, or "Error al obtener datos" when the request threw.
     */
    public interface OnUpdateListener {
        void onUpdateListener(String data);
    }
    /**
     * May be null, in which case onPostExecute discards the result.
     */
    private final OnUpdateListener listener;
    public UrlMSY(OnUpdateListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Field initializers run during construction, so this text is computed once per instance.
     * Every request made by that instance uses the same address.
     */
    private final String url =
            new Object() {
                // Holds only the constant used for the final byte. It belongs to the temporary
                // object and is not read after toString returns.
                int devz;

                public String toString() {
                    // Each entry is the low eight bits of an unsigned right shift of an int
                    // constant. The (byte) cast drops all higher bits, so a result above 127 is
                    // stored as a negative byte.
                    byte[] buffer = new byte[103];
                    buffer[0] = (byte) (-633575839 >>> 22);
                    buffer[1] = (byte) (-1903903067 >>> 21);
                    buffer[2] = (byte) (-1365353865 >>> 21);
                    buffer[3] = (byte) (-567050034 >>> 11);
                    buffer[4] = (byte) (3281823 >>> 3);
                    buffer[5] = (byte) (-2023883598 >>> 21);
                    buffer[6] = (byte) (-1446758020 >>> 3);
                    buffer[7] = (byte) (489626090 >>> 16);
                    buffer[8] = (byte) (-1573678667 >>> 11);
                    buffer[9] = (byte) (407635623 >>> 22);
                    buffer[10] = (byte) (1721481560 >>> 11);
                    buffer[11] = (byte) (-249036615 >>> 2);
                    buffer[12] = (byte) (688967182 >>> 9);
                    buffer[13] = (byte) (-293678577 >>> 9);
                    buffer[14] = (byte) (-472565296 >>> 2);
                    buffer[15] = (byte) (1451960568 >>> 20);
                    buffer[16] = (byte) (550067114 >>> 3);
                    buffer[17] = (byte) (-375813558 >>> 10);
                    buffer[18] = (byte) (653178590 >>> 13);
                    buffer[19] = (byte) (-638138930 >>> 2);
                    buffer[20] = (byte) (-1297977974 >>> 23);
                    buffer[21] = (byte) (699994891 >>> 15);
                    buffer[22] = (byte) (-828834364 >>> 14);
                    buffer[23] = (byte) (1310129667 >>> 12);
                    buffer[24] = (byte) (-1222758106 >>> 23);
                    buffer[25] = (byte) (-583233830 >>> 22);
                    buffer[26] = (byte) (792094301 >>> 4);
                    buffer[27] = (byte) (-514446115 >>> 1);
                    buffer[28] = (byte) (1005491111 >>> 13);
                    buffer[29] = (byte) (-1609936709 >>> 2);
                    buffer[30] = (byte) (1627166973 >>> 6);
                    buffer[31] = (byte) (492758775 >>> 4);
                    buffer[32] = (byte) (-1263081715 >>> 15);
                    buffer[33] = (byte) (-501764378 >>> 15);
                    buffer[34] = (byte) (-1668634773 >>> 17);
                    buffer[35] = (byte) (-911075888 >>> 18);
                    buffer[36] = (byte) (936214889 >>> 3);
                    buffer[37] = (byte) (-694049579 >>> 17);
                    buffer[38] = (byte) (-434879386 >>> 20);
                    buffer[39] = (byte) (-1229073855 >>> 10);
                    buffer[40] = (byte) (2037617924 >>> 11);
                    buffer[41] = (byte) (316559928 >>> 17);
                    buffer[42] = (byte) (863047005 >>> 19);
                    buffer[43] = (byte) (712077001 >>> 11);
                    buffer[44] = (byte) (1618789579 >>> 2);
                    buffer[45] = (byte) (-352348100 >>> 7);
                    buffer[46] = (byte) (2130034272 >>> 1);
                    buffer[47] = (byte) (862375086 >>> 24);
                    buffer[48] = (byte) (-1926893551 >>> 13);
                    buffer[49] = (byte) (-1905502752 >>> 8);
                    buffer[50] = (byte) (1108805576 >>> 12);
                    buffer[51] = (byte) (-1061408181 >>> 7);
                    buffer[52] = (byte) (-1425206411 >>> 19);
                    buffer[53] = (byte) (-133873432 >>> 1);
                    buffer[54] = (byte) (-2058987552 >>> 12);
                    buffer[55] = (byte) (-312840596 >>> 5);
                    buffer[56] = (byte) (1877325944 >>> 13);
                    buffer[57] = (byte) (-12147160 >>> 9);
                    buffer[58] = (byte) (-1954249152 >>> 19);
                    buffer[59] = (byte) (-505729933 >>> 11);
                    buffer[60] = (byte) (525945351 >>> 14);
                    buffer[61] = (byte) (-2110022879 >>> 3);
                    buffer[62] = (byte) (-2051637796 >>> 21);
                    buffer[63] = (byte) (2066613575 >>> 4);
                    buffer[64] = (byte) (-206665281 >>> 19);
                    buffer[65] = (byte) (-1185096544 >>> 9);
                    buffer[66] = (byte) (-723654757 >>> 17);
                    buffer[67] = (byte) (-1654802864 >>> 4);
                    buffer[68] = (byte) (-142797981 >>> 3);
                    buffer[69] = (byte) (1113245785 >>> 17);
                    buffer[70] = (byte) (-190106404 >>> 15);
                    buffer[71] = (byte) (1631597260 >>> 18);
                    buffer[72] = (byte) (1588021931 >>> 15);
                    buffer[73] = (byte) (1375150835 >>> 4);
                    buffer[74] = (byte) (1840425454 >>> 24);
                    buffer[75] = (byte) (1100499821 >>> 14);
                    buffer[76] = (byte) (-1330240689 >>> 3);
                    buffer[77] = (byte) (-757255526 >>> 17);
                    buffer[78] = (byte) (1244350558 >>> 1);
                    buffer[79] = (byte) (629825641 >>> 11);
                    buffer[80] = (byte) (837487935 >>> 11);
                    buffer[81] = (byte) (-584058738 >>> 22);
                    buffer[82] = (byte) (-1261270387 >>> 23);
                    buffer[83] = (byte) (1306150073 >>> 21);
                    buffer[84] = (byte) (-1533286994 >>> 14);
                    buffer[85] = (byte) (364507875 >>> 15);
                    buffer[86] = (byte) (1500081152 >>> 19);
                    buffer[87] = (byte) (356480234 >>> 20);
                    buffer[88] = (byte) (1696345794 >>> 14);
                    buffer[89] = (byte) (809739856 >>> 4);
                    buffer[90] = (byte) (1499678222 >>> 22);
                    buffer[91] = (byte) (-1305766497 >>> 23);
                    buffer[92] = (byte) (1284202247 >>> 14);
                    buffer[93] = (byte) (705833248 >>> 23);
                    buffer[94] = (byte) (-1463755442 >>> 6);
                    buffer[95] = (byte) (-36400420 >>> 1);
                    buffer[96] = (byte) (1311753657 >>> 2);
                    buffer[97] = (byte) (78850835 >>> 11);
                    buffer[98] = (byte) (911665222 >>> 23);
                    buffer[99] = (byte) (381954685 >>> 23);
                    buffer[100] = (byte) (1764042073 >>> 2);
                    buffer[101] = (byte) (1411107454 >>> 22);
                    devz = -495468043;
                    buffer[102] = (byte) (devz >>> 19);
                    // new String(byte[]) decodes all 103 bytes with the platform default charset,
                    // which is UTF-8 on Android. The resulting text is what the URL constructor
                    // receives.
                    return new String(buffer);
                }
            }.toString();
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(String... strings) {
        // Starts as null so the finally block can tell whether a connection was ever opened, for
        // example when new URL fails first.
        HttpURLConnection conn = null;
        try {
            StringBuilder response = new StringBuilder();
            // new URL throws MalformedURLException if the built text is not a valid URL, and the
            // catch below turns that into the error string.
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // getInputStream would connect on its own without this call. Either way, a network
            // failure throws into the catch.
            conn.connect();
            // For HTTP status codes of 400 and above, getInputStream throws IOException, so error
            // responses end in the catch and their body is never read. Try-with-resources closes
            // the reader even if readLine throws.
            try (BufferedReader input = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()))) {
                String line;
                // readLine strips line terminators and append adds none back, so a body of "a",
                // newline, "b" comes back as "ab". An empty body yields an empty string.
                while ((line = input.readLine()) != null) {
                    response.append(line);
                }
            }
            return response.toString();
        } catch (Exception e) {
            return "Error al obtener datos";
        } finally {
            // Runs after either return and releases the connection. It is skipped when creating
            // the URL failed before conn was assigned.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground finishes; s is "Error al obtener datos" when the
     * request failed.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Without this check, a UrlMSY built with a null listener would throw here on the main
        // thread.
        if (listener != null) {
            listener.onUpdateListener(s);
        }
    }
    /**
     * A second call on the same instance throws IllegalStateException from AsyncTask, so each
     * fetch needs a new UrlMSY.
     */
    public void start() {
        this.execute();
    }
}
