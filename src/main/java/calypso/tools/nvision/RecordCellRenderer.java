/*
 * Combo list renderer whose items are Integer indexes into a names Vector shared at construction.
 * Each call re-sets one reused label's text, icon and colours from the list's own colours, and the
 * label is opaque so its background paints. The icon is fetched from the panel on every call, so a
 * changed icon shows on the next repaint.
 */
package calypso.tools.nvision;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Draws a record combo item, given as an index into the record names, with the panel's icon. */
class RecordCellRenderer extends JLabel implements ListCellRenderer {

  private RecordEditorPanel outer;
  /**
   * Kept by reference, so the renderer shows later changes to the Vector; every item index must
   * stay within it.
   */
  private Vector names;

  RecordCellRenderer( RecordEditorPanel outer, Vector names ) {
    this.outer = outer;
    this.names = names;
    // A JLabel is transparent by default, and its background would not show the selection colour.
    setOpaque( true );
  }

  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
    // A null value, as for an empty combo, gives blank text. Index 2 shows names.get(2). A
    // non-Integer value throws ClassCastException.
    setText( value == null ? "" : names.get( ( ( Integer ) value ).intValue() ).toString() );
    setIcon( RecordEditorPanel.getIcon( outer ) );
    // Colours are set on every call, because the one label is reused for every row.
    setBackground( isSelected ? list.getSelectionBackground() : list.getBackground() );
    setForeground( isSelected ? list.getSelectionForeground() : list.getForeground() );
    return this;
  }
}
