/*
 * Checks that ProxyTableModel.reload builds one row per proxy from a store whose answers are
 * queued in query order: the proxy list, then for each proxy its lookup and its items.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProxyTableModelTest
	{
	@Test
	void listsTheProxiesWithTheirItemCounts( )
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( )
			.answer( new String[] { "alpha", "1" }, new String[] { "beta", "2" } )
			.answer( new String[] { "alpha" } ).answer( new String[] { "i1" }, new String[] { "i2" } )
			.answer( new String[] { "beta" } ).answer( new String[] { "j1" } ) ;
		ProxyTableModel proxies = new ProxyTableModel( store.as( DataSource.class ) ) ;
		Settings.singlePass = true ;
		try
			{
			proxies.reload( ) ;
			assertEquals( 1, proxies.indexOf( proxies.proxyAt( 1 ) ) ) ;
			}
		finally
			{
			Settings.singlePass = false ;
			}
		assertEquals( 2, proxies.getRowCount( ) ) ;
		assertEquals( "beta", proxies.getValueAt( 1, 0 ) ) ;
		// The count column comes from the item answers: alpha has i1 and i2, giving "2" in row 0,
		// and beta has only j1, giving "1" in row 1.
		assertEquals( "2", proxies.getValueAt( 0, 1 ) ) ;
		assertEquals( "1", proxies.getValueAt( 1, 1 ) ) ;
		assertEquals( 2, ( ( Object[] ) store.parameters.get( 2 ) )[ 0 ] ) ;
		}
	}
