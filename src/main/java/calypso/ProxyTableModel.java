/*
 * Lists proxies fetched from the server in a two-column table of name and item count. reload asks
 * a Proxy for all proxy rows, builds a Proxy for each row from the id in its column 1, loads it,
 * stores it in the inherited rows vector and then calls refresh; proxyAt, valueAt and indexOf read
 * back from that vector. The data source must be a ServerConnection, because reload casts it to
 * one.
 */
package calypso;

import java.util.Vector;

import calypso.proxies.Proxy;

/**
 * Table model listing proxies: column 0 holds the proxy name, column 1 the
 * number of its items.
 */

public class ProxyTableModel
        extends BaseTableModel {
	   private static String[] strings = new String[]{
	    decodeStrings("".toCharArray()), //replaces 0
	    decodeStrings("".toCharArray()), //replaces 1
	   };

  public ProxyTableModel(DataSource source) {
    super(source);
  }

  protected void initColumns() {
    columnNames = new String[2];
    columnNames[0] = Messages.get(626);
    columnNames[1] = Messages.get(627);
  }

  /**
   * Returns null instead of throwing when the row is past the end or the entry is not a Proxy.
   */
  protected Object proxyAt(int row) {
    Object o;
    if (row < rows.size()) {
      o = rows.get(row);
      if (o instanceof Proxy) {
        return o;
      }
    }
    return null;
  }

  protected Object valueAt(int row, int col) {
    Object o;
    if (row < rows.size()) {
      o = rows.get(row);
      if (o instanceof Proxy) {
        switch (col) {
          case 0:
            return ( (Proxy) o).getName();
          case 1:
            // The count is rendered as text, so a proxy with three items shows "3".
            return "" + ( (Proxy) o).getItems().size();
          default:
            break;
        }
      }
    }
    return "";
  }


  public void reload() {
    //need to generate new data
    try {
      //get the data from the server
      Vector proxyRows = new Proxy( (ServerConnection) source).fetchAll();
      if (Debug.isFlagO()) {
        System.out.println(strings[0] + proxyRows.size());
      }
      //re-init the data vector
      rows = new Vector(0);
      for (int i = 0; i < proxyRows.size(); ++i) {
        Vector proxyRow = (Vector) proxyRows.get(i);
        //column 1 holds the id
        Proxy proxy = new Proxy( (ServerConnection) source,
                                                  Integer.parseInt( (String) proxyRow.get(1)));
        proxy.load();
        rows.add(proxy);
      }
      
      refresh();
    }
    catch (Exception e) {
      System.err.println(strings[1] + e.toString());
      // On any failure the rows are replaced with an empty vector and refreshed, so proxies from
      // an earlier load stay hidden.
      rows = new Vector(0);
      refresh();
    }
  }

  public int indexOf(Object o) {
    if (o instanceof Proxy) {
      String name;
      name = ( (Proxy) o).getName();
      for (int i = 0, l = this.rows.size(); i < l; ++i) {
        // Matching is by name, not identity, so the first row whose name equals the argument's
        // name gives the index.
        if ( ( (Proxy) rows.get(i)).getName().compareTo(name) == 0) {
          return i;
        }
      }
          }
    return -1;
  }

  // strings are stored xor-encoded
  private static String decodeStrings(char[] s0) {
    int i = 0;
    // The early return keeps the do-while from indexing an empty array; otherwise each char is
    // XORed with one of five keys chosen by its index modulo 5.
    if (s0.length == 0) return "";
    do {
      s0[i] ^= (i%5 == 0) ? 29 : ((i%5 == 1) ? 92 : ((i%5 == 2) ? 113 : ((i%5 == 3) ? 118 : 21)));
      i++;
    } while (i < s0.length);
    return new String(s0).intern();
  }

}
