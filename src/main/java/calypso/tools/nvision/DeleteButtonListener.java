/*
 * Action listener that deletes the selected rows through the panel, then sets the enabled state
 * from isDirty.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Deletes the selected rows. */
class DeleteButtonListener implements ActionListener {

  private RecordEditorPanel outer;

  DeleteButtonListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    RecordEditorPanel.deleteRowsFromOuter( outer );
    // Checked after the delete, so deleting nothing leaves the state as it was.
    outer.setEnabledState( outer.isDirty() );
  }
}
