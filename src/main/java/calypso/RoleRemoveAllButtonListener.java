/*
 * Moves every entry of assignedRoleList back into roleList, the reverse of
 * RoleAddAllButtonListener.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Roles tab, third button: all given roles are taken back. */
class RoleRemoveAllButtonListener extends ListMoveListener
	{
	RoleRemoveAllButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.assignedRoleList, r.roleList, true ) ;
		}
	}
