/*
 * Closes the dialog through closeFor, the same path WindowCloser takes when the window is closed.
 */
package calypso.Network.Dialogs;


/** The upgrade dialog's close button. */
class CloseListener implements java.awt.event.ActionListener
	{
	private final UpgradeDialog dialog ;

	CloseListener( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void actionPerformed( java.awt.event.ActionEvent e )
		{
		UpgradeDialog.closeFor( dialog ) ;
		}
	}
