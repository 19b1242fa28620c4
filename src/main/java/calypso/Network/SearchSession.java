/*
 * Each start call launches one background thread. That thread pings the targets in turn, with a
 * 10-second timeout for both connecting and reading, records each answering server id with
 * ProxyResolver, and hands the collected ServerEntry list to the listener.
 */
package calypso.Network;

import calypso.Network.Protocol.ProtocolHandler;
import calypso.Network.Protocol.ServerEntry;
import calypso.Network.Protocol.ServerMessage;
import calypso.Network.Sockets.SocketClient;
import calypso.proxies.ProxyResolver;

import java.util.Vector;

/**
 * A search for servers: each target, a pair [hardware address or "", host], is pinged on the
 * devices' port; each that answers is a ServerEntry. Runs on its own thread.
 */
public class SearchSession {

    static final int PING = 24;
    static final int TIMEOUT = 10000;
    /**
     * Volatile so that a cancel from another thread is seen by the loop, which checks the flag
     * before each target; a ping already in progress still runs until it answers or times out.
     */
    private volatile boolean cancelled = false;

    public void start(final SearchListener listener, final Vector targets) {
        cancelled = false;
        new Thread(new Runnable() {
            public void run() {
                listener.onStart();
                Vector found = new Vector();
                for (int i = 0; i < targets.size() && !cancelled; i++) {
                    String host = ((Vector) targets.get(i)).get(1).toString();
                    try {
                        byte[] reply = new SocketClient().send(PING, new ProtocolHandler().getBytes(), TIMEOUT, host, SocketClient.DEVICE_PORT);
                        // A reply counts only if it is at least 13 bytes and its header reports
                        // status 0. A device that closes without replying gives null and is
                        // skipped.
                        if (reply != null && !new ServerMessage(reply).isError()) {
                            long id = new ServerMessage(reply).getId();
                            ProxyResolver.register(id, host);
                            found.add(new ServerEntry(id, host));
                        }
                    } catch (NetworkException e) {
                        // no server at this target
                    }
                }
                if (cancelled) {
                    listener.onCancel();
                }
                listener.onResponse(found, found.size());
                listener.onStop();
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
