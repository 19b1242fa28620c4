/*
 * DefaultTableModel that keeps the table from editing any cell.
 */
package calypso.Utilities.table;

import javax.swing.table.DefaultTableModel;

/** A table model whose cells are edited only through the program's own fields, never in the table. */
public class RecordTableModel extends DefaultTableModel {

  public boolean isCellEditable( int row, int column ) {
    // JTable asks this before starting an editor, so no cell opens for typing. setValueAt still
    // changes cells from code.
    return false;
  }
}
