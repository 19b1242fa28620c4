/*
 * Moves the selected entries of secondList back into firstList, the reverse of the move that
 * filled secondList from the first list.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Groups tab, under the second list, top: the selected groups go back. */
class SecondRemoveButtonListener extends ListMoveListener
	{
	SecondRemoveButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.secondList, r.firstList, false ) ;
		}
	}
