/*
 * A dialog owned by the main frame that keeps the database context for subclasses and takes its
 * size at construction. The static counters belong to the class, so every dialog shares them.
 */
package calypso;

import java.awt.Dimension;
import javax.swing.JDialog;
import javax.swing.JFrame;

/** The program's dialog base: a dialog on the main window with its database context; also holds the shared flags, all 0. */
public class AppFlags extends JDialog
	{
	public static int mode = 0 ;
	public static int counter = 0 ;
	public static int state = 0 ;
	public static int flag = 0 ;
	public static int instanceCount = 0 ;

	protected Context context ;

	public AppFlags( JFrame frame, Context context, Dimension size, boolean modal )
		{
		super( frame, modal ) ;
		this.context = context ;
		setSize( size ) ;
		}
	}
