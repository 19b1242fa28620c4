/*
 * Window listener that, on the close box, calls the static SettingsDialog.accessCloseDialog with
 * the dialog it was built for.
 */
package calypso;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window drops the changes as Cancel does. */
class WindowCloseListener extends WindowAdapter
	{
	SettingsDialog d ;

	WindowCloseListener( SettingsDialog d )
		{
		this.d = d ;
		}

	public void windowClosing( WindowEvent e )
		{
		// Run before the window closes, for both the close box and Escape dispatched by
		// AppUtils.register.
		SettingsDialog.accessCloseDialog( d ) ;
		}
	}
