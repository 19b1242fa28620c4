/*
 * Copies the selected table row into the editor by calling RecordEditorPanel.loadRowFromOuter with
 * the panel given at construction.
 */
package calypso.tools.nvision;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the selected row in the editor fields. */
class TableSelectionListener implements ListSelectionListener {

  private RecordEditorPanel outer;

  TableSelectionListener( RecordEditorPanel outer ) {
    this.outer = outer;
  }

  public void valueChanged( ListSelectionEvent e ) {
    // Events fired while the selection is still adjusting are skipped, so each settled change
    // loads the row once.
    if ( !e.getValueIsAdjusting() ) {
      RecordEditorPanel.loadRowFromOuter( outer );
    }
  }
}
