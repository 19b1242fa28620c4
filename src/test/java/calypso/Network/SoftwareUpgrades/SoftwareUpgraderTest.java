/*
 * Runs SoftwareUpgrader for single targets against a DeviceStub on loopback, and
 * ConnectionWorker.startUpgrade for two targets. The upgrade helper writes the step files,
 * prepares the worker's temp directory and stored entry, and runs the worker on its own thread. It
 * returns a Reports that records every status and text the worker reports; a text equal to
 * cancelAt raises the session's cancel flag, so a run can be cancelled at a chosen percent. Tests
 * then check what DeviceStub installed, whether AppUtils reports a cache for the target, and the
 * status sequence. The shared dialog is built in start because every Reports passes it on.
 */
package calypso.Network.SoftwareUpgrades;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import calypso.MainWindow;
import calypso.Network.ConnectionWorker;
import calypso.Network.Session;
import calypso.Network.Dialogs.UpgradeDialog;
import stubs.DeviceStub;

/** One target's upgrade worker against the device stand-in on loopback. */
class SoftwareUpgraderTest
	{
	static DeviceStub device ;
	static UpgradeDialog dialog ;

	/** The run's session: only its cancel flag is asked. */
	static class TestSession implements Session
		{
		/**
		 * volatile because it is set by another thread or from a report and read by the worker.
		 */
		volatile boolean cancelled ;
		public Vector getPackageVersions( Vector targets ) { return targets ; }
		public boolean isCancelled( ) { return cancelled ; }
		public void finish( Vector messages, int status ) { }
		public void abort( ) { }
		public void showMessages( Vector messages ) { }
		public void refresh( ) { }
		}

	/** The coordinator as the worker sees it, keeping the statuses and texts the worker reports. */
	static class Reports extends UpgradeDownloadTask
		{
		/**
		 * Parallel lists holding the status and the text of each report, in order.
		 */
		final Vector statuses = new Vector( ), texts = new Vector( ) ;
		final TestSession session ;
		String cancelAt ;

		Reports( TestSession session )
			{
			super( session, new Vector( ), null, 3, true, dialog ) ;
			this.session = session ;
			}

		/**
		 * Synchronized so concurrent reports can't interleave their two adds, which keeps the
		 * lists aligned.
		 */
		public synchronized void onTaskStatus( long id, int status, String message )
			{
			statuses.add( status ) ;
			texts.add( message ) ;
			// Raising the flag here lets the worker see the cancel right after it reports that
			// text.
			if ( message.equals( cancelAt ) )
				session.cancelled = true ;
			}
		}

	/** The dialog as the program's worker reports to it: the bar's ticks and the end. */
	static class Watch extends UpgradeDialog
		{
		/**
		 * These are written by the upgrade's threads and polled by the test, hence volatile. A
		 * status of -1 means not finished, and 99 means an error.
		 */
		volatile int ticks, status = -1 ;
		UpgradeDownloadTask task ;
		Object line ;

		Watch( )
			{
			super( null, new MainWindow( null ), null, "", false ) ;
			}

		public void incrementProgress( ) { ticks++ ; }
		public void setListener( UpgradeDownloadTask task ) { this.task = task ; }
		/**
		 * Keeps only the last line of each message batch.
		 */
		public void onProgressMessage( Vector messages ) { line = messages.lastElement( ) ; }
		public void onFinished( Vector messages, int s ) { status = s ; }
		public void onError( ) { status = 99 ; }
		}

	@BeforeAll
	static void start( ) throws Exception
		{
		device = new DeviceStub( 0 ).start( ) ;
		// The property is set before the dialog and its MainWindow are made, so they use this
		// port.
		System.setProperty( "calypso.device.port", "" + device.getPort( ) ) ;
		dialog = new UpgradeDialog( new ConnectionWorker( "localhost", 9734 ), new MainWindow( null ), null, "", false ) ;
		}

	@AfterAll
	static void stop( ) throws Exception
		{
		device.close( ) ;
		dialog.dispose( ) ;
		}

	/** Runs the worker for the target on the host with the step files; its reports. */
	static Reports upgrade( long id, String host, TestSession session, String cancelAt, byte[]... steps ) throws Exception
		{
		// The files list holds the archive, then the step count, then two step files.
		Vector files = new Vector( ) ;
		files.add( File.createTempFile( "upgrade", ".zip" ) ) ;
		files.add( steps.length ) ;
		for ( int i = 0 ; i < 2 ; i++ )
			{
			File step = File.createTempFile( "step" + i, ".bin" ) ;
			// There are always two step files; when only one step is given, both hold the same
			// bytes.
			Files.write( step.toPath( ), steps[ Math.min( i, steps.length - 1 ) ] ) ;
			files.add( step ) ;
			}
		// The worker's temp directory is named by a blank literal; it is made here, so the worker takes
		// the branch for one that exists (prepareTempDir).
		new File( "" + id ).mkdir( ) ;
		// Removes this target's entry under calypso/upgrades so earlier runs don't affect this
		// one.
		Preferences.userRoot( ).node( "calypso/upgrades" ).remove( "" + id ) ;
		Reports reports = new Reports( session ) ;
		reports.cancelAt = cancelAt ;
		Thread worker = new Thread( new SoftwareUpgrader( session, reports, id, files, host, true ) ) ;
		worker.start( ) ;
		// Waits up to a minute, then requires that the worker has ended and removed the temp
		// directory.
		worker.join( 60000 ) ;
		assertFalse( worker.isAlive( ) ) ;
		assertFalse( new File( "" + id ).exists( ) ) ;
		return reports ;
		}

	static Object last( Vector v )
		{
		return v.get( v.size( ) - 1 ) ;
		}

	@Test
	void theTargetGetsBothStepsInstalledAndTheUpgradeIsRecorded( ) throws Exception
		{
		byte[] first = { 1, 2, 3 }, second = { 4, 5 } ;
		Reports r = upgrade( 3000001, "localhost", new TestSession( ), null, first, second ) ;
		Vector installed = device.installed.get( 3000001L ) ;
		assertEquals( 2, installed.size( ) ) ;
		assertArrayEquals( first, ( byte[] ) installed.get( 0 ) ) ;
		assertArrayEquals( second, ( byte[] ) installed.get( 1 ) ) ;
		// A finished upgrade makes AppUtils report a cache for the target.
		assertTrue( calypso.Utilities.AppUtils.isCacheAvailable( 3000001 ) ) ;
		// Status 0 is the last report, and the failure status 2 never appears.
		assertEquals( 0, last( r.statuses ) ) ;
		assertFalse( r.statuses.contains( 2 ) ) ;
		Vector percents = new Vector( ) ;
		// Status 5 reports with a non-blank text carry the percent; over two steps they run 0, 25,
		// 45, 55, 75, 90, 95.
		for ( int i = 0 ; i < r.statuses.size( ) ; i++ )
			if ( r.statuses.get( i ).equals( 5 ) && !r.texts.get( i ).equals( "" ) )
				percents.add( r.texts.get( i ) ) ;
		assertEquals( Arrays.asList( "0", "25", "45", "55", "75", "90", "95" ), percents ) ;
		}

	/** The program's worker has a product whose targets restart (kind 5) installed through UpgradeDownloadTask: a full
	 * upgrade takes the targets one after another, each target's lines ticking the dialog's bar, a partial one all at
	 * once. Its texts are blank and a blank line stops a run: the coordinator gets a text for each key, and each
	 * worker stops at its first line (a blank DialogText) and fails. All at once, a target's percent counts for its
	 * share of the total while the others have reported none. */
	@Test
	void theProgramsWorkerUpgradesTheTargetsOneAfterAnotherWhenFullAndAllAtOnceWhenPartial( ) throws Exception
		{
		// The message texts are swapped for the test's set and restored in finally.
		java.util.ResourceBundle texts = UpgradeDownloadTask.messages ;
		UpgradeDownloadTask.messages = UpgradeDownloaderTest.TEXTS ;
		File file = File.createTempFile( "upgrade", ".zip" ) ;
		try ( java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream( new java.io.FileOutputStream( file ) ) )
			{
			// The archive's comment, "5", matches the number passed to startUpgrade.
			zip.setComment( "5" ) ;
			zip.putNextEntry( new java.util.zip.ZipEntry( "step.bin" ) ) ;
			zip.write( 1 ) ;
			}
		try
			{
			for ( boolean full : new boolean[] { true, false } )
				{
				// A new Watch is made for each mode: full first, then partial.
				Watch watch = new Watch( ) ;
				Vector rows = new Vector( Arrays.asList( new Vector( Arrays.asList( "a", "3000011" ) ), new Vector( Arrays.asList( "b", "3000012" ) ) ) ) ;
				assertTrue( new ConnectionWorker( "localhost", 9734 ).startUpgrade( watch, rows, file, 5, full ) ) ;
				assertTimeoutPreemptively( java.time.Duration.ofSeconds( 20 ), ( ) -> { while ( watch.status == -1 ) Thread.sleep( 100 ) ; } ) ;
				// Both modes end in status 2, the failure.
				assertEquals( 2, watch.status ) ;
				// Only the full run ticks the dialog's bar.
				assertEquals( full, watch.ticks > 0 ) ;
				if ( !full )
					{
					// Worked example: target 3000011 at 50 percent and 3000012 at none average (50
					// + 0) / 2 = 25 over the total.
					watch.task.onTaskStatus( 3000011, 5, "50" ) ;
					assertEquals( "25", watch.line ) ;
					}
				watch.dispose( ) ;
				}
			}
		finally
			{
			UpgradeDownloadTask.messages = texts ;
			}
		}

	@Test
	void aRefusedTransferEndsInOneFailureAndNothingInstalled( ) throws Exception
		{
		// A space of 1 makes the transfer refused; it is restored to Long.MAX_VALUE in finally.
		device.space = 1 ;
		try
			{
			Reports r = upgrade( 3000002, "localhost", new TestSession( ), null, new byte[] { 1, 2 } ) ;
			// There is exactly one status 2 and it comes last; nothing is installed and no cache
			// is reported.
			assertEquals( 1, r.statuses.stream( ).filter( s -> s.equals( 2 ) ).count( ) ) ;
			assertEquals( 2, last( r.statuses ) ) ;
			assertNull( device.installed.get( 3000002L ) ) ;
			assertFalse( calypso.Utilities.AppUtils.isCacheAvailable( 3000002 ) ) ;
			}
		finally
			{
			device.space = Long.MAX_VALUE ;
			}
		}

	@Test
	void aTargetThatNeverAnswersIsRetriedUntilCancelledAndFails( ) throws Exception
		{
		// Nothing listens on this loopback address: each ping is refused and the worker waits to retry.
		TestSession session = new TestSession( ) ;
		// Raises the cancel flag after 3 seconds, which ends the retries.
		Thread cancel = new Thread( ( ) ->
			{
			try
				{
				Thread.sleep( 3000 ) ;
				}
			catch ( InterruptedException e )
				{
				}
			session.cancelled = true ;
			} ) ;
		cancel.start( ) ;
		Reports r = upgrade( 3000003, "127.0.0.2", session, null, new byte[] { 1 } ) ;
		// Three status 3 reports come while retrying, then status 2 once cancelled.
		assertEquals( Arrays.asList( 3, 3, 3, 2 ), r.statuses ) ;
		assertNull( device.installed.get( 3000003L ) ) ;
		}

	@Test
	void aCancelledRunReportsCancelledAtOnceOrStopsAfterTheStepUnderWay( ) throws Exception
		{
		TestSession session = new TestSession( ) ;
		session.cancelled = true ;
		// A run cancelled before it starts reports only status 1 and installs nothing.
		assertEquals( Arrays.asList( 1 ), upgrade( 3000004, "localhost", session, null, new byte[] { 1 } ).statuses ) ;
		assertNull( device.installed.get( 3000004L ) ) ;

		// Cancelling when the text "45" is reported lets the step under way finish: one step is
		// installed, there is no status 0, and no cache is reported.
		Reports r = upgrade( 3000005, "localhost", new TestSession( ), "45", new byte[] { 1 }, new byte[] { 2 } ) ;
		assertEquals( 1, device.installed.get( 3000005L ).size( ) ) ;
		assertFalse( r.statuses.contains( 0 ) ) ;
		assertFalse( calypso.Utilities.AppUtils.isCacheAvailable( 3000005 ) ) ;
		}
	}
