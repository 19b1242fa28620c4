/*
 * A borderless, always-on-top 200 by 20 window. Its panel shows the highlight colour as background
 * inside a 4-pixel line border of the source colour. The two setters may be called in any order.
 */
package calypso;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JWindow;

/** A small sample window of the display colours: the source colour framing the highlight colour; a click hides it. */
public class ColorPreviewFrame extends JWindow
	{
	private final JPanel sample = new JPanel( ) ;

	public ColorPreviewFrame( )
		{
		// The panel is made opaque so its background colour is actually painted rather than
		// showing what lies behind.
		sample.setOpaque( true ) ;
		setContentPane( sample ) ;
		setSize( 200, 20 ) ;
		setAlwaysOnTop( true ) ;
		sample.addMouseListener( new MouseAdapter( )
			{
			public void mouseClicked( MouseEvent e )
				{
				// The window is only hidden, not disposed, so setVisible(true) shows it again with
				// its colours kept.
				setVisible( false ) ;
				}
			} ) ;
		}

	public void setSourceColor( Color c )
		{
		sample.setBorder( BorderFactory.createLineBorder( c, 4 ) ) ;
		}

	public void setHighlightColor( Color c )
		{
		sample.setBackground( c ) ;
		}
	}
