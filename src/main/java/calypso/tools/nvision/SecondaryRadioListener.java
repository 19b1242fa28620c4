package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Loads the statuses for the secondary flag. */
class SecondaryRadioListener implements ActionListener {

  private RecordEditorPanel outer;

  SecondaryRadioListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    RecordEditorPanel.updateValuesFromOuter( outer );
  }
}
