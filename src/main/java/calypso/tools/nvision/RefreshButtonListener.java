package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Updates the selected row from the editor fields. */
class RefreshButtonListener implements ActionListener {

  private RecordEditorPanel outer;

  RefreshButtonListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    RecordEditorPanel.updateRowFromOuter( outer );
    outer.setEnabledState( outer.isDirty() );
  }
}
