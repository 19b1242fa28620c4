/*
 * The callbacks come in the order onStart, then onCancel if cancelled, then onResponse, then
 * onStop, all on the search thread rather than the caller's.
 */
package calypso.Network;

import java.util.Vector;

/** Told what a SearchSession does, on the session's thread. */
public interface SearchListener {

    void onStart();

    void onStop();

    void onCancel();

    /** The servers found (ServerEntry), and how many. Given also after a cancel. */
    void onResponse(Vector results, int count);
}
