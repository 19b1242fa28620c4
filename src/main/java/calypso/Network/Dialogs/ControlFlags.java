package calypso.Network.Dialogs;

/** The network dialogs' flow flag: always 0. */
public class ControlFlags
	{
	public static int mode = 0 ;
	}
