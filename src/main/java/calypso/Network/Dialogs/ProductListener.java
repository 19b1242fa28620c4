/*
 * Forwards each action of the product list, event included, to the dialog's onProductChanged.
 */
package calypso.Network.Dialogs;


/** The upgrade dialog's product list: shows the product's targets. */
class ProductListener implements java.awt.event.ActionListener
	{
	private final UpgradeDialog dialog ;

	ProductListener( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void actionPerformed( java.awt.event.ActionEvent e )
		{
		dialog.onProductChanged( e ) ;
		}
	}
