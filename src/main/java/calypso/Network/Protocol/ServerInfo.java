/*
 * Extends the shared header parse with the info body. After ServerMessage keeps the bytes, a reply
 * with a nonzero status, or one shorter than 13 bytes, leaves every field null or zero. Otherwise
 * the fields are read in a fixed order.
 */
package calypso.Network.Protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A server's reply to the info request (type 0): after the header its alias, name, address,
 * key (short length and bytes), platform, version, capacity (int) and payload (int length and bytes).
 */
public class ServerInfo extends ServerMessage {

    private String alias, name, address, platform, version;
    private byte[] key, payload;
    private int capacity;

    public ServerInfo(byte[] bytes) throws IOException {
        super(bytes);
        if (isError()) {
            return;
        }
        // Reading starts at HEADER. Each readUTF expects a two-byte length before its modified
        // UTF-8 text, and a body shorter than it declares throws EOFException out of the
        // constructor; MessageParser turns that into null.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes, HEADER, bytes.length - HEADER));
        alias = in.readUTF();
        name = in.readUTF();
        address = in.readUTF();
        key = new byte[in.readShort()];
        in.readFully(key);
        platform = in.readUTF();
        version = in.readUTF();
        capacity = in.readInt();
        payload = new byte[in.readInt()];
        in.readFully(payload);
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public byte[] getKey() {
        return key;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public int getCapacity() {
        return capacity;
    }

    public byte[] getPayload() {
        return payload;
    }
}
