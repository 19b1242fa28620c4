/*
 * Static switches read across the program: two checks fixed to false, three deferred-refresh
 * flags, a busy flag and a status text written through setters.
 */
package calypso;

/** Debug switches; all off. */
public class Debug
	{
	public static boolean isFlagO( )
		{
		return false ;
		}

	/** Skips the account key check; always off. */
	public static boolean isFlagM( )
		{
		return false ;
		}
	
	/** What to refresh once the current work is done, set after an upgrade; and the status line. */
	public static boolean flagJLater, flagKLater, flagLLater, busy ;
	public static String statusMessage = "" ;

	public static void setFlagJLater( boolean later )
		{
		flagJLater = later ;
		}

	public static void setFlagKLater( boolean later )
		{
		flagKLater = later ;
		}

	public static void setFlagLLater( boolean later )
		{
		flagLLater = later ;
		}

	/** Marks the program busy or not and logs the message. */
	public static void setBusyAndLogMessage( boolean busy, String message )
		{
		Debug.busy = busy ;
		statusMessage = message ;
		// The message always goes to standard error as well, whatever busy is set to.
		System.err.println( message ) ;
		}
	}
