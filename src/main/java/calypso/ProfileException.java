/*
 * A checked exception that carries only a message; ServerProfile builds it from the toString of
 * the underlying exception.
 */
package calypso;

/** A server profile could not be read; the message says why. */
public class ProfileException extends Exception {

    public ProfileException(String message) {
        super(message);
    }
}
