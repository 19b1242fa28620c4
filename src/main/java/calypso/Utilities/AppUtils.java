/*
 * Static helpers shared across the program: one lazily opened log file handler, text forms for
 * codes, digests, keys and hardware addresses, Swing window helpers, and a Preferences node that
 * records upgrades. Most methods stand alone. getLogPrefix and getTimestamp build on getDate and
 * getTime, encode builds on toText, and recordUpgrade writes the node that isCacheAvailable reads.
 * getFileHandler and closeFileHandler share one handler under the class lock, so a handler fetched
 * before a close is closed along with it. isFeatureEnabled is the only helper that queries a
 * database, through the ClientInfo it is given.
 */
package calypso.Utilities;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

/** Helpers the whole program shares: logging, window placement, display forms. */
public class AppUtils
	{
	/**
	 * Shared by getFileHandler and closeFileHandler; both are static synchronized, so every access
	 * holds the class lock.
	 */
	private static FileHandler fileHandler ;

	/** The program's one log file handler, made on first use; null when the file can't be opened. */
	public static synchronized FileHandler getFileHandler( )
		{
		if ( fileHandler == null )
			try
				{
				// In the FileHandler pattern, %t is the system temporary directory and %u a number
				// that tells apart files held by other processes; true appends to an existing log.
				fileHandler = new FileHandler( "%t/calypso%u.log", true ) ;
				fileHandler.setFormatter( new SimpleFormatter( ) ) ;
				fileHandler.setLevel( Level.INFO ) ;
				}
			catch ( IOException e )
				{
				// The field stays null, so the caller gets null and the next call tries to open
				// the file again.
				System.err.println( e.getMessage( ) ) ;
				}
		return fileHandler ;
		}

	/** Closes the log file; the next getFileHandler( ) opens it again. */
	public static synchronized void closeFileHandler( )
		{
		if ( fileHandler != null )
			fileHandler.close( ) ;
		// Cleared even when it was already null, so a close with no open handler does nothing
		// else.
		fileHandler = null ;
		}

	/** A value's encoded form: the hexadecimal MD5 digest of its UTF-8 bytes (32 characters). */
	public static String encode( String value )
		{
		try
			{
			// The 16 digest bytes pass through toText without separators, giving 32 uppercase
			// hexadecimal characters.
			return toText( java.security.MessageDigest.getInstance( "MD5" ).digest(
				value.getBytes( java.nio.charset.StandardCharsets.UTF_8 ) ), false ) ;
			}
		catch ( java.security.NoSuchAlgorithmException e )
			{
			throw new IllegalStateException( e ) ;
			}
		}

	/** An item code's display form: its decimal value as 16 hexadecimal digits; a code that is no number stays as it is. */
	public static String formatCode( String code )
		{
		try
			{
			// Trimmed first, so " 255 " gives "00000000000000ff"; a negative number prints in
			// two's complement, so "-1" gives "ffffffffffffffff".
			return String.format( "%016x", Long.parseLong( code.trim( ) ) ) ;
			}
		catch ( NumberFormatException e )
			{
			// Text such as "12a", or a number past the long range, comes back unchanged and
			// untrimmed.
			return code ;
			}
		}

	/** 1 when the bit (0 = lowest) of the value is set, else 0. */
	public static int getBit( byte value, int bit )
		{
		// For example, value 0x05 and bit 2 give 1. The shift sign-extends, so on a negative byte
		// bits 8 and above read as 1.
		return ( value >> bit ) & 1 ;
		}

	/** Centres a window on the screen. */
	public static void centerWindow( Window w )
		{
		Dimension screen = Toolkit.getDefaultToolkit( ).getScreenSize( ) ;
		// Needs the window's size set first. A window wider than the screen is clamped to 0, so a
		// 2000-pixel window on a 1920-pixel screen goes to x 0, not -40.
		w.setLocation( Math.max( 0, ( screen.width - w.getWidth( ) ) / 2 ),
			Math.max( 0, ( screen.height - w.getHeight( ) ) / 2 ) ) ;
		}

	/** Lets the Escape key close a dialog as its window's close box does. */
	public static void register( javax.swing.JDialog dialog )
		{
		// Escape sends WINDOW_CLOSING rather than calling dispose, so the dialog's default close
		// operation and its window listeners run as they do for the close box.
		dialog.getRootPane( ).registerKeyboardAction( e -> dialog.dispatchEvent(
			new java.awt.event.WindowEvent( dialog, java.awt.event.WindowEvent.WINDOW_CLOSING ) ),
			javax.swing.KeyStroke.getKeyStroke( java.awt.event.KeyEvent.VK_ESCAPE, 0 ),
			javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW ) ;
		}

	/** The key of a record's numbered field: the record id and the field number. */
	public static String makeKey( long recordId, int fieldNo )
		{
		// Record 42, field 3 gives "42.3".
		return recordId + "." + fieldNo ;
		}

	/** Entered text with each run of white space made one space. */
	public static String normalizeText( String text )
		{
		// "  a \t b " gives "a b"; text that is only white space gives "".
		return text.trim( ).replaceAll( "\\s+", " " ) ;
		}

	/** Today's date in the default locale's form. */
	public static String getDate( )
		{
		return java.text.DateFormat.getDateInstance( ).format( new java.util.Date( ) ) ;
		}

	/** The time of day in the default locale's form. */
	public static String getTime( )
		{
		return java.text.DateFormat.getTimeInstance( ).format( new java.util.Date( ) ) ;
		}

	/** A stored value in printable form: each character outside printable ASCII becomes a \\uXXXX escape. */
	public static String formatId( String value )
		{
		StringBuilder b = new StringBuilder( ) ;
		for ( char c : value.toCharArray( ) )
			b.append( c >= 0x20 && c < 0x7f ? String.valueOf( c ) : String.format( "\\u%04x", ( int ) c ) ) ;
		return b.toString( ) ;
		}


	/** The prefix of a log line: the date and time. */
	public static String getLogPrefix( )
		{
		// The date and time are read in two calls, so a line written at midnight can pair one
		// day's date with the next day's time.
		return "[" + getDate( ) + " " + getTime( ) + "] " ;
		}

	/** True when the store has the account settings feature switched on; false on any doubt. */
	public static boolean isFeatureEnabled( calypso.ClientInfo store )
		{
		java.util.Vector columns = new java.util.Vector( ) ;
		columns.add( "enabled" ) ;
		try
			{
			// Each row comes back as a Vector of the cells in the named columns, so here a
			// one-cell row.
			java.util.Vector rows = store.queryRowsPrepared( "SELECT enabled FROM features WHERE name = ?",
				new Object[] { "settings" }, columns ) ;
			// True only for exactly one matching row whose cell equals the String "1"; a cell held
			// as a number, or two rows, gives false.
			return rows.size( ) == 1 && "1".equals( ( ( java.util.Vector ) rows.get( 0 ) ).get( 0 ) ) ;
			}
		catch ( Exception e )
			{
			// Any failure of the query, or an unexpected row shape, is read as the feature being
			// off.
			return false ;
			}
		}

	/** A value for inside a quoted SQL literal: each quote doubled. */
	public static String escapeSql( String value )
		{
		// "O'Neil" gives "O''Neil"; the result is meant to go between single quotes.
		return value.replace( "'", "''" ) ;
		}

	/** The date and time now, for log lines. */
	public static String getTimestamp( )
		{
		return getDate( ) + " " + getTime( ) ;
		}

	/** A key's bytes as hexadecimal pairs, separated by colons when asked. */
	public static String toText( byte[] key, boolean separated )
		{
		StringBuilder b = new StringBuilder( ) ;
		// A null key gives "". The & 0xFF stops sign extension, so byte -1 prints "FF" and not
		// "FFFFFFFF"; {0x0A, 0xFF} gives "0A:FF" when separated, otherwise "0AFF".
		for ( int i = 0 ; key != null && i < key.length ; i++ )
			b.append( i > 0 && separated ? ":" : "" ).append( String.format( "%02X", key[ i ] & 0xFF ) ) ;
		return b.toString( ) ;
		}

	/** True for a device's hardware address: six colon-separated hex pairs, neither all zero nor all ones. */
	public static boolean isValid( String key )
		{
		// Only uppercase hex matches, as toText(key, true) produces for six bytes; "0a:..." is
		// rejected.
		return key.matches( "([0-9A-F]{2}:){5}[0-9A-F]{2}" )
			&& ! key.equals( "00:00:00:00:00:00" ) && ! key.equals( "FF:FF:FF:FF:FF:FF" ) ;
		}

	/** Asks the user to confirm the server; true on yes. */
	public static boolean confirm( String serverId )
		{
		// The id serves as both message and title. Closing the dialog without an answer returns
		// CLOSED_OPTION, which counts as no.
		return javax.swing.JOptionPane.showConfirmDialog( null, serverId, serverId,
			javax.swing.JOptionPane.YES_NO_OPTION ) == javax.swing.JOptionPane.YES_OPTION ;
		}
	

	/** Notes that the target with the id was upgraded. */
	public static void recordUpgrade( String id )
		{
		// The value is the time of the upgrade; a later upgrade of the same id overwrites it.
		java.util.prefs.Preferences.userRoot( ).node( "calypso/upgrades" ).put( id, getTimestamp( ) ) ;
		}

	/** True when the target with the id was upgraded here: it keeps a package cache. */
	public static boolean isCacheAvailable( long id )
		{
		// Reads the node that recordUpgrade writes. The long becomes its decimal text, so it
		// matches only ids that were recorded in that same form.
		return java.util.prefs.Preferences.userRoot( ).node( "calypso/upgrades" ).get( "" + id, null ) != null ;
		}
	
	/** Opens the program's help, the file help.html in its folder, in the browser. */
	public void showHelp( java.awt.Component owner )
		{
		try
			{
			com.Ostermiller.util.Browser.init( ) ;
			// The relative file resolves against the process's working directory; init must come
			// before displayURL.
			com.Ostermiller.util.Browser.displayURL( new java.io.File( "help.html" ).toURI( ).toString( ) ) ;
			}
		catch ( java.io.IOException e )
			{
			javax.swing.JOptionPane.showMessageDialog( owner, e.getMessage( ) ) ;
			}
		}
	}
