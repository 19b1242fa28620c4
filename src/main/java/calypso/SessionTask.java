/*
 * Each run passes the value 2 to dispatch on the shared LogSink.
 */
package calypso;

final class SessionTask
    implements Runnable {
  
  public void run() {
    LogSink.getLogSink().dispatch(2);
  }

}
