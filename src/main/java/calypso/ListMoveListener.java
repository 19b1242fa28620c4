/*
 * Base of the account dialog's move buttons. move shifts items between DefaultListModel lists. It
 * checks the dialog's cap when items leave an available list and gives the count back when they
 * return to one. It then rebuilds the dialog's role names and its four selection vectors from what
 * each list now holds.
 */
package calypso;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/** A button of the account dialog that moves items from one list to another. */
abstract class ListMoveListener implements ActionListener
	{
	RegistrationDialog r ;

	ListMoveListener( RegistrationDialog r )
		{
		this.r = r ;
		}

	/** Moves the selected items (all when all is set); leaving an available list counts them against the cap, going back gives them back. */
	void move( JList from, JList to, boolean all )
		{
		DefaultListModel source = ( DefaultListModel ) from.getModel( ) ;
		DefaultListModel target = ( DefaultListModel ) to.getModel( ) ;
		// getSelectedIndices returns the indices in ascending order, which the removal loop relies
		// on.
		int[] items = from.getSelectedIndices( ) ;
		if ( all )
			{
			items = new int[ source.size( ) ] ;
			for ( int i = 0 ; i < items.length ; i++ )
				items[ i ] = i ;
			}
		// With nothing selected, or all on an empty list, nothing moves and the count is
		// untouched.
		if ( items.length == 0 )
			return ;
		if ( isAvailable( from ) )
			{
			// The cap is checked for the whole batch at once: if it is exceeded, an error is shown
			// and no item moves.
			if ( RegistrationDialog.callExceedsLimit( r, items.length ) )
				{
				RegistrationDialog.callShowError( r, Messages.get( 317 ), Messages.get( 316 ) ) ;
				return ;
				}
			}
		else if ( isAvailable( to ) )
			RegistrationDialog.callAddCount( r, -items.length ) ;
		// Items are appended at the end of the target in their source order.
		for ( int i = 0 ; i < items.length ; i++ )
			target.addElement( source.get( items[ i ] ) ) ;
		// Removal runs from the highest index down so earlier removals do not shift the indices
		// still to go; e.g. [1,3] removes 3, then 1.
		for ( int i = items.length - 1 ; i >= 0 ; i-- )
			source.remove( items[ i ] ) ;
		// roleNames is refilled in place, keeping the same Vector the dialog holds.
		r.roleNames.clear( ) ;
		r.roleNames.addAll( list( r.assignedRoleList ) ) ;
		// Passing one list twice yields only 1 or 0. Groups get 1 for secondList and 2 for
		// thirdList.
		state( r.roleSelection, r.roleLabels, r.assignedRoleList, r.assignedRoleList ) ;
		state( r.groupSelection, r.groupNames, r.secondList, r.thirdList ) ;
		state( r.memberSelection, r.memberNames, r.permList2, r.permList2 ) ;
		state( r.permissionSelection, r.memberNames, r.permList3, r.permList3 ) ;
		}

	boolean isAvailable( JList list )
		{
		return list == r.roleList || list == r.firstList || list == r.permList1 ;
		}

	static Vector list( JList list )
		{
		DefaultListModel m = ( DefaultListModel ) list.getModel( ) ;
		Vector v = new Vector( ) ;
		for ( int i = 0 ; i < m.size( ) ; i++ )
			v.add( m.get( i ) ) ;
		return v ;
		}

	/** Per name: 1 when in the first list, 2 when only in the second, else 0. */
	static void state( Vector selection, Vector names, JList first, JList second )
		{
		Vector in1 = list( first ) ;
		Vector in2 = list( second ) ;
		// Cleared in place so every holder of the vector sees the new states.
		selection.clear( ) ;
		// Matching uses equals, and the first list wins for a name in both. Example: names
		// [a,b,c], first [b], second [c] give [0,1,2].
		for ( int j = 0 ; j < names.size( ) ; j++ )
			selection.add( Integer.valueOf( in1.contains( names.get( j ) ) ? 1 : in2.contains( names.get( j ) ) ? 2 : 0 ) ) ;
		}
	}
