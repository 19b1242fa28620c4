/*
 * Action listener on the primary radio button that calls the static
 * RecordEditorPanel.loadStatusComboFromOuter with its panel.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Loads the statuses for the primary flag. */
class PrimaryRadioListener implements ActionListener {

  private RecordEditorPanel outer;

  PrimaryRadioListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    // Static call on the panel class, given this listener's panel.
    RecordEditorPanel.loadStatusComboFromOuter( outer );
  }
}
