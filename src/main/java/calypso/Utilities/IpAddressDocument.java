package calypso.Utilities;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/** The text of an IPv4 address field: digits and dots, at most 15 characters. */
public class IpAddressDocument extends LimitedTextDocument {

    public IpAddressDocument() {
        super(15);
    }

    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
        // The check covers the whole inserted string, so a paste holding any other character is
        // dropped entirely. The length limit is applied afterwards by the superclass.
        if (s != null && s.matches("[0-9.]*")) {
            super.insertString(offset, s, a);
        }
    }
}
