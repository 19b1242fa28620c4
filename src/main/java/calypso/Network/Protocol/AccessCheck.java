/*
 * Runs on a thread to ask one server, reached through the host ProxyResolver gives for its id,
 * whether this program may manage it; isGranted reports the answer afterwards.
 */
package calypso.Network.Protocol;

import calypso.Network.NetworkException;
import calypso.Network.Sockets.SocketClient;
import calypso.proxies.ProxyResolver;

/** Asks a server, on the route it was found by, whether this program may manage it (request type 2). */
public class AccessCheck implements Runnable {

    static final int ACCESS = 2;
    private final String serverId;
    private boolean granted = false;

    public AccessCheck(String serverId) {
        this.serverId = serverId;
    }

    public void run() {
        // Reset first so that a repeated run never reports an earlier grant.
        granted = false;
        try {
            long id = Long.parseLong(serverId.trim());
            String host = ProxyResolver.resolve(id);
            if (host.length() == 0) {
                return;
            }
            byte[] reply = new SocketClient().send(ACCESS, new ServerMessage(id).encode(), 10000, host, 9734);
            // Granted only when a reply came, it is not an error, and it echoes the same server
            // id.
            granted = reply != null && !new ServerMessage(reply).isError() && new ServerMessage(reply).getId() == id;
        } catch (NetworkException | NumberFormatException e) {
            // A non-numeric id such as "abc" also ends here as not granted.
            granted = false;
        }
    }

    public boolean isGranted() {
        return granted;
    }
}
