/*
 * Program-wide settings held in static fields. The instance methods read and write those same
 * statics, so every instance sees one shared value.
 */
package calypso.Configuration;

/** The program's stored settings. */
public class ConfigStore
	{
	/** The name of the current configuration; none by default. */
	public static String current = "" ;

	/** True when the program works on its own, without the server the multimedia operations run on; off by default. */
	public static boolean localMode = false ;

	public boolean isLocalMode( )
		{
		return localMode ;
		}
	
	/** True when the check of the servers after an upgrade found one that did not take it. */
	public static boolean upgradeCheckFailed = false ;

	public void setUpgradeCheckFailed( boolean failed )
		{
		// The flag changes only through this setter or direct writes to the field.
		upgradeCheckFailed = failed ;
		}
	}
