/*
 * Takes PrimaryRadioListener's behaviour unchanged and passes on only the editor panel it is
 * given.
 */
package calypso.tools.nvision;

/** Loads the statuses of the value chosen in the value combo, as the flag radios do. */
class ValueComboListener extends PrimaryRadioListener {

  ValueComboListener( RecordEditorPanel outer ) {
    super( outer );
  }
}
