/*
 * Thrown when a device request fails, with the reason as its message; Downloader.send turns it
 * into a null reply and AccessCheck into a refusal.
 */
package calypso.Network;

/** A request to a device could not be made or answered; the message says why. */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
