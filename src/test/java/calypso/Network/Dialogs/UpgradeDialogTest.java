/*
 * Opens UpgradeDialog through MainWindow's Upgrade menu with the program pointed at a DeviceStub,
 * then drives its parts directly. The tests cover help, an upgrade run through the dialog's
 * ConnectionWorker, closing, progress messages and the details window, unattended selection, and
 * main. Windows open on the Swing event thread while the tests run on their own thread. The
 * helpers therefore poll for showing windows, flush the event queue with settle before reading
 * widgets, and close message boxes the dialog owns. Every window is disposed after each test so
 * none leaks into the next.
 */
package calypso.Network.Dialogs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import calypso.MainWindow;
import calypso.Configuration.AppConfig;
import stubs.DeviceStub;

/** The upgrade dialog as the main window opens it, against the device stand-in on loopback. The program's
 * database can't be opened (its driver's name is a blank literal), so the dialog has no products, no
 * targets and no built view: the tests take the steps that follow directly. */
class UpgradeDialogTest
	{
	DeviceStub device ;
	MainWindow window ;

	@BeforeEach
	void start( ) throws Exception
		{
		device = new DeviceStub( 0 ).start( ) ;
		// The property is set before the MainWindow is made, so its worker connects to this
		// DeviceStub.
		System.setProperty( "calypso.device.port", "" + device.getPort( ) ) ;
		window = new MainWindow( null ) ;
		}

	@AfterEach
	void stop( ) throws Exception
		{
		device.close( ) ;
		// Disposes every window, the dialog and any message boxes included, so later tests find
		// only their own.
		for ( Window w : Window.getWindows( ) )
			w.dispose( ) ;
		}

	/** Opens the dialog through the main window's Upgrade menu. */
	UpgradeDialog open( ) throws Exception
		{
		// Finds the menu by its text and clicks its first item on the event thread; invokeAndWait
		// returns once the click has run.
		for ( int i = 0 ; i < window.getJMenuBar( ).getMenuCount( ) ; i++ )
			if ( window.getJMenuBar( ).getMenu( i ).getText( ).equals( "Upgrade" ) )
				SwingUtilities.invokeAndWait( window.getJMenuBar( ).getMenu( i ).getItem( 0 )::doClick ) ;
		return showing( ) ;
		}

	/** The upgrade dialog on the screen, once there is one. */
	static UpgradeDialog showing( ) throws Exception
		{
		// An array lets the polling lambda hand back the dialog.
		UpgradeDialog[] found = { null } ;
		ServerAddressDialogTest.await( ( ) ->
			{
			for ( Window w : Window.getWindows( ) )
				if ( w instanceof UpgradeDialog && w.isShowing( ) )
					found[0] = ( UpgradeDialog ) w ;
			return found[0] != null ;
			} ) ;
		return found[0] ;
		}

	/** Messages posted to the dialog are shown on the event thread. */
	static void settle( ) throws Exception
		{
		// Returns once everything queued on the event thread before it has run, so widget state
		// set by posted messages can then be read.
		SwingUtilities.invokeAndWait( ( ) -> { } ) ;
		}

	/** Waits for a message box over the dialog and closes it. */
	static void closeBox( UpgradeDialog dialog ) throws Exception
		{
		ServerAddressDialogTest.await( ( ) ->
			{
			for ( Window w : Window.getWindows( ) )
				if ( w instanceof JDialog && w.getOwner( ) == dialog && w.isShowing( ) )
					{
					w.dispose( ) ;
					return true ;
					}
			return false ;
			} ) ;
		}

	/** The help link's listener opens the help file in the browser; its path is a blank literal, so the dialog says it is missing. */
	@Test
	void theHelpLinkOpensTheHelpFileOrSaysItIsMissing( ) throws Exception
		{
		UpgradeDialog dialog = open( ) ;
		// This runs later on the event thread, since the box it raises would block this thread.
		SwingUtilities.invokeLater( ( ) -> new HelpListener( dialog ).actionPerformed( null ) ) ;
		closeBox( dialog ) ;
		}

	@Test
	void anUpgradeRunsOnTheDialogsWorkerAndItsEndReachesTheDialog( ) throws Exception
		{
		UpgradeDialog dialog = open( ) ;
		// A one-entry archive whose comment is "5", the same number passed to startUpgrade.
		File file = File.createTempFile( "upgrade", ".zip" ) ;
		try ( ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( file ) ) )
			{
			zip.setComment( "5" ) ;
			zip.putNextEntry( new ZipEntry( "step.bin" ) ) ;
			zip.write( 1 ) ;
			}
		// One target row: a name, and the DeviceStub's id as text.
		Vector rows = new Vector( Arrays.asList( new Vector( Arrays.asList( "device", "" + device.id ) ) ) ) ;
		// Close is disabled first, so its re-enabling shows that the run has ended.
		dialog.closeButton.setEnabled( false ) ;
		assertTrue( UpgradeDialog.getNetwork( dialog ).startUpgrade( dialog, rows, file, 5, true ) ) ;
		// The run's first line is the '#' header; its second is a blank literal, on which the run stops
		// (UpgradeDownloadTask.log) and the dialog shows the error.
		closeBox( dialog ) ;
		// The error reaches the dialog on the run's thread, which enables Close before it fills the bar.
		ServerAddressDialogTest.await( ( ) -> dialog.closeButton.isEnabled( ) && dialog.totalProgressBar.getValue( ) == 100 ) ;
		settle( ) ;
		// The details window holds the run's log, starting with the '#' header line.
		assertTrue( UpgradeDialog.getProgressDialog( dialog ).getText( ).startsWith( "#\n" ) ) ;
		assertEquals( 100, dialog.totalProgressBar.getValue( ) ) ;
		}

	@Test
	void closingTheIdleDialogKeepsTheFolderAndLetsTheWindowOpenANewOne( ) throws Exception
		{
		// The last directory is saved before opening and changed afterwards, so closing must write
		// back the folder the dialog started with.
		Object folder = new AppConfig( ).getLastDirectory( ) ;
		UpgradeDialog dialog = open( ) ;
		new AppConfig( ).setLastDirectory( folder + "x" ) ;
		UpgradeDialog.closeFor( dialog ) ;
		assertFalse( dialog.isVisible( ) ) ;
		// The folder comes back in the form File gives the saved value.
		assertEquals( new File( folder.toString( ) ).toString( ), new AppConfig( ).getLastDirectory( ) ) ;
		// The main window makes a new dialog rather than reusing the closed one.
		assertNotSame( dialog, open( ) ) ;
		}

	@Test
	void theLogWindowGetsEveryLineAndTheDialogShowsThem( ) throws Exception
		{
		UpgradeDialog dialog = open( ) ;
		// Lines starting with "@" set the info label, numeric lines set the bar's value, and "#"
		// lines set the percent label, each shown without its prefix.
		dialog.onProgressMessage( new Vector( Arrays.asList( "@starting" ) ) ) ;
		dialog.onProgressMessage( new Vector( Arrays.asList( "42" ) ) ) ;
		dialog.onProgressMessage( new Vector( Arrays.asList( "#device 1" ) ) ) ;
		settle( ) ;
		assertEquals( "starting", dialog.infoLabel.getText( ) ) ;
		assertEquals( 42, dialog.totalProgressBar.getValue( ) ) ;
		assertEquals( "device 1", dialog.percentLabel.getText( ) ) ;
		// The details window shows every line in order, each ended by a newline.
		new DetailsListener( dialog ).actionPerformed( null ) ;
		assertTrue( UpgradeDialog.getProgressDialog( dialog ).isShowing( ) ) ;
		assertEquals( "@starting\n42\n#device 1\n", UpgradeDialog.getProgressDialog( dialog ).getText( ) ) ;
		}

	@Test
	void theUnattendedRunForAProductItDoesNotKnowClosesTheDialog( ) throws Exception
		{
		UpgradeDialog dialog = open( ) ;
		// An unknown product closes the dialog, and the next open gives a new one.
		dialog.autoSelect( "no such product" ) ;
		assertFalse( dialog.isVisible( ) ) ;
		assertNotSame( dialog, open( ) ) ;
		}

	@Test
	void mainOpensTheDialogOnTheProgramsMainWindow( ) throws Exception
		{
		// This window is disposed so that the only MainWindow afterwards is the one main makes.
		window.dispose( ) ;
		Thread main = new Thread( ( ) -> UpgradeDialog.main( new String[ 0 ] ) ) ;
		main.start( ) ;
		// Waits at most 10 seconds, by which time main must have returned.
		main.join( 10000 ) ;
		// main has returned, leaving the dialog showing on the main window it made and gave its icon
		assertFalse( main.isAlive( ) ) ;
		assertNotNull( assertInstanceOf( MainWindow.class, showing( ).getOwner( ) ).getIconImage( ) ) ;
		// Resets the look and feel so later tests in the same JVM run under the cross-platform
		// one.
		javax.swing.UIManager.setLookAndFeel( javax.swing.UIManager.getCrossPlatformLookAndFeelClassName( ) ) ;
		}
	}
