package calypso.Network;

/** The network layer's view of the program's database. */
public interface Handler
	{
	}
