package calypso;

import java.awt.event.ActionEvent;

/** Roles tab, second button: all roles are given. */
class RoleEditButtonListener extends ListMoveListener
	{
	RoleEditButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.roleList, r.groupList, true ) ;
		}
	}
