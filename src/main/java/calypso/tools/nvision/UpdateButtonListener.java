/*
 * Writes the editor fields into the selected row through RecordEditorPanel.updateRowFromOuter,
 * then sets the panel's enabled state from isDirty.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Updates the selected row from the editor fields. */
class UpdateButtonListener implements ActionListener {

  private RecordEditorPanel outer;

  UpdateButtonListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    RecordEditorPanel.updateRowFromOuter( outer );
    // This runs after the update, so the enabled state reflects whatever changes are still unsaved
    // once the row is written.
    outer.setEnabledState( outer.isDirty() );
  }
}
