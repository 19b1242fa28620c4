/*
 * Swing PlainDocument that drops any insertion that would take the text past a fixed length.
 */
package calypso.Utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text document that refuses input past a given number of characters. */
public class LimitedTextDocument extends PlainDocument
	{
	private final int max ;

	public LimitedTextDocument( int max )
		{
		this.max = max ;
		}

	public void insertString( int offset, String s, AttributeSet a ) throws BadLocationException
		{
		// An insertion that would overflow is refused whole, not cut: with max 16 and 10
		// characters present, a 7-character paste adds nothing. Null is ignored.
		if ( s != null && getLength( ) + s.length( ) <= max )
			super.insertString( offset, s, a ) ;
		}
	}
