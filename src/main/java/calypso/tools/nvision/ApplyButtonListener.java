/*
 * Action listener that saves the rows through the panel, then sets the enabled state from isDirty.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Saves the rows; Apply stays enabled while they are not saved. */
class ApplyButtonListener implements ActionListener {

  private RecordEditorPanel outer;

  ApplyButtonListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    outer.saveChanges();
    // Read after the save, so a save that leaves rows unsaved keeps Apply enabled.
    outer.setEnabledState( outer.isDirty() );
  }
}
