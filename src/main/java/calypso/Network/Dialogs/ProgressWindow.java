/*
 * Keeps a read-only log with one line per appendMessage; close only hides the window, so the text
 * survives until reset clears it.
 */
package calypso.Network.Dialogs;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The upgrade dialog's log window: every line of the run. */
public class ProgressWindow extends JFrame
	{
	private final JTextArea text = new JTextArea( 20, 60 ) ;

	public ProgressWindow( UpgradeDialog owner )
		{
		// Takes the owning dialog's title and is placed over that dialog.
		super( owner.getTitle( ) ) ;
		text.setEditable( false ) ;
		getContentPane( ).add( new JScrollPane( text ) ) ;
		pack( ) ;
		setLocationRelativeTo( owner ) ;
		}

	public void appendMessage( String message )
		{
		text.append( message + "\n" ) ;
		}

	public void reset( )
		{
		text.setText( "" ) ;
		}

	public void close( )
		{
		setVisible( false ) ;
		}

	String getText( )
		{
		return text.getText( ) ;
		}
	}
