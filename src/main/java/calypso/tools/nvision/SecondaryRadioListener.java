/*
 * Adds nothing to PrimaryRadioListener; only the editor panel given here is passed on to it.
 */
package calypso.tools.nvision;

/** Loads the statuses for the secondary flag, as for the primary one. */
class SecondaryRadioListener extends PrimaryRadioListener {

  SecondaryRadioListener( RecordEditorPanel outer ) {
    super( outer );
  }
}
