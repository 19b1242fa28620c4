/*
 * Moves the selected items of firstList to secondList through ListMoveListener.move, which also
 * applies the cap and rebuilds the selections.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Groups tab, under the available list, top: the selected groups go to the second list. */
class FirstAddButtonListener extends ListMoveListener
	{
	FirstAddButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.firstList, r.secondList, false ) ;
		}
	}
