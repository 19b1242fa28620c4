/*
 * Reads a registration reply as far as the bytes go: the status, then rows of UTF strings
 * collected into nested Vectors.
 */
package calypso.Network.Protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A node's reply to registration: its status (byte, 0 when it has none), then its table:
 * the number of rows (int), each row its number of columns (int) and its values.
 */
public class ServerResponse {

    private byte status;
    private final Vector rows = new Vector();

    public ServerResponse(byte[] bytes) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            status = in.readByte();
            for (int r = in.readInt(); r > 0; r--) {
                Vector row = new Vector();
                // An IOException here, such as a truncated stream, ends the whole read. The
                // half-read row is dropped because it is added only after its loop finishes, while
                // rows completed earlier are kept.
                for (int c = in.readInt(); c > 0; c--) {
                    row.add(in.readUTF());
                }
                rows.add(row);
            }
        } catch (IOException e) {
            // a short reply holds what was read
        }
    }

    public boolean hasStatus() {
        return status != 0;
    }

    public byte getStatus() {
        return status;
    }

    public static int statusCode(byte status) {
        // Widens the signed byte without sign extension, so a status of -1 gives 255.
        return status & 0xFF;
    }

    public Vector getRows() {
        return rows;
    }
}
