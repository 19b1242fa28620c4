/*
 * Forwards a press of the browse button, event included, to the dialog's onBrowse.
 */
package calypso.Network.Dialogs;


/** The upgrade dialog's browse button: picks the upgrade file. */
class BrowseListener implements java.awt.event.ActionListener
	{
	private final UpgradeDialog dialog ;

	BrowseListener( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void actionPerformed( java.awt.event.ActionEvent e )
		{
		dialog.onBrowse( e ) ;
		}
	}
