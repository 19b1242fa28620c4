package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Loads the statuses of the value chosen in the value combo. */
class ValueComboListener implements ActionListener {

  private RecordEditorPanel outer;

  ValueComboListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    RecordEditorPanel.updateValuesFromOuter( outer );
  }
}
