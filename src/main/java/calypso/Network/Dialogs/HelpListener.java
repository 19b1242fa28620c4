/*
 * Forwards a press of the help button, event included, to the dialog's onHelp.
 */
package calypso.Network.Dialogs;


/** The upgrade dialog's help button: opens the help page. */
class HelpListener implements java.awt.event.ActionListener
	{
	private final UpgradeDialog dialog ;

	HelpListener( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void actionPerformed( java.awt.event.ActionEvent e )
		{
		dialog.onHelp( e ) ;
		}
	}
