/*
 * Callback for the editor's Apply state, one call per change.
 */
package calypso.tools.nvision;

/** Told when the editor's Apply button becomes enabled or disabled. */
public interface EnabledListener {

  /**
   * true when Apply becomes enabled, false when disabled.
   */
  void enabledChanged( boolean enabled );
}
