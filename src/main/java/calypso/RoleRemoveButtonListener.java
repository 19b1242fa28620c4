/*
 * Moves only the selected entries of assignedRoleList back into roleList, the reverse of
 * RoleAddButtonListener.
 */
package calypso;

import java.awt.event.ActionEvent;

/** Roles tab, fourth button: the selected given roles are taken back. */
class RoleRemoveButtonListener extends ListMoveListener
	{
	RoleRemoveButtonListener( RegistrationDialog r )
		{
		super( r ) ;
		}

	public void actionPerformed( ActionEvent e )
		{
		move( r.assignedRoleList, r.roleList, false ) ;
		}
	}
