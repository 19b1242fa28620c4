package calypso;

/** Debug switches; all off. */
public class Debug
	{
	public static boolean isFlagO( )
		{
		return false ;
		}
	}
