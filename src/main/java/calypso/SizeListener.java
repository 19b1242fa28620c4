/*
 * On each size change, first updates which fields are in use, then enables OK, so any change of
 * size can be confirmed.
 */
package calypso;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** On the size combo: the fields in use follow the size; the change enables OK. */
class SizeListener implements ActionListener
	{
	SettingsDialog d ;

	SizeListener( SettingsDialog d )
		{
		this.d = d ;
		}

	public void actionPerformed( ActionEvent e )
		{
		SettingsDialog.accessUpdateFieldStates( d ) ;
		SettingsDialog.accessEnableOk( d ) ;
		}
	}
