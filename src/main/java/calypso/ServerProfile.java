/*
 * Builds a server profile in memory, writes it out, and reads the stored server lists. The setters
 * append to one vector per field, except setFlags, which replaces. save then inserts one
 * server_profiles row and one server_values row per appended value, writing names, then addresses,
 * then data, then options. Reads go through rows, which turns any store failure into a
 * ProfileException.
 */
package calypso;

import calypso.Utilities.AppUtils;

import java.util.Arrays;
import java.util.Vector;

/**
 * The servers the program keeps. Bare addresses are rows of servers(address, name); a full
 * profile is a row of server_profiles(id, address, name, flags) and, for each value set on it,
 * in the order set, a row of server_values(id, field, value). Each setter adds a value.
 */
public class ServerProfile {

    private final DataStore store;
    private final String id;
    private final Vector names = new Vector();
    private final Vector addresses = new Vector();
    private final Vector data = new Vector();
    private final Vector options = new Vector();
    private int flags = 0;

    public ServerProfile(DataStore store) {
        this(store, "");
    }

    public ServerProfile(DataStore store, String id) {
        this.store = store;
        this.id = id;
    }

    /** Rows of [address, name]. */
    public Vector getServers() throws ProfileException {
        return rows("SELECT address, name FROM servers", "address", "name");
    }

    /** Rows of [id, address, name]. */
    public Vector getProfiles() throws ProfileException {
        return rows("SELECT id, address, name FROM server_profiles", "id", "address", "name");
    }

    /**
     * Wraps the column names in a Vector for the store and rethrows any exception, checked or not,
     * as ProfileException with e.toString(), which keeps the cause's class name in the message.
     */
    private Vector rows(String sql, String... columns) throws ProfileException {
        try {
            return store.queryRows(sql, new Vector(Arrays.asList(columns)));
        } catch (Exception e) {
            throw new ProfileException(e.toString());
        }
    }

    public void setName(String name) {
        names.add(name);
    }

    public void setAddress(String address) {
        addresses.add(address);
    }

    public void setData(Object value) {
        data.add(value);
    }

    public void setOption(Object value) {
        options.add(value);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns the live vector, so adding to it changes what save writes.
     */
    public Vector getAddresses() {
        return addresses;
    }

    /** The first name given that is not blank; else the first address. */
    public String getTitle() {
        // Example: names "", "  ", "Alpha" give "Alpha"; with no usable name and the addresses
        // "host1", "host2" the result is "host1"; with no addresses at all, the id.
        for (Object name : names) {
            if (name != null && name.toString().trim().length() > 0) {
                return name.toString();
            }
        }
        return addresses.isEmpty() ? id : text(addresses.get(0));
    }

    public boolean save() {
        try {
            // The profile row stores the first address, or "" when there is none, with getTitle as
            // its name. The && chain stops at the first insert that returns false, so the later
            // values are not written and save returns false; any thrown exception also gives
            // false.
            return store.executeUpdate("INSERT INTO server_profiles (id, address, name, flags) VALUES (?, ?, ?, ?)",
                    new Object[]{id, addresses.isEmpty() ? "" : text(addresses.get(0)), getTitle(), flags})
                    && saveValues("name", names) && saveValues("address", addresses)
                    && saveValues("data", data) && saveValues("option", options);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes one row per value, in vector order, all under the same id and field name, and stops
     * at the first insert that fails.
     */
    private boolean saveValues(String field, Vector values) throws CatalogException {
        for (Object value : values) {
            if (!store.executeUpdate("INSERT INTO server_values (id, field, value) VALUES (?, ?, ?)",
                    new Object[]{id, field, text(value)})) {
                return false;
            }
        }
        return true;
    }

    private static String text(Object value) {
        // Null becomes "", a byte array goes through AppUtils.toText with false, and anything else
        // uses toString.
        return value == null ? "" : value instanceof byte[] ? AppUtils.toText((byte[]) value, false) : value.toString();
    }
}
