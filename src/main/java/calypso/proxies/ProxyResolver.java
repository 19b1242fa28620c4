/*
 * Static registry, shared program-wide, mapping each found server id to the host it answered from.
 * All methods lock on the class, so searches on other threads can register while the interface
 * reads.
 */
package calypso.proxies;

import java.util.HashMap;
import java.util.Map;

/** The route to each server found: the host it answered a search on. */
public class ProxyResolver {

    private static final Map<Long, String> routes = new HashMap<Long, String>();

    public static synchronized void register(long serverId, String host) {
        // A later answer from the same server replaces the earlier host.
        routes.put(serverId, host);
    }

    /** The host a server is reached on; "" when it was never found. */
    public static synchronized String resolve(long serverId) {
        String host = routes.get(serverId);
        // "" instead of null, so callers can tell an unknown server by an empty host.
        return host == null ? "" : host;
    }

    /** The ids of the servers found. */
    public static synchronized java.util.Set<Long> getServerIds() {
        // A sorted copy, so callers can iterate it while other threads keep registering.
        return new java.util.TreeSet<Long>(routes.keySet());
    }
}
