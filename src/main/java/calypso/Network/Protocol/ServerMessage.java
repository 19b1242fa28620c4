/*
 * Keeps the message bytes as given and reads header fields from them on demand, big-endian: status
 * at offset 0, flags at 4, id at 5.
 */
package calypso.Network.Protocol;

import java.nio.ByteBuffer;

/**
 * A message about one server. Every one starts with the same header: status (int, 0 for success),
 * flags (byte, offset 4) and the server's id (long); a request is the header alone, a reply may
 * add more after it.
 */
public class ServerMessage {

    public static final int HEADER = 13;
    protected final byte[] bytes;

    public ServerMessage(long id) {
        this(ByteBuffer.allocate(HEADER).putInt(0).put((byte) 0).putLong(id).array());
    }

    public ServerMessage(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] encode() {
        return bytes;
    }

    public int byteAt(int index) {
        return bytes[index];
    }

    public boolean isError() {
        // A frame shorter than the header counts as an error, so a caller that checks isError
        // first never reads getId past the end of the array.
        return bytes.length < HEADER || ByteBuffer.wrap(bytes).getInt(0) != 0;
    }

    public long getId() {
        return ByteBuffer.wrap(bytes).getLong(5);
    }
}
