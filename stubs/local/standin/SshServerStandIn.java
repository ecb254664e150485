// Stand-in for the config's SSH servers, which can't be had here: an Apache MINA sshd server on
// loopback with password accounts and port forwarding allowed. It records who logged in and where
// forwarded connections went.
package standin;

import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SshServerStandIn implements AutoCloseable {
    public final List<String> logins = new CopyOnWriteArrayList<>();
    public final List<Integer> forwardedPorts = new CopyOnWriteArrayList<>();
    private final SshServer server = SshServer.setUpDefaultServer();

    /** Accounts as user, password pairs. */
    public SshServerStandIn(String... accounts) throws IOException {
        Map<String, String> passwords = new HashMap<>();
        for (int i = 0; i + 1 < accounts.length; i += 2) {
            passwords.put(accounts[i], accounts[i + 1]);
        }
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((user, password, session) -> {
            boolean ok = password.equals(passwords.get(user));
            if (ok) {
                logins.add(user);
            }
            return ok;
        });
        server.setForwardingFilter(new AcceptAllForwardingFilter() {
            @Override
            public boolean canConnect(Type type, SshdSocketAddress address, Session session) {
                forwardedPorts.add(address.getPort());
                return true;
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getPort();
    }

    @Override
    public void close() throws IOException {
        server.stop(true);
    }
}
