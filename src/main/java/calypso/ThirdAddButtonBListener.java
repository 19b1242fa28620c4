package calypso;

import java.awt.event.ActionEvent;

/** Members tab, under the permissions, bottom: the selected servers go to the members. */
class ThirdAddButtonBListener extends ListMoveListener
	{
	ThirdAddButtonBListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.permList3, r.permList2, false ) ;
		}
	}
