package calypso.tools.broadcast;

/** The handler of broadcast messages; only a field of the account dialog names it. */
public class BroadcastHandler
	{
	}
