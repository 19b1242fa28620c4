/*
 * Each instance carries one line and is run once to place it in the dialog.
 */
package calypso.Network.Dialogs;

/** Shows one of the run's lines in the upgrade dialog, on the event thread: '@' lines are the headline,
 * bare numbers the total percent, the others the line under the bars; every line goes to the log. */
class StatusMessageTask implements Runnable
	{
	private final UpgradeDialog dialog ;
	private final String message ;

	StatusMessageTask( UpgradeDialog dialog, String message )
		{
		this.dialog = dialog ;
		this.message = message ;
		}

	public void run( )
		{
		// An empty line is dropped before charAt(0) could fail on it.
		if ( message.length( ) == 0 )
			return ;
		// The log receives the line first, with any leading mark still attached.
		UpgradeDialog.updateProgressFor( dialog, message ) ;
		// Only a string made wholly of digits sets the bar, so "45" gives 45 while "-5" or "45%"
		// goes to the label, and a digit run beyond the int range makes parseInt throw. A label
		// line loses a leading '#' or '`', so "#12 of 30" shows as "12 of 30".
		if ( message.charAt( 0 ) == '@' )
			dialog.infoLabel.setText( message.substring( 1 ) ) ;
		else if ( message.matches( "\\d+" ) )
			dialog.totalProgressBar.setValue( Integer.parseInt( message ) ) ;
		else
			dialog.percentLabel.setText( message.charAt( 0 ) == '#' || message.charAt( 0 ) == '`' ? message.substring( 1 ) : message ) ;
		}
	}
