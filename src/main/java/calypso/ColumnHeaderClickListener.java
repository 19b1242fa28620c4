package calypso;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class ColumnHeaderClickListener
    extends MouseAdapter {

	private static String[] strings = new String[]{
	    decodeStrings("".toCharArray()), //replaces 0
	    decodeStrings("".toCharArray()), //replaces 1
	   };
	private final SummaryTablePanel panel;

	  ColumnHeaderClickListener(SummaryTablePanel panel) {
	    this.panel = panel;
	  }

	  public void mouseClicked(MouseEvent e) {
	    TableColumnModel colModel = panel.detailTable.getColumnModel();

	    //***Because JTables can be re-arranged by a user, the index
	    //of a column reported by its TableColumnModel may not
	    //represent the column in its TableModel.  DefaultTableModel
	    //does nothing to help us here, so we do the conversion.


	    int keyModelIndex =
	        panel.detailTable.convertColumnIndexToModel(
	        colModel.getColumnIndexAtX(e.getX()));
	    System.out.println(strings[0] + keyModelIndex + strings[1] + e.getClickCount());
	    //sort on a single click
	    if (keyModelIndex != -1 &&
	        e.getClickCount() == 1) {
	      SummaryTablePanel.sortTable(
	          panel, keyModelIndex);

	    }
	  }

	  // strings are stored xor-encoded
	  private static String decodeStrings(char[] s0) {
	    int i = 0;
	    if (s0.length == 0) return "";
	    do {
	      s0[i] ^= (i%5 == 0) ? 102 : ((i%5 == 1) ? 31 : ((i%5 == 2) ? 91 : ((i%5 == 3) ? 55 : 8)));
	      i++;
	    } while (i < s0.length);
	    return new String(s0).intern();
	  }
}
