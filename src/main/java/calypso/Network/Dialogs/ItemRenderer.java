/*
 * Renders each list value, which must be a JPanel or the cast fails. It recolours that panel and
 * its direct children for the selection state and returns the panel itself.
 */
package calypso.Network.Dialogs;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/** Shows the upgrade dialog's target rows, each a ready panel, in the list's selection colours. */
class ItemRenderer implements ListCellRenderer
	{
	private final UpgradeDialog dialog ;

	ItemRenderer( UpgradeDialog dialog )
		{
		this.dialog = dialog ;
		}

	public Component getListCellRendererComponent( JList list, Object value, int index, boolean selected, boolean focused )
		{
		JPanel cell = ( JPanel ) value ;
		// The stored panel is changed in place, so its colours are whatever the last paint left on
		// it, and the same object is painted for every state.
		cell.setBackground( selected ? list.getSelectionBackground( ) : list.getBackground( ) ) ;
		for ( Component c : cell.getComponents( ) )
			{
			c.setForeground( selected ? list.getSelectionForeground( ) : list.getForeground( ) ) ;
			c.setEnabled( list.isEnabled( ) ) ;
			}
		return cell ;
		}
	}
