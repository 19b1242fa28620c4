/*
 * Drives RegistrationDialog through its buttons against a proxy store whose answers are keyed by
 * SQL text and whose batched writes are recorded as strings in writes. setUp refills the answers
 * before each test, and open builds the dialog with a content pane that accepts the blank layout
 * constraint. messages runs a step on the test thread while a second thread disposes and counts
 * the option-pane dialogs it shows. The tests then check accepted, getResult, the list contents
 * and writes.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RegistrationDialogTest
	{
	/** The test's database: answers each query by its text, records each write; a new user gets id 4. */
	final Map<String, Vector> answers = new HashMap<>( ) ;
	final List<String> writes = new ArrayList<>( ) ;
	final Object store = Proxy.newProxyInstance( getClass( ).getClassLoader( ),
		new Class[] { Context.class, ServerConnection.class }, ( p, m, a ) ->
			{
			// Any method whose name starts with "query" is answered by its first argument, the SQL
			// text; unknown text gets an empty Vector.
			if ( m.getName( ).startsWith( "query" ) )
				return answers.getOrDefault( a[ 0 ], new Vector( ) ) ;
			if ( m.getName( ).equals( "executePreparedBatch" ) )
				for ( int i = 0 ; i < ( ( Vector ) a[ 0 ] ).size( ) ; i++ )
					{
					Object[] v = ( Object[] ) ( ( Vector ) a[ 1 ] ).get( i ) ;
					// Each recorded write is the third space-separated word of its statement plus
					// the arguments, for example "users[alice, secret1]"; the asserts expect that
					// word to be the table name.
					writes.add( ( ( String ) ( ( Vector ) a[ 0 ] ).get( i ) ).split( " " )[ 2 ] + Arrays.toString( v ) ) ;
					// After a users write, the new name is added to the USERS answer with id 4, so
					// later lookups find it. This relies on setUp having put USERS.
					if ( writes.get( writes.size( ) - 1 ).startsWith( "users" ) )
						answers.get( USERS ).add( row( v[ 0 ].toString( ), "4" ) ) ;
					}
			// Methods returning boolean always report TRUE, and every other method returns null.
			return m.getReturnType( ) == boolean.class ? Boolean.TRUE : null ;
			} ) ;
	static final String USERS = "SELECT name, id FROM users ORDER BY name" ;
	/**
	 * JUnit makes a new instance for each test, so flags set on window, such as editMode, never
	 * carry over.
	 */
	MainWindow window = new MainWindow( null ) ;
	RegistrationDialog d ;

	static Vector row( String... values )
		{
		return new Vector( Arrays.asList( values ) ) ;
		}

	static Vector rows( Vector... rows )
		{
		return new Vector( Arrays.asList( rows ) ) ;
		}

	@BeforeEach
	void setUp( ) throws Exception
		{
		answers.put( "SELECT name, id FROM roles ORDER BY name", rows( row( "operator", "1" ), row( "viewer", "2" ) ) ) ;
		answers.put( "SELECT label, id FROM task ORDER BY label", rows( row( "g1", "11" ), row( "g2", "12" ) ) ) ;
		answers.put( "SELECT name, id FROM servers ORDER BY name", rows( row( "s1", "21" ), row( "s2", "22" ) ) ) ;
		answers.put( USERS, rows( row( "bob", "3" ) ) ) ;
		answers.put( "SELECT enabled FROM features WHERE name = ?", rows( row( "1" ) ) ) ;
		// The settings-tab test removes the features query's answer, and the tab then turns
		// disabled.
		answers.put( "SELECT name, value FROM registry", rows( row( "4", "4" ) ) ) ;
		answers.put( "SELECT kind, target_id FROM user_links WHERE user_id = ?", rows( row( "1", "1" ) ) ) ;
		// The second row is the one in the expected write "user_assignments[4, 1, value, name]".
		window.roles = rows( row( "r0", "v0" ), row( "name", "value" ) ) ;
		}

	/** The dialog as the program builds it, but for its content pane, which takes the blank layout
	 * constraint (STRINGS[24], the one blank literal that stops the dialog) as the centre. */
	RegistrationDialog open( ) throws Exception
		{
		return d = new RegistrationDialog( window, ( Context ) store, true, window.worker )
			{
			JPanel content ;

			public Container getContentPane( )
				{
				if ( content == null )
					{
					content = new JPanel( )
						{
						protected void addImpl( Component c, Object k, int i )
							{
							// Only the blank constraint is mapped to CENTER; every other
							// constraint passes through unchanged.
							super.addImpl( c, "".equals( k ) ? BorderLayout.CENTER : k, i ) ;
							}
						} ;
					// The panel is created once, on the first call, and placed in the real content
					// pane.
					super.getContentPane( ).add( content ) ;
					}
				return content ;
				}
			} ;
		}

	/** Runs the step and counts the message boxes it shows, closing each once it has been up for a while
	 * (closed at once, a box may go before its modal wait starts, which then never ends). */
	static int messages( Runnable step ) throws Exception
		{
		AtomicInteger shown = new AtomicInteger( ) ;
		AtomicBoolean done = new AtomicBoolean( ) ;
		java.util.Set<Window> seen = new java.util.HashSet<>( ) ;
		Thread closer = new Thread( ( ) ->
			{
			while ( !done.get( ) )
				{
				// seen.add returns false only for a window found on an earlier pass, so a box is
				// disposed on its second sighting, at least 20 ms after it first showed.
				for ( Window w : Window.getWindows( ) )
					if ( w instanceof JDialog && w.isShowing( )
						&& ( ( JDialog ) w ).getContentPane( ).getComponent( 0 ) instanceof JOptionPane && !seen.add( w ) )
						{
						w.dispose( ) ;
						shown.incrementAndGet( ) ;
						}
				try { Thread.sleep( 20 ) ; } catch ( InterruptedException e ) { }
				}
			} ) ;
		closer.start( ) ;
		// The step runs on the test thread, where a modal box blocks it until the closer disposes
		// that box.
		step.run( ) ;
		// done is set and the closer joined before reading the count, so no box found late is
		// missed.
		done.set( true ) ;
		closer.join( ) ;
		return shown.get( ) ;
		}

	void type( String name, String password, String confirm )
		{
		d.userNameField.setText( name ) ;
		d.passwordField.setText( password ) ;
		d.confirmField.setText( confirm ) ;
		}

	static void pick( JList list, int... items )
		{
		list.setSelectedIndices( items ) ;
		}

	static Vector items( JList list )
		{
		// Vector.equals compares element by element with any List, so the result can be compared
		// with Arrays.asList.
		return ListMoveListener.list( list ) ;
		}

	@Test
	void submitCreatesTheAccountWithItsRolesGroupsMembersAndSettings( ) throws Exception
		{
		open( ) ;
		type( "alice", "secret1", "secret1" ) ;
		pick( d.roleList, 0 ) ;
		d.roleAddButton.doClick( ) ;
		pick( d.firstList, 1 ) ;
		d.firstAddButton.doClick( ) ;
		pick( d.permList1, 0 ) ;
		d.permRemoveButton1.doClick( ) ;
		// The tab's stored settings: a stored row stops its build at the blank zone list, so they come after it.
		Vector stored = row( "5", "1", "a", "b", "c", "d", "5", "e", "f", "g" ) ;
		answers.put( "0", rows( stored ) ) ;
		d.settingsPanel.settings = stored ;
		d.setVisible( false ) ;
		assertEquals( 0, messages( d.submitButton::doClick ) ) ;
		assertTrue( d.accepted ) ;
		assertEquals( 4, d.getResult( ) ) ;
		assertFalse( d.isVisible( ) ) ;
		assertTrue( writes.contains( "users[alice, secret1]" ) ) ;
		// The ids come from setUp: operator is 1, g2 is 12 and s1 is 21, each written with the new
		// user's id 4.
		assertTrue( writes.contains( "user_links[4, 1, 1]" ) ) ;
		assertTrue( writes.contains( "user_links[4, 2, 12]" ) ) ;
		assertTrue( writes.contains( "user_links[4, 5, 21]" ) ) ;
		assertTrue( writes.contains( "user_assignments[4, 1, value, name]" ) ) ;
		List<String> settings = new ArrayList<>( ) ;
		// Option j must be written with stored value j, and after the removeIf the writes must be
		// exactly these, in this order.
		for ( int j = 0 ; j < stored.size( ) ; j++ )
			settings.add( "user_settings[4, " + d.settingsPanel.getOptions( ).get( j ) + ", " + stored.get( j ) + "]" ) ;
		writes.removeIf( w -> !w.startsWith( "user_settings" ) ) ;
		assertEquals( settings, writes ) ;
		assertEquals( Arrays.asList( "operator" ), d.getRoleNames( ) ) ;
		}

	@Test
	void inEditModeSubmitOnlySavesTheAccountAndItsRoles( ) throws Exception
		{
		window.editMode = true ;
		open( ) ;
		type( "alice", "secret1", "secret1" ) ;
		pick( d.firstList, 0 ) ;
		d.firstAddButton.doClick( ) ;
		assertEquals( 0, messages( d.submitButton::doClick ) ) ;
		assertTrue( d.accepted ) ;
		// In edit mode the group move adds no write, and only the users row is saved.
		assertEquals( Arrays.asList( "users[alice, secret1]" ), writes ) ;
		}

	@Test
	void cancelAcceptsNothing( ) throws Exception
		{
		open( ) ;
		type( "alice", "secret1", "secret1" ) ;
		d.cancelButton.doClick( ) ;
		assertFalse( d.accepted ) ;
		assertEquals( 0, d.getResult( ) ) ;
		assertTrue( writes.isEmpty( ) ) ;
		}

	@Test
	void buttonsMoveItemsBetweenTheListsTheySitUnder( ) throws Exception
		{
		open( ) ;
		pick( d.firstList, 0, 1 ) ;
		d.firstRemoveButton.doClick( ) ;
		pick( d.thirdList, 1 ) ;
		d.thirdAddButton.doClick( ) ;
		assertEquals( Arrays.asList( "g1" ), items( d.thirdList ) ) ;
		assertEquals( Arrays.asList( "g2" ), items( d.secondList ) ) ;
		assertEquals( Arrays.asList( 2, 1 ), d.getGroupSelection( ) ) ;
		pick( d.secondList, 0 ) ;
		d.secondRemoveButton.doClick( ) ;
		assertEquals( Arrays.asList( "g2" ), items( d.firstList ) ) ;
		pick( d.permList1, 1 ) ;
		d.permAddButton1.doClick( ) ;
		assertEquals( Arrays.asList( 0, 1 ), d.getMemberSelection( ) ) ;
		pick( d.permList2, 0 ) ;
		d.permAddButton2.doClick( ) ;
		assertEquals( Arrays.asList( 0, 1 ), d.getPermissionSelection( ) ) ;
		d.roleAddAllButton.doClick( ) ;
		assertEquals( Arrays.asList( "operator", "viewer" ), items( d.assignedRoleList ) ) ;
		d.roleRemoveAllButton.doClick( ) ;
		assertEquals( 2, items( d.roleList ).size( ) ) ;
		}

	@Test
	void aMoveIntoAChosenListIsRefusedPastTheItemCap( ) throws Exception
		{
		// The blank query text gets a one-row answer. With it, two roles are refused with one
		// message and both stay in roleList, while a single role is accepted.
		answers.put( "", rows( row( "65535" ) ) ) ;
		open( ) ;
		pick( d.roleList, 0, 1 ) ;
		assertEquals( 1, messages( d.roleAddButton::doClick ) ) ;
		assertEquals( 2, items( d.roleList ).size( ) ) ;
		pick( d.roleList, 0 ) ;
		assertEquals( 0, messages( d.roleAddButton::doClick ) ) ;
		pick( d.permList1, 0 ) ;
		assertEquals( 1, messages( d.permAddButton1::doClick ) ) ;
		pick( d.assignedRoleList, 0 ) ;
		d.roleRemoveButton.doClick( ) ;
		pick( d.permList1, 0 ) ;
		// The member move refused while a role was assigned passes once that role moves back, so
		// the limit counts both chosen lists.
		assertEquals( 0, messages( d.permAddButton1::doClick ) ) ;
		}

	@Test
	void submitRefusesABadNameOrPasswordAndSavesNothing( ) throws Exception
		{
		open( ) ;
		// The four inputs are a leading digit, the name Admin, a short password and a confirmation
		// that differs. Each must give exactly one message and leave accepted false.
		for ( String[] input : new String[][] { { "1alice", "secret1", "secret1" },
			{ "Admin", "secret1", "secret1" }, { "alice", "short", "short" }, { "alice", "secret1", "secret2" } } )
			{
			type( input[ 0 ], input[ 1 ], input[ 2 ] ) ;
			assertEquals( 1, messages( d.submitButton::doClick ), input[ 0 ] + input[ 1 ] + input[ 2 ] ) ;
			assertFalse( d.accepted ) ;
			}
		assertEquals( "", new String( d.passwordField.getPassword( ) ) ) ;
		// With the box ticked the password field turns read-only, and submit writes an empty
		// password, as in "users[alice, ]".
		d.sameAsPasswordBox.doClick( ) ;
		assertFalse( d.passwordField.isEditable( ) ) ;
		assertEquals( 0, messages( d.submitButton::doClick ) ) ;
		assertTrue( d.accepted ) ;
		assertTrue( writes.contains( "users[alice, ]" ) ) ;
		}

	@Test
	void submitRefusesAnExistingName( ) throws Exception
		{
		open( ) ;
		// bob is already in the USERS answer from setUp.
		type( "bob", "secret1", "secret1" ) ;
		assertEquals( 1, messages( d.submitButton::doClick ) ) ;
		assertFalse( d.accepted ) ;
		assertTrue( writes.isEmpty( ) ) ;
		}

	@Test
	void theSettingsTabIsOnlyOpenWhenTheStoreEnablesIt( ) throws Exception
		{
		// Tab 3 is enabled while the features query returns a row and disabled once it returns an
		// empty Vector.
		assertTrue( open( ).tabbedPane.isEnabledAt( 3 ) ) ;
		answers.remove( "SELECT enabled FROM features WHERE name = ?" ) ;
		assertFalse( open( ).tabbedPane.isEnabledAt( 3 ) ) ;
		}

	@Test
	void theAccountsMenuOpensTheDialogWhichStopsAtItsBlankLayoutConstraint( ) throws Exception
		{
		javax.swing.JMenu menu = null ;
		// The menu is found by its text "Accounts"; if there is none, menu stays null and the
		// click throws NullPointerException.
		for ( int i = 0 ; i < window.getJMenuBar( ).getMenuCount( ) ; i++ )
			if ( window.getJMenuBar( ).getMenu( i ).getText( ).equals( "Accounts" ) )
				menu = window.getJMenuBar( ).getMenu( i ) ;
		assertEquals( 1, messages( menu.getItem( 0 )::doClick ) ) ;
		}
	}
