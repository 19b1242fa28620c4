package calypso;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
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
