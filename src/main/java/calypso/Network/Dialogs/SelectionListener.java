/*
 * Updates the dialog's warnings once for each finished selection change.
 */
package calypso.Network.Dialogs;


/** The upgrade dialog's target list: a new selection updates the warnings. */
class SelectionListener implements javax.swing.event.ListSelectionListener
	{
	private final UpgradeDialog dialog ;

	SelectionListener( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public void valueChanged( javax.swing.event.ListSelectionEvent e )
		{
		// Events fired while the selection is still changing are skipped.
		if ( !e.getValueIsAdjusting( ) )
			UpgradeDialog.updateWarningFor( dialog ) ;
		}
	}
