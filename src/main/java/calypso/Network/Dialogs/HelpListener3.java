package calypso.Network.Dialogs;


/** The upgrade dialog's close button. */
class HelpListener3 implements java.awt.event.ActionListener
	{
	private final UpgradeDialog dialog ;

	HelpListener3( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void actionPerformed( java.awt.event.ActionEvent e )
		{
		UpgradeDialog.closeFor( dialog ) ;
		}
	}
