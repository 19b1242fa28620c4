/*
 * Tests MultimediaDialog's start gate, its operations and its help box over a
 * SettingsPanelTestStore. The gate checkStatus asks a blank one-column query for each entry,
 * source first then target. With two answers queued, the first is taken once and the second
 * answers every later call. Modal boxes and dialogs are opened from other threads or inside
 * invokeAndWait, and result() polls for the message box and closes it.
 */
package calypso.tools.multimedia;

import static org.junit.jupiter.api.Assertions.*;

import calypso.SettingsPanelTestStore;
import java.awt.Window;
import java.lang.reflect.Method;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The multimedia dialog. Its build stops at its first layout constraint, a blank literal, before
 * its two panels: the test adds them and runs the gate as the build would next. */
class MultimediaDialogTest
	{
	SettingsPanelTestStore store = new SettingsPanelTestStore( ) ;
	MultimediaDialog dialog ;

	@AfterEach
	void close( )
		{
		// Each test has set dialog by now, through dialog() or by finding the open window.
		dialog.dispose( ) ;
		}

	MultimediaDialog dialog( String value ) throws Exception
		{
		dialog = new MultimediaDialog( null, store.db ) ;
		// Both entries share the value and the store, so the gate's answers alone decide which
		// start button is on.
		dialog.sourceEntry = new SelectionPanel( dialog, value, store.db ) ;
		dialog.targetEntry = new SelectionPanel( dialog, value, store.db ) ;
		Method gate = MultimediaDialog.class.getDeclaredMethod( "checkStatus" ) ;
		gate.setAccessible( true ) ;
		gate.invoke( dialog ) ;
		return dialog ;
		}

	/** Waits for the result box, closes it and gives its message type. */
	static int result( ) throws Exception
		{
		// Polls every 50 ms for about 5 seconds and returns -1 if no box appears.
		for ( int i = 0 ; i < 100 ; i++ )
			{
			Thread.sleep( 50 ) ;
			for ( Window w : Window.getWindows( ) )
				if ( w instanceof JDialog && w.isShowing( ) && ( ( JDialog ) w ).getContentPane( ).getComponentCount( ) > 0
					&& ( ( JDialog ) w ).getContentPane( ).getComponent( 0 ) instanceof JOptionPane )
					{
					int type = ( ( JOptionPane ) ( ( JDialog ) w ).getContentPane( ).getComponent( 0 ) ).getMessageType( ) ;
					w.dispose( ) ;
					return type ;
					}
			}
		return -1 ;
		}

	@Test
	void anOperationRunsWithProgressAndReportsItsResult( ) throws Exception
		{
		// The gate sees "1" for the source and "64" for the target.
		store.answer( "", 1, new String[] { "1" } ).answer( "", 1, new String[] { "64" } ) ;
		dialog( "clip" ) ;
		boolean[] seen = new boolean[ 2 ] ;
		SwingUtilities.invokeAndWait( ( ) ->
			{
			dialog.startOperation( 0 ) ;
			// Read inside the same event-thread task, so the progress dialog and the disabled
			// start button are seen while the operation is still running.
			seen[ 0 ] = dialog.progressDialog.isShowing( ) ;
			seen[ 1 ] = dialog.targetEntry.startButton.isEnabled( ) ;
			} ) ;
		assertTrue( seen[ 0 ] ) ;
		assertFalse( seen[ 1 ] ) ;
		assertEquals( JOptionPane.INFORMATION_MESSAGE, result( ) ) ;
		// The empty task runs after any cleanup the result queued: the progress dialog must be
		// cleared and the start button enabled again.
		SwingUtilities.invokeAndWait( ( ) -> { } ) ;
		assertNull( dialog.progressDialog ) ;
		assertTrue( dialog.targetEntry.startButton.isEnabled( ) ) ;
		// A blank value must end the next operation with an error box.
		dialog.targetEntry.valueField.setText( " " ) ;
		SwingUtilities.invokeAndWait( ( ) -> dialog.startOperation( 1 ) ) ;
		assertEquals( JOptionPane.ERROR_MESSAGE, result( ) ) ;
		}

	@Test
	void theSettingsTabOpensTheDialogWhoseButtonClosesItAndReloadsTheOptions( ) throws Exception
		{
		// The one-column "7" answer is read when the tab is built.
		store.answer( "7", 1, new String[] { "7" } ) ;
		MultimediaPanel tab = new MultimediaPanel( null, 7, store.db ) ;
		// The tab's build stops at its first blank layout constraint, before its options panel.
		tab.optionsPanel = new OptionsPanel( "7", store.db ) ;
		Method detect = OptionsPanel.class.getDeclaredMethod( "detectMode" ) ;
		detect.setAccessible( true ) ;
		detect.invoke( tab.optionsPanel ) ;
		// The listener opens a modal dialog and blocks, so it runs off the test thread, and the
		// test polls for the showing dialog.
		Thread open = new Thread( ( ) -> new OpenDialogListener( tab ).actionPerformed( null ) ) ;
		open.start( ) ;
		for ( int i = 0 ; i < 100 && dialog == null ; i++ )
			{
			Thread.sleep( 50 ) ;
			for ( Window w : Window.getWindows( ) )
				if ( w instanceof MultimediaDialog && w.isShowing( ) )
					dialog = ( MultimediaDialog ) w ;
			}
		assertTrue( dialog.isModal( ) ) ;
		store.answer( "7", 3, new String[] { "", "x", "" } ) ;  // the stored options change while the dialog is open
		// Closing must end the listener's modal wait and reload the options from the three-column
		// answer given meanwhile, giving boxes true, false, true.
		new CloseButtonListener( dialog ).actionPerformed( null ) ;
		open.join( 5000 ) ;
		assertFalse( open.isAlive( ) ) ;
		assertEquals( java.util.Arrays.asList( true, false, true ), java.util.Arrays.asList( tab.optionsPanel.firstBox.isSelected( ),
			tab.optionsPanel.secondBox.isSelected( ), tab.optionsPanel.thirdBox.isSelected( ) ) ) ;
		}

	@Test
	void helpWithoutItsFileShowsTheErrorBox( ) throws Exception
		{
		dialog( "clip" ) ;
		// The help error box is modal, so it is raised from its own thread.
		new Thread( ( ) -> new HelpButtonListener( dialog ).actionPerformed( null ) ).start( ) ;
		assertEquals( JOptionPane.ERROR_MESSAGE, result( ) ) ;
		}

	@Test
	void theGateTakesTheSourceAtZeroAndTheTargetWithoutBitSix( ) throws Exception
		{
		// The source answer 0 turns its start off. The target's rows 3 and 64 turn its start on.
		store.answer( "", 1, new String[] { "0" } ).answer( "", 1, new String[] { "3" }, new String[] { "64" } ) ;
		dialog( "clip" ) ;
		assertFalse( dialog.sourceEntry.startButton.isEnabled( ) ) ;
		assertTrue( dialog.targetEntry.startButton.isEnabled( ) ) ;
		dialog.dispose( ) ;
		// dialog() reads store.db when called, so the new dialog uses the new answers: source 2
		// turns on, target 63, without the 64 bit, turns off.
		store = new SettingsPanelTestStore( ).answer( "", 1, new String[] { "2" } ).answer( "", 1, new String[] { "63" } ) ;
		dialog( "clip" ) ;
		assertTrue( dialog.sourceEntry.startButton.isEnabled( ) ) ;
		assertFalse( dialog.targetEntry.startButton.isEnabled( ) ) ;
		// While busy, enabling the entry's controls must still leave its start button off.
		dialog.setBusy( true ) ;
		dialog.targetEntry.setControlsEnabled( true ) ;
		assertFalse( dialog.targetEntry.startButton.isEnabled( ) ) ;
		}

	@Test
	void aFailingGateTakesBoth( ) throws Exception
		{
		// When the gate query fails, both start buttons must stay off.
		store.fail( "", 1 ) ;
		dialog( "clip" ) ;
		assertFalse( dialog.sourceEntry.startButton.isEnabled( ) || dialog.targetEntry.startButton.isEnabled( ) ) ;
		}
	}
