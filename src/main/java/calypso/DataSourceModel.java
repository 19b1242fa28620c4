/*
 * A model with no columns and no rows until something fills them. valueAt expects each row to be a
 * Vector indexed by column.
 */
package calypso;

import java.util.Vector;

/** The plain model of a data source: rows of cells, none until something loads them. */
public class DataSourceModel extends BaseTableModel
	{
	public DataSourceModel( DataSource source )
		{
		super( source ) ;
		}

	protected void initColumns( )
		{
		}

	protected Object valueAt( int row, int column )
		{
		return ( ( Vector ) rows.get( row ) ).get( column ) ;
		}

	public void reload( )
		{
		}
	}
