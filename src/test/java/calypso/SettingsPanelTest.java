/*
 * Builds SettingsPanel for id 7 over a SettingsPanelTestStore that answers the item-list query
 * ("7", two columns) with Beta/200 and Alpha/100, and the item-detail query ("100", two columns)
 * with "Alpha unit"/255. The item list is expected sorted under a leading blank entry: "", Alpha,
 * Beta. Tests fire the listener classes directly with a null event and check commit through
 * store.updates. The colour preview window is disposed after each test.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The settings panel of id 7 as the program builds it. That build stops at the first layout
 * constraint, a blank literal, and the bundle's lists of names are blank too: the test names three
 * targets and the table's columns, and calls the listeners the build would attach as clicks would. */
class SettingsPanelTest
	{
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh store and update log.
	 */
	final SettingsPanelTestStore store = new SettingsPanelTestStore( ) ;
	SettingsPanel panel ;

	@AfterEach
	void close( )
		{
		if ( panel != null && panel.colorPreview != null )
			panel.colorPreview.dispose( ) ;
		}

	SettingsPanel panel( )
		{
		return panel( null ) ;
		}

	SettingsPanel panel( JDialog owner )
		{
		panel = new SettingsPanel( owner, 7, store.answer( "7", 2, new String[] { "Beta", "200" }, new String[] { "Alpha", "100" } )
			.answer( "100", 2, new String[] { "Alpha unit", "255" } ).db ) ;
		panel.zoneNames = new String[] { "F1", "F2", "F3" } ;
		panel.targetCombo.setModel( new DefaultComboBoxModel( panel.zoneNames ) ) ;
		// The default list starts with a blank entry. Targets that are assigned leave it and come
		// back when freed.
		panel.defaultCombo.setModel( new DefaultComboBoxModel( new String[] { "", "F1", "F2", "F3" } ) ) ;
		panel.columnNames = new Vector( Arrays.asList( "Target", "Item", "Code" ) ) ;
		( ( DefaultTableModel ) panel.table.getModel( ) ).setColumnIdentifiers( panel.columnNames ) ;
		return panel ;
		}

	/** Assigns Alpha to F2. */
	SettingsPanel assignAlpha( )
		{
		panel.targetCombo.setSelectedItem( "F2" ) ;
		// Index 1 of the sorted item list is Alpha, and index 2 is Beta.
		panel.typeCombo.setSelectedIndex( 1 ) ;
		new AssignButtonListener( panel ).actionPerformed( null ) ;
		return panel ;
		}

	static Vector items( ComboBoxModel m )
		{
		Vector v = new Vector( ) ;
		for ( int i = 0 ; i < m.getSize( ) ; i++ )
			v.add( m.getElementAt( i ) ) ;
		return v ;
		}

	@Test
	void anAssignedItemIsListedWithItsCodeAndSaved( )
		{
		panel( ) ;
		assignAlpha( ) ;
		// The code column shows the item number as 16 hex digits: 100 becomes "0000000000000064".
		assertEquals( Arrays.asList( "F2", "Alpha", "0000000000000064" ),
			( ( DefaultTableModel ) panel.table.getModel( ) ).getDataVector( ).get( 0 ) ) ;
		assertTrue( panel.commit( ) ) ;
		// updates keeps each write's first argument, so a batch appears as its Vector of
		// statements. The last one must hold two statements, the second ending in "2100".
		Vector batch = ( Vector ) store.updates.get( store.updates.size( ) - 1 ) ;
		assertEquals( 2, batch.size( ) ) ;
		assertTrue( batch.get( 1 ).toString( ).endsWith( "2100" ) ) ;
		}

	@Test
	void onlyChangedSettingsAreSavedWithTheDefaultTargetTakenByItsNumber( )
		{
		// A loaded row stops the build at the blank list of positions: the test gives the row after it.
		panel( ).settings = new Vector( Arrays.asList( "5", "0", "0", "", "", "", "5", "1", "1", "3" ) ) ;
		// After F2 is assigned, the default list becomes "", F1, F3, so F3 moves from index 3 to
		// index 2 while staying selected.
		panel.defaultCombo.setSelectedItem( "F3" ) ;
		assignAlpha( ) ;
		assertEquals( 2, panel.defaultCombo.getSelectedIndex( ) ) ;
		panel.spinnerA.setValue( 9 ) ;
		assertTrue( panel.commit( ) ) ;
		// The row is made (blank statement "7") before each load; the one update holds the counter only.
		assertEquals( Arrays.asList( "7", "97", "7" ), store.updates.stream( ).filter( u -> u instanceof String ).collect( java.util.stream.Collectors.toList( ) ) ) ;
		}

	@Test
	void choosingATargetShowsItsItemAndTheItemsDetails( )
		{
		panel( ) ;
		// Blanking the item and then choosing F2 must bring Alpha back and load its details
		// through the "100" query: 255 shows as "00000000000000ff".
		assignAlpha( ).typeCombo.setSelectedIndex( 0 ) ;
		new TargetComboListener( panel ).actionPerformed( null ) ;
		assertEquals( 1, panel.typeCombo.getSelectedIndex( ) ) ;
		assertEquals( "Alpha unit", panel.detailLabel1.getText( ) ) ;
		assertEquals( "00000000000000ff", panel.detailLabel2.getText( ) ) ;
		}

	@Test
	void anAssignedTargetLeavesTheDefaultListUntilRemoveTakesThePairOrClearTakesAll( )
		{
		panel( ) ;
		assignAlpha( ) ;
		assertEquals( Arrays.asList( "", "F1", "F3" ), items( panel.defaultCombo.getModel( ) ) ) ;
		// Remove takes the F2/Alpha pair and puts F2 back in the default list.
		new RemoveButtonListener( panel ).actionPerformed( null ) ;
		assertEquals( 0, panel.table.getRowCount( ) ) ;
		assertEquals( Arrays.asList( "", "F1", "F2", "F3" ), items( panel.defaultCombo.getModel( ) ) ) ;
		assignAlpha( ) ;
		panel.targetCombo.setSelectedItem( "F3" ) ;
		// Beta goes to F3, giving two rows. Clear then empties the table and restores every
		// target.
		panel.typeCombo.setSelectedIndex( 2 ) ;
		new AssignButtonListener( panel ).actionPerformed( null ) ;
		assertEquals( 2, panel.table.getRowCount( ) ) ;
		new ClearButtonListener( panel ).actionPerformed( null ) ;
		assertEquals( 0, panel.table.getRowCount( ) ) ;
		assertEquals( Arrays.asList( "", "F1", "F2", "F3" ), items( panel.defaultCombo.getModel( ) ) ) ;
		}

	@Test
	void anItemMovedToAnotherTargetKeepsOneRowOnceConfirmed( ) throws Exception
		{
		panel( ) ;
		assignAlpha( ) ;
		// Beta is assigned to F1. Then Alpha, already at F2, is assigned to the taken F1, which
		// asks a question in a modal box. That is why the move runs on its own thread.
		panel.targetCombo.setSelectedItem( "F1" ) ;
		panel.typeCombo.setSelectedIndex( 2 ) ;
		new AssignButtonListener( panel ).actionPerformed( null ) ;
		panel.typeCombo.setSelectedIndex( 1 ) ;
		Thread move = new Thread( ( ) -> new AssignButtonListener( panel ).actionPerformed( null ) ) ;
		move.start( ) ;
		JOptionPane question = null ;
		// Polls every 50 ms for up to about 5 seconds for the question box.
		for ( int i = 0 ; i < 100 && question == null ; i++ )
			{
			Thread.sleep( 50 ) ;
			for ( Window w : Window.getWindows( ) )
				if ( w.isShowing( ) && w instanceof JDialog && ( ( JDialog ) w ).getContentPane( ).getComponentCount( ) > 0
					&& ( ( JDialog ) w ).getContentPane( ).getComponent( 0 ) instanceof JOptionPane )
					question = ( JOptionPane ) ( ( JDialog ) w ).getContentPane( ).getComponent( 0 ) ;
			}
		Thread.sleep( 200 ) ;
		JOptionPane yes = question ;
		// Choosing the first option on the event thread closes the box and hands the answer to the
		// waiting move. Once confirmed, Beta's row and Alpha's F2 row must both be gone, leaving
		// only F1/Alpha, and F2 returns to the default list.
		javax.swing.SwingUtilities.invokeAndWait( ( ) -> yes.setValue( yes.getOptions( )[ 0 ] ) ) ;
		move.join( 5000 ) ;
		assertEquals( Arrays.asList( Arrays.asList( "F1", "Alpha", "0000000000000064" ) ),
			( ( DefaultTableModel ) panel.table.getModel( ) ).getDataVector( ) ) ;
		assertEquals( Arrays.asList( "", "F2", "F3" ), items( panel.defaultCombo.getModel( ) ) ) ;
		}

	@Test
	void countersWrapAndTheRadioPairsLockTheirChoices( )
		{
		panel( ) ;
		// The counters wrap within 3..99: the next value after 99 is 3, and the value before 3 is
		// 99.
		panel.spinnerA.setValue( 99 ) ;
		assertEquals( 3, panel.spinnerA.getNextValue( ) ) ;
		panel.spinnerB.setValue( 3 ) ;
		assertEquals( 99, panel.spinnerB.getPreviousValue( ) ) ;
		// The radio buttons' groups are made after the blank constraint: the test sets both of a pair.
		panel.radioA.setSelected( true ) ;
		panel.radioC.setSelected( true ) ;
		// With radioA, radioC enables spinnerB and radioD disables it. radioB disables radioAll
		// and radioC, and radioA enables them again.
		new RadioCListener( panel ).actionPerformed( null ) ;
		assertTrue( panel.spinnerB.isEnabled( ) ) ;
		panel.radioC.setSelected( false ) ;
		panel.radioD.setSelected( true ) ;
		new RadioDListener( panel ).actionPerformed( null ) ;
		assertFalse( panel.spinnerB.isEnabled( ) ) ;
		panel.radioA.setSelected( false ) ;
		panel.radioB.setSelected( true ) ;
		new RadioBListener( panel ).actionPerformed( null ) ;
		assertFalse( panel.radioAll.isEnabled( ) || panel.radioC.isEnabled( ) ) ;
		panel.radioB.setSelected( false ) ;
		panel.radioA.setSelected( true ) ;
		new RadioAListener( panel ).actionPerformed( null ) ;
		assertTrue( panel.radioAll.isEnabled( ) && panel.radioC.isEnabled( ) ) ;
		}

	@Test
	void previewShowsTheChosenColours( )
		{
		panel( ) ;
		// The preview opens colorPreview showing the current colours, black for the content
		// background.
		new PreviewButtonListener( panel ).actionPerformed( null ) ;
		assertTrue( panel.colorPreview.isShowing( ) ) ;
		assertEquals( java.awt.Color.black, panel.colorPreview.getContentPane( ).getBackground( ) ) ;
		}

	@Test
	void eachColourListLeavesOutTheOthersChoice( )
		{
		panel( ) ;
		// Each colour list holds every name except the other list's choice. Choosing blue on the
		// left makes the right list black, red. Choosing black on the right makes the left list
		// blue, red.
		panel.colorNames = new String[] { "black", "blue", "red" } ;
		panel.leftCombo.setModel( new DefaultComboBoxModel( new String[] { "black", "blue" } ) ) ;
		panel.rightCombo.setModel( new DefaultComboBoxModel( new String[] { "blue", "red" } ) ) ;
		panel.leftSelection = "black" ;
		panel.rightCombo.setSelectedItem( panel.rightSelection = "red" ) ;
		panel.leftCombo.setSelectedItem( "blue" ) ;
		new LeftComboListener( panel ).actionPerformed( null ) ;
		assertEquals( Arrays.asList( "black", "red" ), items( panel.rightCombo.getModel( ) ) ) ;
		panel.rightCombo.setSelectedItem( "black" ) ;
		new RightComboListener( panel ).actionPerformed( null ) ;
		assertEquals( Arrays.asList( "blue", "red" ), items( panel.leftCombo.getModel( ) ) ) ;
		}

	@Test
	void theStoredSettingsAreHandedOnByName( )
		{
		// A ten-column answer to query "7" is the stored settings row. getOptions must have ten
		// entries, and getValues must return the row unchanged.
		String[] row = { "5", "2", "0", "", "", "", "7", "1", "9", "3" } ;
		store.answer( "7", 10, row ) ;
		panel( ) ;
		assertEquals( 10, panel.getOptions( ).size( ) ) ;
		assertEquals( Arrays.asList( row ), panel.getValues( ) ) ;
		}

	@Test
	void newItemsFromTheSourceJoinTheListInOrderTheLockedPanelTakesNoMoreAndTheFlagsArePreset( ) throws Exception
		{
		// The source query for ids 50 and 300 names Gamma and Aardvark. fillFromSource with true
		// merges them into the sorted list.
		store.answer( "(50, 300)", 2, new String[] { "Gamma", "300" }, new String[] { "Aardvark", "50" } ) ;
		assertTrue( panel( ).fillFromSource( new Vector( Arrays.asList( "50", "300" ) ), true, 1 ) ) ;
		assertEquals( Arrays.asList( "", "Aardvark", "Alpha", "Beta", "Gamma" ), items( panel.typeCombo.getModel( ) ) ) ;
		panel.disablePanel( ) ;
		assertFalse( panel.typeCombo.isEnabled( ) || panel.targetCombo.isEnabled( ) || panel.assignButton.isEnabled( ) ) ;
		// The multimedia tab is made after the blank constraint: the test gives it its options.
		panel.mediaEditor = new calypso.tools.multimedia.OptionsPanel( "7", store.db ) ;
		// The existing comment gives the order of the flags, so false, true, false must select
		// only the first box.
		panel.applyFlags( false, true, false ) ;
		// applyFlags hands its flags on as the second, first and third option box
		List<Boolean> boxes = new ArrayList<>( ) ;
		for ( String box : new String[] { "firstBox", "secondBox", "thirdBox" } )
			{
			// The boxes are read by reflection, since only their names are known here.
			java.lang.reflect.Field f = panel.mediaEditor.getClass( ).getDeclaredField( box ) ;
			f.setAccessible( true ) ;
			boxes.add( ( ( javax.swing.JCheckBox ) f.get( panel.mediaEditor ) ).isSelected( ) ) ;
			}
		assertEquals( Arrays.asList( true, false, false ), boxes ) ;
		}

	@Test
	void itemsRemovedAtTheSourceLeaveTheListAndTheTableAndFreeTheirTargets( ) throws Exception
		{
		// fillFromSource with false removes id 100. Its query names Alpha, and the Alpha item, its
		// F2 row and F2's place outside the default list must all be undone.
		store.answer( "(100)", 2, new String[] { "Alpha", "100" } ) ;
		// The panel is owned by the dialog that RegistrationDialogTest's open() returns.
		panel( new RegistrationDialogTest( ).open( ) ) ;
		assertTrue( assignAlpha( ).fillFromSource( new Vector( Arrays.asList( "100" ) ), false, 1 ) ) ;
		assertEquals( Arrays.asList( "", "Beta" ), items( panel.typeCombo.getModel( ) ) ) ;
		assertEquals( 0, panel.table.getRowCount( ) ) ;
		assertEquals( Arrays.asList( "", "F1", "F2", "F3" ), items( panel.defaultCombo.getModel( ) ) ) ;
		}

	@Test
	void aFailedItemListLeavesOnlyTheEmptyItemAndNothingToSave( )
		{
		// The stored settings can't be read either.
		panel = new SettingsPanel( null, 7, store.fail( "7", 2 ).fail( "7", 10 ).db ) ;
		assertEquals( 1, panel.typeCombo.getItemCount( ) ) ;
		assertFalse( panel.commit( ) ) ;
		}
	}
