/*
 * Passes a press on to the dialog's cancelUpgrade.
 */
package calypso.Network.Dialogs;


/** The upgrade dialog's stop button: cancels the run. */
class StopListener implements java.awt.event.ActionListener
	{
	private final UpgradeDialog dialog ;

	StopListener( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void actionPerformed( java.awt.event.ActionEvent e )
		{
		dialog.cancelUpgrade( ) ;
		}
	}
