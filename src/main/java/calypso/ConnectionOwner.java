package calypso;

/** The program's main window as the dialogs it opens see it. */
public interface ConnectionOwner
	{
	}
