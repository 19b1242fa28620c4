/*
 * Moves every entry of roleList into assignedRoleList; passing true makes move take all items, not
 * just the selection.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Roles tab, second button: all roles are given. */
class RoleAddAllButtonListener extends ListMoveListener
	{
	RoleAddAllButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.roleList, r.assignedRoleList, true ) ;
		}
	}
