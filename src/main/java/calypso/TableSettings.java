package calypso;

/** The settings of a table, as the tables see them. */
public interface TableSettings
	{
	}
