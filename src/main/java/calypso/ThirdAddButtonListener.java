/*
 * Button listener that moves the groups selected in the third list over to the second list.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Groups tab, under the third list, bottom: the selected groups go to the second list. */
class ThirdAddButtonListener extends ListMoveListener
	{
	ThirdAddButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		// The lists are reached through r, the dialog kept by ListMoveListener.
		move( r.thirdList, r.secondList, false ) ;
		}
	}
