/*
 * Outside the unattended run, every press goes straight to onStart; inside it, a flag kept by this
 * listener decides between starting and closing.
 */
package calypso.Network.Dialogs;

/** The upgrade dialog's start button. In the unattended run the first press takes every target and
 * the press that follows the run's end closes the dialog. */
class StartListener implements java.awt.event.ActionListener
	{
	private final UpgradeDialog dialog ;
	private boolean started ;

	StartListener( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void actionPerformed( java.awt.event.ActionEvent e )
		{
		if ( UpgradeDialog.isAutoRun( dialog ) )
			{
			// started belongs to this listener instance, so a new listener begins unstarted.
			if ( started )
				{
				UpgradeDialog.closeFor( dialog ) ;
				return ;
				}
			started = true ;
			// Selects rows 0 to size − 1, that is every target, before onStart runs.
			dialog.targetList.setSelectionInterval( 0, dialog.targetList.getModel( ).getSize( ) - 1 ) ;
			}
		dialog.onStart( e ) ;
		}
	}
