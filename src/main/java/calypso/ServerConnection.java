package calypso;

/** The program's database as the views that ask the server see it: the same role as ClientInfo. */
public interface ServerConnection extends ClientInfo
	{
	}
