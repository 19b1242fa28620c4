/*
 * Action listener that adds a row through RecordEditorPanel.addRowFromOuter and enables the editor
 * state when that reports a change.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adds a row from the editor fields. */
class AddButtonListener implements ActionListener {

  private RecordEditorPanel outer;

  AddButtonListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    // When the add reports false, the enabled state is left as it was.
    if ( RecordEditorPanel.addRowFromOuter( outer ) ) {
      outer.setEnabledState( true );
    }
  }
}
