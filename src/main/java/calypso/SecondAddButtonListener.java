/*
 * Moves the selected entries of secondList into thirdList; SecondRemoveButtonListener sends
 * entries back to firstList instead.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Groups tab, under the second list, bottom: the selected groups go to the third list. */
class SecondAddButtonListener extends ListMoveListener
	{
	SecondAddButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.secondList, r.thirdList, false ) ;
		}
	}
