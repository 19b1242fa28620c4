/*
 * A panel base that stores the owning window given at construction so subclasses can reach it.
 */
package calypso;

import javax.swing.JPanel;

/** A view shown in the main window: a panel that keeps the window or database it belongs to. */
public class BasePanel extends JPanel
	{
	protected ParentWindow parentWindow ;

	public BasePanel( ParentWindow parentWindow )
		{
		this.parentWindow = parentWindow ;
		}
	}
