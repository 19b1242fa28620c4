/*
 * Shows the dialog's progress window; when getProgressDialog returns null it first has the dialog
 * create one, so later presses reuse that window.
 */
package calypso.Network.Dialogs;


/** The upgrade dialog's details button: shows the log window, made on first use. */
class DetailsListener implements java.awt.event.ActionListener
	{
	private final UpgradeDialog dialog ;

	DetailsListener( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void actionPerformed( java.awt.event.ActionEvent e )
		{
		if ( UpgradeDialog.getProgressDialog( dialog ) == null )
			UpgradeDialog.createProgressDialogFor( dialog ) ;
		UpgradeDialog.showProgressFor( dialog ) ;
		}
	}
