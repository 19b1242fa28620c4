/*
 * Button listener that moves the groups selected in the third list back to the first list.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Groups tab, under the third list, top: the selected groups go back. */
class ThirdRemoveButtonListener extends ListMoveListener
	{
	ThirdRemoveButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		// Moves into firstList, where ThirdAddButtonListener moves into secondList.
		move( r.thirdList, r.firstList, false ) ;
		}
	}
