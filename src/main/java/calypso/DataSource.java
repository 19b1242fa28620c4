package calypso;

/** The program's database as the table models that read from it see it. */
public interface DataSource
	{
	}
