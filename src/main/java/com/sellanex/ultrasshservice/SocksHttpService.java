/*
 * Runs the tunnel as a VPN service. onStartCommand registers the stop receiver, starts an SSH
 * client and passes the settings to a worker thread. That thread connects, authenticates with the
 * password, opens dynamic forwarding on the local port, builds the VPN interface and starts
 * Tun2Socks on it. stopTunnel undoes all of this once, whether it is reached through the stop
 * broadcast or a failed connect; both paths share the stopped flag and tun under the service's
 * lock. Each step is reported to MSYSTATES, and other code compares against the state strings set
 * here.
 */
package com.sellanex.ultrasshservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sellanex.ultrasshservice.config.Settings;
import com.sellanex.ultrasshservice.logger.ConnectionStatus;
import com.sellanex.ultrasshservice.logger.MSYSTATES;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.keyprovider.KeyIdentityProvider;
import org.apache.sshd.common.util.net.SshdSocketAddress;

import tun2socks.Tun2Socks;

/**
 * The tunnel: SSH to the selected server, a SOCKS port on 127.0.0.1 forwarded through the SSH
 * session, and the VPN interface handed to the packet engine. The local broadcast
 * TUNNEL_SSH_STOP_SERVICE closes all of it.
 */
public class SocksHttpService extends VpnService {
    public static final String TUNNEL_SSH_STOP_SERVICE = "com.sellanex.ultrasshservice.STOP_SERVICE";
    /**
     * The connect future and the auth future each wait at most this many milliseconds; a timeout
     * throws, and the catch in connect then calls stopTunnel.
     */
    private static final long TIMEOUT_MILLIS = 15000;
    /**
     * The same value goes to the VPN interface and to Tun2Socks, so the two agree on packet size.
     */
    private static final int MTU = 1500;
    private SshClient client;
    private ParcelFileDescriptor tun;
    /**
     * Set once by stopTunnel and never cleared. It is guarded by this, so teardown runs a single
     * time and connect cannot install an interface after a stop.
     */
    private boolean stopped;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopTunnel();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(stopReceiver, new IntentFilter(TUNNEL_SSH_STOP_SERVICE));
        MSYSTATES.updateStateString("INICIANDO", "", 0, ConnectionStatus.LEVEL_CONNECTING);
        client = SshClient.setUpDefaultClient();
        // No key identities are offered, so authentication rests only on the password added in
        // connect.
        client.setKeyIdentityProvider(KeyIdentityProvider.EMPTY_KEYS_PROVIDER);
        client.start();
        Settings settings = new Settings(this);
        // The SSH connect and auth can each block for up to TIMEOUT_MILLIS, so they run on a
        // worker thread rather than in onStartCommand.
        new Thread(() -> connect(settings)).start();
        // If the process is killed, the system does not recreate the service until it is started
        // again explicitly.
        return START_NOT_STICKY;
    }

    private void connect(Settings settings) {
        try {
            MSYSTATES.logInfo("Conectando a " + settings.getServer() + ":" + settings.getServerPort());
            ClientSession session = client.connect(settings.getUser(), settings.getServer(),
                    settings.getServerPort()).verify(TIMEOUT_MILLIS).getSession();
            session.addPasswordIdentity(settings.getPassword());
            session.auth().verify(TIMEOUT_MILLIS);
            MSYSTATES.logInfo("Sesión SSH iniciada como " + settings.getUser());
            SshdSocketAddress socks = session.startDynamicPortForwarding(
                    new SshdSocketAddress("127.0.0.1", settings.getLocalPort()));
            String socksAddress = socks.getHostName() + ":" + socks.getPort();
            MSYSTATES.logInfo("SOCKS en " + socksAddress);
            ParcelFileDescriptor vpn = new Builder()
                    .setMtu(MTU)
                    .addAddress("10.0.0.2", 32)
                    .addRoute("0.0.0.0", 0)
                    .addDnsServer(settings.getDns())
                    .addDisallowedApplication(getPackageName())
                    .establish();
            // A stop may arrive while SSH setup runs. Because stopped is checked under the same
            // lock as stopTunnel, the interface is either closed here or stored in tun for
            // stopTunnel to close; it is never left open.
            synchronized (this) {
                if (stopped) {
                    vpn.close();
                    return;
                }
                tun = vpn;
                Tun2Socks.start(vpn, MTU, socksAddress);
            }
            MSYSTATES.logInfo("VPN activa");
            MSYSTATES.updateStateString("CONECTADO", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        } catch (Exception e) {
            MSYSTATES.logInfo("Error: " + e.getMessage());
            stopTunnel();
        }
    }

    /**
     * Later calls return at once. Tun2Socks is stopped before the interface it was given is
     * closed. Errors while closing are logged, and the state still ends as DESCONECTADO and the
     * service stops.
     */
    private synchronized void stopTunnel() {
        if (stopped) {
            return;
        }
        stopped = true;
        // Unregistered here so a second stop broadcast cannot reach a service that is already
        // stopping.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        Tun2Socks.stop();
        try {
            if (tun != null) {
                tun.close();
            }
            client.stop();
        } catch (Exception e) {
            MSYSTATES.logInfo("Error: " + e.getMessage());
        }
        MSYSTATES.logInfo("Desconectado");
        MSYSTATES.updateStateString("DESCONECTADO", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf();
    }
}
