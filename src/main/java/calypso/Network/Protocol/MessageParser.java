/*
 * Wraps ServerInfo parsing so that bad bytes give null instead of an exception: a truncated body
 * throws IOException, and a negative key length throws NegativeArraySizeException.
 */
package calypso.Network.Protocol;

import calypso.DataStore;

import java.io.IOException;

/** Reads a server's reply to the info request; null when the bytes are not one. */
public class MessageParser {

    public static ServerInfo parse(DataStore store, byte[] reply) {
        try {
            return new ServerInfo(reply);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
