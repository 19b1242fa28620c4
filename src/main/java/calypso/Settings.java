/*
 * Static fields shared by the whole program. Static booleans start false, so every change flag
 * stays off until a dialog sets it, and readers get at the fields directly.
 */
package calypso;

/** The program's switches; all off. */
public class Settings
	{
	public static boolean debug = false ;
	public static boolean singlePass = false ;

	/** What the main window must reload: set by the dialogs that change it. */
	public static boolean serversChanged, usersChanged, groupsChanged, refreshNeeded, restartNeeded ;

	public static boolean isDebug( )
		{
		return debug ;
		}

	public static void setServersChanged( boolean changed )
		{
		serversChanged = changed ;
		}

	public static void setUsersChanged( boolean changed )
		{
		usersChanged = changed ;
		}

	public static void setGroupsChanged( boolean changed )
		{
		groupsChanged = changed ;
		}

	public static void setRefreshNeeded( boolean needed )
		{
		refreshNeeded = needed ;
		}

	public static void setRestartNeeded( boolean needed )
		{
		restartNeeded = needed ;
		}
	}
