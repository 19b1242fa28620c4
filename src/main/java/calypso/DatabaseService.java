package calypso;

/** The role of the program's database as its callers see it. */
public interface DatabaseService
	{
	}
