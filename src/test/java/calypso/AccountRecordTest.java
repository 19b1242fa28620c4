/*
 * Tests AccountRecord against a ResultsPanelTestStore that answers queries from the rows given to
 * answer and records each call and parameter set. The account helper loads account 7 and then
 * clears those records, so each test sees only its own calls. The tests cover listing, loading
 * into rows and table columns, saving with a key derived from the id, and authenticating. For
 * authentication, a changed key is checked against a DeviceStub server through MainWindow's
 * connection worker and is stored only when that server agrees.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import calypso.Network.ConnectionWorker;
import calypso.Utilities.AppUtils;

class AccountRecordTest
	{
	/** Account 7 loaded with the key "new" and the given type; the store then holds the given answers. */
	static AccountRecord account( ResultsPanelTestStore store, String type ) throws ConnectionException
		{
		// The six answers are the account row (name, key "new", a count, the type), four lists,
		// and a four-column row that getRows later returns.
		store.answer( new String[] { "Ann", "new", "3", type } ).answer( new String[] { "a", "b", "c" } )
			.answer( new String[] { "e", "f", "g" } ).answer( new String[] { "n1", "n2" } ).answer( new String[] { "c1", "c2" } )
			.answer( new String[] { "s", "v", "t", "4" } ) ;
		AccountRecord record = new AccountRecord( store.as( ClientInfo.class ), "7" ) ;
		assertTrue( record.load( ) ) ;
		// With calls and parameters cleared here, a test's indexes count from the record's first
		// call after loading.
		store.calls.clear( ) ;
		store.parameters.clear( ) ;
		return record ;
		}

	@Test
	void listsAccounts( ) throws ConnectionException
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( ).answer( new String[] { "k1", "Ann" } ) ;
		AccountRecord all = new AccountRecord( store.as( ClientInfo.class ) ) ;
		// queryAll's rows are lists, and the answered "Ann" sits in the second column.
		assertEquals( "Ann", ( ( List ) all.queryAll( ).get( 0 ) ).get( 1 ) ) ;
		all.queryByType( 19 ) ;
		// The fourth recorded call, counting those queryAll made, is the type query naming 19.
		assertEquals( "queryRows 19", store.calls.get( 3 ) ) ;
		}

	@Test
	void loadsAndShowsAnAccount( ) throws ConnectionException
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( ) ;
		AccountRecord record = account( store, "13" ) ;
		// getRows keeps the last answer's row but passes its second value through AppUtils.encode.
		assertEquals( List.of( "s", AppUtils.encode( "v" ), "t", "4" ), record.getRows( ).get( 0 ) ) ;
		// Row 1 of buildTable joins the first, second and fourth lists with ", " and ends with the
		// encoded account id "7".
		assertEquals( List.of( "a, b, c", "e, f, g", "c1, c2", AppUtils.encode( "7" ) ), record.buildTable( ).get( 1 ) ) ;
		// With type 19 the same row has six columns instead of four.
		assertEquals( 6, ( ( List ) account( store, "19" ).buildTable( ).get( 1 ) ).size( ) ) ;
		store.answer( new String[] { "Ann", "k", "3", "19" } ) ;
		// Account 8, answered only with an account row whose key is "k", doesn't load.
		assertFalse( new AccountRecord( store.as( ClientInfo.class ), "8" ).load( ) ) ;
		}

	@Test
	void savesAnAccountWithItsDerivedKey( ) throws ConnectionException
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( ) ;
		assertTrue( new AccountRecord( store.as( ClientInfo.class ), "5" ).save( ) ) ;
		Object[] saved = store.parameters.get( 0 ) ;
		// The save passes 23 parameters: the id as a long first, and at index 13 the key derived
		// from the id, characters 6 to 11 of AppUtils.encode("5").
		assertEquals( 23, saved.length ) ;
		assertEquals( 5L, saved[ 0 ] ) ;
		assertEquals( AppUtils.encode( "5" ).substring( 6, 12 ), saved[ 13 ] ) ;
		assertTrue( store.calls.contains( "commit" ) ) ;
		// Once the account is loaded, save keeps the loaded key "new" at index 13 and the first
		// list's first value at index 1.
		assertTrue( account( store, "19" ).save( ) ) ;
		assertEquals( "new", store.parameters.get( 0 )[ 13 ] ) ;
		assertEquals( "a", store.parameters.get( 0 )[ 1 ] ) ;
		}

	@Test
	void authenticatesTheAccountsKey( ) throws Exception
		{
		ResultsPanelTestStore store = new ResultsPanelTestStore( ) ;
		AccountRecord record = account( store, "19" ) ;
		// The stored key answered here equals the loaded one, so authenticate succeeds even with
		// no connection and writes nothing.
		store.answer( new String[] { "new" } ) ;
		assertTrue( record.authenticate( null ) ) ;
		assertTrue( store.parameters.isEmpty( ) ) ;
		// a changed key: the program's server connection asks the stand-in server, pointed at by the setting
		stubs.DeviceStub server = new stubs.DeviceStub( 0 ).start( ) ;
		// The property must be set before MainWindow is built, so that its ConnectionWorker
		// reaches this DeviceStub's port.
		System.setProperty( "calypso.device.port", "" + server.getPort( ) ) ;
		try
			{
			ConnectionWorker worker = new MainWindow( null ).worker ;
			// authenticate succeeds only once the server's key for account 7 equals the loaded key
			// "new"; with "other" it throws and stores nothing.
			server.keys.put( "7", "other" ) ;
			store.answer( new String[] { "old" } ) ;
			assertThrows( ConnectionException.class, ( ) -> record.authenticate( worker ) ) ;
			assertTrue( store.parameters.isEmpty( ) ) ;
			server.keys.put( "7", "new" ) ;
			store.answer( new String[] { "old" } ) ;
			assertTrue( record.authenticate( worker ) ) ;
			// The write pairs the loaded key with the id as a long, then commits.
			assertEquals( List.of( "new", 7L ), List.of( store.parameters.get( 0 ) ) ) ;
			assertTrue( store.calls.contains( "commit" ) ) ;
			}
		finally
			{
			// This is cleared in finally, so a failed assertion doesn't leave later tests pointed
			// at the closed port.
			System.clearProperty( "calypso.device.port" ) ;
			server.close( ) ;
			}
		// with no connection a changed key can't be verified, and isn't stored
		store.answer( new String[] { "old" } ) ;
		// With a null worker a changed key throws, and the parameter count stays at the one
		// earlier write.
		assertThrows( ConnectionException.class, ( ) -> record.authenticate( null ) ) ;
		assertEquals( 1, store.parameters.size( ) ) ;
		// A failing store makes authenticate throw as well.
		store.failing = true ;
		assertThrows( ConnectionException.class, ( ) -> record.authenticate( null ) ) ;
		}
	}
