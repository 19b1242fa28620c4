/*
 * Defines the dialog's tab order as a fixed list: the three combos, 32 value fields and three
 * buttons. Each move walks the list circularly from the current position and takes the first
 * component that is enabled, showing and focusable, so disabled or hidden fields are skipped.
 */
package calypso;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;
import java.util.List;

/** Focus order of the settings dialog: the combos, the enabled value fields 1 - 32, then the buttons. */
class FocusOrderPolicy extends FocusTraversalPolicy
	{
	SettingsDialog d ;

	FocusOrderPolicy( SettingsDialog d )
		{
		this.d = d ;
		}

	private List<Component> order( )
		{
		// The list is rebuilt on every call from the dialog's current fields, so all of them must
		// exist before focus first moves.
		return Arrays.asList( d.categoryCombo, d.typeCombo, d.sizeCombo,
			d.valueField1, d.valueField2, d.valueField3, d.valueField4, d.valueField5, d.valueField6, d.valueField7, d.valueField8,
			d.valueField9, d.valueField10, d.valueField11, d.valueField12, d.valueField13, d.valueField14, d.valueField15, d.valueField16,
			d.valueField17, d.valueField18, d.valueField19, d.valueField20, d.valueField21, d.valueField22, d.valueField23, d.valueField24,
			d.valueField25, d.valueField26, d.valueField27, d.valueField28, d.valueField29, d.valueField30, d.valueField31, d.valueField32,
			d.okButton, d.cancelButton, d.helpButton ) ;
		}

	/** The next component from position at, one step at a time, that can take the focus. */
	private Component step( int at, int by )
		{
		List<Component> order = order( ) ;
		// Tries each of the 38 positions at most once, so the loop ends even when nothing can take
		// focus, and then null is returned.
		for ( int n = 1 ; n <= order.size( ) ; n++ )
			{
			// floorMod wraps in both directions: with 38 entries, forward from 37 gives 0 and
			// backward from 0 gives 37.
			Component c = order.get( Math.floorMod( at + by * n, order.size( ) ) ) ;
			if ( c.isEnabled( ) && c.isShowing( ) && c.isFocusable( ) )
				return c ;
			}
		return null ;
		}

	public Component getComponentAfter( Container root, Component c )
		{
		// A component not in the list gives index -1, so the search starts at position 0, the
		// category combo.
		return step( order( ).indexOf( c ), 1 ) ;
		}

	public Component getComponentBefore( Container root, Component c )
		{
		int at = order( ).indexOf( c ) ;
		// An unknown component is treated as position 0, so the first candidate backward is the
		// last entry.
		return step( at < 0 ? 0 : at, -1 ) ;
		}

	public Component getFirstComponent( Container root )
		{
		// Starting at -1 makes position 0 the first candidate.
		return step( -1, 1 ) ;
		}

	public Component getLastComponent( Container root )
		{
		// Starting at 0 and going backward makes position 37, the help button, the first
		// candidate.
		return step( 0, -1 ) ;
		}

	public Component getDefaultComponent( Container root )
		{
		return getFirstComponent( root ) ;
		}
	}
