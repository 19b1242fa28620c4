/*
 * Checks that opening JdbcDatabase fails with a CatalogException carrying Messages.get(0), and
 * that main still shows a MainWindow with a menu bar and no database.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import javax.swing.JDialog;
import org.junit.jupiter.api.Test;

class MainWindowTest
	{
	@Test
	void databaseStartEndsInTheCodesCatalogException( )
		{
		CatalogException e = assertThrows( CatalogException.class, JdbcDatabase::new ) ;
		assertEquals( Messages.get( 0 ), e.getMessage( ) ) ;
		}

	@Test
	void mainOpensTheMainWindow( ) throws Exception
		{
		// main runs on its own thread while the loop disposes any dialogs shown and checks up to
		// 100 times, 100 ms apart, for the window.
		Thread start = new Thread( ( ) -> MainWindow.main( new String[ 0 ] ) ) ;
		start.start( ) ;
		MainWindow window = null ;
		for ( int i = 0 ; i < 100 && window == null ; i++ )
			{
			Thread.sleep( 100 ) ;
			for ( Window w : Window.getWindows( ) )
				{
				if ( w instanceof JDialog && w.isShowing( ) )
					w.dispose( ) ;
				if ( w instanceof MainWindow && w.isShowing( ) )
					window = ( MainWindow ) w ;
				}
			}
		assertNotNull( window ) ;
		assertNull( window.database ) ;
		assertNotNull( window.getJMenuBar( ) ) ;
		window.dispose( ) ;
		}
	}
