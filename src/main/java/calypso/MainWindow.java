package calypso;

import java.awt.Component;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** The program's main window: a menu bar that opens its dialogs and panels. */
public class MainWindow extends JFrame implements ConnectionOwner
	{
	final JdbcDatabase database ;

	public MainWindow( JdbcDatabase database )
		{
		this.database = database ;
		setDefaultCloseOperation( EXIT_ON_CLOSE ) ;
		setJMenuBar( new JMenuBar( ) ) ;
		setSize( 800, 600 ) ;
		}

	/** Adds an item that runs the job to the named menu, making the menu first if needed. */
	void addItem( String menu, String item, Runnable job )
		{
		JMenuBar bar = getJMenuBar( ) ;
		JMenu m = null ;
		for ( int i = 0 ; i < bar.getMenuCount( ) ; i++ )
			if ( bar.getMenu( i ).getText( ).equals( menu ) )
				m = bar.getMenu( i ) ;
		if ( m == null )
			m = bar.add( new JMenu( menu ) ) ;
		JMenuItem mi = new JMenuItem( item ) ;
		mi.addActionListener( e -> job.run( ) ) ;
		m.add( mi ) ;
		}

	/** Shows a view in the window. */
	void show( Component view )
		{
		setContentPane( new JScrollPane( view ) ) ;
		revalidate( ) ;
		repaint( ) ;
		}

	/** Asks the user for a value; null when cancelled. */
	String ask( String what )
		{
		return JOptionPane.showInputDialog( this, what ) ;
		}

	/** Opens the program's database: on failure shows why and goes on with none. */
	static JdbcDatabase openDatabase( )
		{
		try
			{
			return new JdbcDatabase( ) ;
			}
		catch ( CatalogException e )
			{
			JOptionPane.showMessageDialog( null, e.getMessage( ) ) ;
			return null ;
			}
		}

	public static void main( String[] args )
		{
		try
			{
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName( ) ) ;
			}
		catch ( Exception e )
			{
			}
		JdbcDatabase database = openDatabase( ) ;
		SwingUtilities.invokeLater( ( ) -> new MainWindow( database ).setVisible( true ) ) ;
		}
	}
