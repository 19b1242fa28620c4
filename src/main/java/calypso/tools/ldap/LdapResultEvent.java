/*
 * Event object that carries a boolean flag and a vector of items from a source, and prints both
 * after the class name in toString. The two labels toString places before each value are built
 * once in a static initializer, which runs decodeString over constant inputs before any instance
 * exists.
 */
package calypso.tools.ldap;

import java.util.EventObject;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////////
/**
 * An event carrying a flag and a vector of items.
 */

public class LdapResultEvent
extends EventObject
{
    private boolean flag;
    /**
     * Holds the caller's vector itself rather than a copy, so later changes by the caller show
     * through getItems and toString.
     */
    private Vector items;

    private static String[] strings;
    private static void decodeStrings() {
        String[] decoded = new String[2];
        decoded[0] = decodeString("");
        decoded[1] = decodeString("");
        strings = decoded;
    }
    static {
        // Runs at class load, so strings is filled before any constructor or toString can read it.
        decodeStrings();
    }

    // Reverses the position-keyed XOR on every character.
    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for(int i = 0;i < c.length;i++) {
            char tmp = c[i];
            switch(i % 5) {
                case 0: tmp ^= 27; break;
                case 1: tmp ^= 50; break;
                case 2: tmp ^= 20; break;
                case 3: tmp ^= 81; break;
                default: tmp ^= 82; break;
            }
            c[i] = tmp;
        }
        // Interning makes equal results share one String instance.
        return new String(c).intern();
    }

    public LdapResultEvent(Object source, boolean flg, Vector vect)
    {
        super(source);
        flag = flg;
        items = vect;
    }

    public boolean getFlag()
    {
        return flag;
    }
        
    public Vector getItems() { return items; }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
            buffer.append(this.getClass().getName());
            buffer.append(strings[0]).append(flag).append("");
        // items must be non-null here, since toString is called on it and the constructor accepts
        // whatever is passed.
        buffer.append(strings[1]).append(items.toString()).append("");
        return buffer.toString();
    }

}
