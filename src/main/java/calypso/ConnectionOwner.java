package calypso;

import java.util.Vector;

/** The program's main window as the dialogs it opens see it. */
public interface ConnectionOwner
	{
	/** The roles waiting to be given to the next account. */
	Vector getRoles( ) ;

	/** True when accounts are edited rather than created. */
	boolean isEditMode( ) ;
	
	/** The upgrade dialog was closed. */
	void upgradeDialogClosed( ) ;

	/** The servers the program is connected to; its text names their ids. */
	Object getServers( ) ;
}
