/*
 * Sends the window's close request to closeFor, the same path the close button takes.
 */
package calypso.Network.Dialogs;


/** Closing the upgrade dialog's window closes it as its close button does. */
class WindowCloser extends java.awt.event.WindowAdapter
	{
	private final UpgradeDialog dialog ;

	WindowCloser( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void windowClosing( java.awt.event.WindowEvent e )
		{
		UpgradeDialog.closeFor( dialog ) ;
		}
	}
