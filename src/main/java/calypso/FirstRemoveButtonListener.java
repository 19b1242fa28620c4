/*
 * Moves the selected items of firstList to thirdList through ListMoveListener.move, which also
 * applies the cap and rebuilds the selections.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Groups tab, under the available list, bottom: the selected groups go to the third list. */
class FirstRemoveButtonListener extends ListMoveListener
	{
	FirstRemoveButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.firstList, r.thirdList, false ) ;
		}
	}
