/*
 * Action listener on the record combo that resets the panel, then reloads it for the chosen
 * record.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Loads the rows of the record chosen in the record combo. */
class RecordComboListener implements ActionListener {

  private RecordEditorPanel outer;

  RecordComboListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    // Reset comes before reload, so rows from the previous record do not remain among the new
    // ones.
    RecordEditorPanel.resetFromOuter( outer );
    RecordEditorPanel.reloadFromOuter( outer );
  }
}
