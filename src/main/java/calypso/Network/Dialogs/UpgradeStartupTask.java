package calypso.Network.Dialogs;


/** Opens the upgrade's information page, off the thread that asked. */
class UpgradeStartupTask implements Runnable
	{
	private final UpgradeDialog dialog ;

	UpgradeStartupTask( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void run( )
		{
		UpgradeDialog.openUrlFor( dialog, null ) ;
		}
	}
