/*
 * Calls the dialog's openUrlFor with a null address on whatever thread runs this task.
 */
package calypso.Network.Dialogs;


/** Opens the upgrade's information page, off the thread that asked. */
class HelpPageTask implements Runnable
	{
	private final UpgradeDialog dialog ;

	HelpPageTask( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void run( )
		{
		UpgradeDialog.openUrlFor( dialog, null ) ;
		}
	}
