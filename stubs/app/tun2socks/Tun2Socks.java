// Stand-in for the native packet engine (tun2socks) that, on a phone, feeds the VPN interface's
// packets into the local SOCKS port. Native code can't be had here: it only holds what it is given.
package tun2socks;

import android.os.ParcelFileDescriptor;

public final class Tun2Socks {
    private static ParcelFileDescriptor vpnInterface;
    private static String socksServer;

    private Tun2Socks() {
    }

    public static synchronized void start(ParcelFileDescriptor tun, int mtu, String socks) {
        vpnInterface = tun;
        socksServer = socks;
    }

    public static synchronized void stop() {
        vpnInterface = null;
        socksServer = null;
    }
}
