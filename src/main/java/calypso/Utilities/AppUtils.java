package calypso.Utilities;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/** Helpers the whole program shares: logging, window placement, display forms. */
public class AppUtils
	{
	private static FileHandler fileHandler ;

	/** The program's one log file handler, made on first use; null when the file can't be opened. */
	public static synchronized FileHandler getFileHandler( )
		{
		if ( fileHandler == null )
			try
				{
				fileHandler = new FileHandler( "%t/calypso%u.log", true ) ;
				fileHandler.setFormatter( new SimpleFormatter( ) ) ;
				}
			catch ( IOException e )
				{
				System.err.println( e.getMessage( ) ) ;
				}
		return fileHandler ;
		}

	/** Centres a window on the screen. */
	public static void centerWindow( Window w )
		{
		Dimension screen = Toolkit.getDefaultToolkit( ).getScreenSize( ) ;
		w.setLocation( Math.max( 0, ( screen.width - w.getWidth( ) ) / 2 ),
			Math.max( 0, ( screen.height - w.getHeight( ) ) / 2 ) ) ;
		}
	}
