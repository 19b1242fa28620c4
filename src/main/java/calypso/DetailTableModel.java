package calypso;

import javax.swing.table.DefaultTableModel;

/** The rows of a task's detail table: shown, not edited. */
public class DetailTableModel extends DefaultTableModel
	{
	public boolean isCellEditable( int row, int column )
		{
		return false ;
		}
	}
