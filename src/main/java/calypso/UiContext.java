package calypso;

/** The user interface a table belongs to, as the tables see it. */
public interface UiContext
	{
	}
