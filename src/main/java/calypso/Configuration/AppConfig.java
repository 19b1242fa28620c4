/*
 * Keeps the last chosen directory in the user's Java preferences node calypso/config, so it
 * persists between runs.
 */
package calypso.Configuration;

/** The program's configuration; also holds the flow flag, 0. */
public class AppConfig
	{
	public static int flowFlag = 0 ;
	
	/**
	 * Static, so every AppConfig instance reads and writes the same preferences node.
	 */
	private static final java.util.prefs.Preferences store = java.util.prefs.Preferences.userRoot( ).node( "calypso/config" ) ;

	/** The directory the user last chose a file in; the home directory at first. */
	public Object getLastDirectory( )
		{
		return store.get( "lastDirectory", System.getProperty( "user.home" ) ) ;
		}

	public void setLastDirectory( String directory )
		{
		store.put( "lastDirectory", directory ) ;
		}
	}
