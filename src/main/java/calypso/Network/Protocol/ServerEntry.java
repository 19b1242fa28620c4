/*
 * Immutable pair of a server id and a host, printed as id@host, so id 42 on host alpha prints as
 * 42@alpha.
 */
package calypso.Network.Protocol;

/** A server a search found: its id and the host it answered on. */
public class ServerEntry {

    private final long id;
    private final String host;

    public ServerEntry(long id, String host) {
        this.id = id;
        this.host = host;
    }

    public long getId() {
        return id;
    }

    public String toString() {
        return id + "@" + host;
    }
}
