/*
 * Listens to the value fields' documents. Each insert, removal or attribute change calls
 * SettingsDialog.accessEnableOk, so even an edit that restores the old text enables OK.
 */
package calypso;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Any edit of a value field enables OK. */
class FieldChangeListener implements DocumentListener
	{
	SettingsDialog d ;

	FieldChangeListener( SettingsDialog d )
		{
		this.d = d ;
		}

	public void insertUpdate( DocumentEvent e )
		{
		SettingsDialog.accessEnableOk( d ) ;
		}

	public void removeUpdate( DocumentEvent e )
		{
		SettingsDialog.accessEnableOk( d ) ;
		}

	public void changedUpdate( DocumentEvent e )
		{
		SettingsDialog.accessEnableOk( d ) ;
		}
	}
