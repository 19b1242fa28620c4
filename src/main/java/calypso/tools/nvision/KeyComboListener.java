/*
 * Action listener on the key combo that calls the static
 * RecordEditorPanel.loadDetailComboFromOuter with its panel.
 */
package calypso.tools.nvision;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Loads the values of the key chosen in the key combo. */
class KeyComboListener implements ActionListener {

  private RecordEditorPanel outer;

  KeyComboListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void actionPerformed( ActionEvent e ) {
    // Static call on the panel class, given this listener's panel.
    RecordEditorPanel.loadDetailComboFromOuter( outer );
  }
}
