/*
 * Moves only the selected entries of roleList into assignedRoleList; RoleRemoveButtonListener does
 * the reverse.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Roles tab, first button: the selected roles are given. */
class RoleAddButtonListener extends ListMoveListener
	{
	RoleAddButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.roleList, r.assignedRoleList, false ) ;
		}
	}
