/*
 * Encodes VERSION as a fresh four-byte big-endian int on each call, giving 00 00 00 01 for version
 * 1.
 */
package calypso.Network.Protocol;

import java.nio.ByteBuffer;

/** The protocol's opening bytes: the protocol version. Sent alone, they are the ping. */
public class ProtocolHandler {

    public static final int VERSION = 1;

    public byte[] getBytes() {
        return ByteBuffer.allocate(4).putInt(VERSION).array();
    }
}
