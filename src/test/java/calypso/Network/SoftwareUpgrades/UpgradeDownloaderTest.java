/*
 * Runs FileSetDownloader end to end against a DeviceStub on loopback and checks the status it
 * finishes with and the order of the progress lines it reports. Each test builds a Run, adds
 * targets with a host and file names, and calls run, which executes the coordinator under a 40
 * second preemptive timeout and returns the last status passed to finish. start must run before
 * any test: it publishes the stub's port in the calypso.device.port property, swaps both message
 * bundles for TEXTS, builds the upgrade zip and records an upgrade for each id. stop undoes all of
 * these.
 */
package calypso.Network.SoftwareUpgrades;

import static org.junit.jupiter.api.Assertions.*;

import calypso.Network.ConnectionWorker;
import calypso.Network.Protocol.ChunkRequest;
import calypso.Network.ProgressListener;
import calypso.Network.Protocol.ResponseParser;
import calypso.Network.Session;
import calypso.Utilities.AppUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.DeviceStub;

/** The file-set fetch against the device stand-in on loopback: FileSetDownloader runs one UpgradeDownloader per target.
 * The code's bundle entries are blank, and a blank line stops a run (its first character is read), so the
 * coordinator and the worker get a text for each key; each worker's work directory, whose source is
 * blank, is made beforehand. The local catalog can't be opened (its driver name is blank), so a target
 * whose files were sent ends failed at the catalog check. The workers' directories, the unpacked step file and
 * the upgrade records are named by the target ids in the working directory and the user's preferences, which
 * other runs of the suite in the same tree share (one deleting a directory this one made fails a worker
 * before it starts): the ids are this process's. */
class UpgradeDownloaderTest
	{
	/**
	 * Multiplying the pid by 1000 gives each process its own block of ids, and the small offsets
	 * keep the four ids distinct within it. For example, pid 4321 gives BASE 4321000, DEVICE
	 * 4321341, A 4321005, B 4321006 and C 4321021.
	 */
	static final long BASE = ProcessHandle.current( ).pid( ) * 1000, DEVICE = BASE + 341, A = BASE + 5, B = BASE + 6, C = BASE + 21 ;
	static final long[] TARGETS = { DEVICE, A, B, C } ;
	/**
	 * STEP is the only entry of the upgrade zip, and the first test asserts that no file of this
	 * name is left in the working directory.
	 */
	static final String STEP = "calypso-test-step" + BASE + ".bin" ;
	/**
	 * Every key answers "text", so getString never throws MissingResourceException, and the tests
	 * match lines built from "text" plus a marker, a space or an id.
	 */
	static final ResourceBundle TEXTS = new ResourceBundle( )
		{
		protected Object handleGetObject( String key )
			{
			return "text" ;
			}

		public Enumeration<String> getKeys( )
			{
			return Collections.emptyEnumeration( ) ;
			}
		} ;
	/**
	 * The stub is shared by all tests; one test points the port property at a second stub and
	 * restores it in finally.
	 */
	static DeviceStub device ;
	static ResourceBundle coordinatorTexts, workerTexts ;
	/**
	 * JUnit makes this directory once for the class, and it holds the zips written by zip.
	 */
	@TempDir
	static File dir ;
	static File upgrade ;

	/** The run as the dialog's session sees it. */
	static class Run implements Session, ProgressListener
		{
		/**
		 * getPackageVersions ignores its argument and returns work. targets is the id list given
		 * to the coordinator, in the same order as the entries.
		 */
		Vector work = new Vector( ), lines = new Vector( ), targets = new Vector( ) ;
		/**
		 * The cancel test sets this from another thread while the coordinator reads it, which is
		 * why it is volatile.
		 */
		volatile boolean cancelled ;
		/**
		 * The value stays -1 until finish or abort runs, and the partial-upgrade test polls for
		 * that change.
		 */
		volatile int status = -1 ;

		Run target( long id, String host, String... files )
			{
			// The mkdir result is ignored, and removeWorkDirectories deletes the directory again
			// after each test.
			new File( "" + id ).mkdir( ) ;
			Vector entry = new Vector( ) ;
			entry.add( new Vector( Collections.singletonList( new Vector( Arrays.asList( "" + id, host ) ) ) ) ) ;
			entry.add( new Vector( Arrays.asList( files ) ) ) ;
			work.add( entry ) ;
			targets.add( "" + id ) ;
			return this ;
			}

		int run( boolean oneAfterAnother )
			{
			// The 3 matches the comment that zip writes into the upgrade file.
			FileSetDownloader coordinator = new FileSetDownloader( this, targets, upgrade, 3, oneAfterAnother ) ;
			// The preemptive form runs execute on a separate thread and fails the test if it runs
			// past 40 seconds; status is read only after it returns.
			assertTimeoutPreemptively( Duration.ofSeconds( 40 ), coordinator::execute ) ;
			return status ;
			}

		int line( String text )
			{
			// Returns the index of the first equal line, or -1, so an assertion like a > b checks
			// the order of two reports.
			return lines.indexOf( text ) ;
			}

		int last( String text )
			{
			return lines.lastIndexOf( text ) ;
			}

		public Vector getPackageVersions( Vector t ) { return work ; }
		public boolean isCancelled( ) { return cancelled ; }
		/**
		 * These methods are synchronized because workers may report from several threads at once.
		 */
		public synchronized void finish( Vector messages, int s ) { status = s ; }
		public void abort( ) { status = 99 ; }
		public synchronized void showMessages( Vector messages ) { lines.add( messages.lastElement( ) ) ; }
		public void refresh( ) { }
		public void onFinished( Vector messages, int s ) { finish( messages, s ) ; }
		public void onComplete( Vector messages ) { }
		public void onError( ) { abort( ) ; }
		public void onProgressMessage( Vector messages ) { showMessages( messages ) ; }
		public void resetProgressBar( ) { }
		public void incrementProgress( ) { }
		}

	@BeforeAll
	static void start( ) throws Exception
		{
		// The stub's reported port goes into the property below, which is the only link between
		// the workers and the stub.
		device = new DeviceStub( 0 ).start( ) ;
		device.id = DEVICE ;
		// The stub holds 11 and 12. A target that asks for 11, 12 and 13 therefore gets a
		// describeError(1) line for 13 and none for 11.
		device.files.addAll( Arrays.asList( "11", "12" ) ) ;
		device.step = 100 ;
		System.setProperty( "calypso.device.port", "" + device.getPort( ) ) ;
		// The original bundles are saved before they are replaced, so stop can restore them for
		// other test classes.
		coordinatorTexts = FileSetDownloader.messages ;
		workerTexts = UpgradeDownloader.messages ;
		FileSetDownloader.messages = TEXTS ;
		UpgradeDownloader.messages = TEXTS ;
		upgrade = zip( "upgrade.zip", STEP ) ;
		for ( long id : TARGETS )
			AppUtils.recordUpgrade( "" + id ) ;
		}

	/** An upgrade file for product kind 3 with the entries. */
	static File zip( String name, String... entries ) throws Exception
		{
		File file = new File( dir, name ) ;
		try ( ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( file ) ) )
			{
			zip.setComment( "3" ) ;
			for ( String entry : entries )
				{
				zip.putNextEntry( new ZipEntry( entry ) ) ;
				zip.write( new byte[] { 1, 2, 3 } ) ;
				}
			}
		return file ;
		}

	/**
	 * File.delete removes only empty directories or plain files, which also clears the plain file
	 * that the work-directory test puts in place.
	 */
	@AfterEach
	void removeWorkDirectories( )
		{
		for ( long id : TARGETS )
			new File( "" + id ).delete( ) ;
		}

	@AfterAll
	static void stop( ) throws Exception
		{
		// Removes each id's key from the calypso/upgrades preferences node that recordUpgrade
		// wrote in start.
		for ( long id : TARGETS )
			Preferences.userRoot( ).node( "calypso/upgrades" ).remove( "" + id ) ;
		device.close( ) ;
		System.clearProperty( "calypso.device.port" ) ;
		FileSetDownloader.messages = coordinatorTexts ;
		UpgradeDownloader.messages = workerTexts ;
		}

	@Test
	void oneRunFetchesTheFileSetAndReportsTheFilesTheTargetLacks( )
		{
		Run run = new Run( ).target( DEVICE, "127.0.0.1", "11", "12", "13" ) ;
		assertEquals( 2, run.run( false ) ) ;
		assertTrue( run.line( DEVICE + " 127.0.0.1" ) >= 0 ) ;
		assertTrue( run.line( "`text" ) > run.line( "#text" ) ) ;
		assertTrue( run.line( ResponseParser.describeError( ( byte ) 1 ) + "13" ) > run.line( "`text" ) ) ;
		assertFalse( run.lines.contains( ResponseParser.describeError( ( byte ) 1 ) + "11" ) ) ;
		assertFalse( new File( STEP ).exists( ) ) ;
		}

	/** The target takes the file set but answers each progress poll with an error: the fetch fails, as with no answer. */
	@Test
	void aTargetThatAnswersEachProgressPollWithAnErrorFails( ) throws Exception
		{
		DeviceStub failing = new DeviceStub( 0 ).start( ) ;
		failing.id = DEVICE ;
		failing.files.addAll( device.files ) ;
		// Every request the failing stub receives under 20 gets the same ChunkRequest.reply.
		failing.on( 20, request -> ChunkRequest.reply( DEVICE, 1, 0, 0 ) ) ;
		System.setProperty( "calypso.device.port", "" + failing.getPort( ) ) ;
		try
			{
			Run run = new Run( ).target( DEVICE, "127.0.0.1", "11" ) ;
			assertEquals( 2, run.run( false ) ) ;
			assertTrue( run.line( "text " + DEVICE ) >= 0 ) ;
			assertEquals( -1, run.line( "`text" ) ) ;
			}
		finally
			{
			// The property is restored before the stub is closed, inside finally, so later tests
			// reach the shared stub even if an assertion failed.
			System.setProperty( "calypso.device.port", "" + device.getPort( ) ) ;
			failing.close( ) ;
			}
		}

	/** A file has the name of the target's work directory, so none can be made: the target fails and its worker ends without an error. */
	@Test
	void aTargetWhoseWorkDirectoryCannotBeMadeFailsAndItsWorkerEndsCleanly( ) throws Exception
		{
		Vector errors = new Vector( ) ;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler( ) ;
		// Every uncaught exception is collected, so the empty-vector check proves that no worker
		// thread died with one.
		Thread.setDefaultUncaughtExceptionHandler( ( thread, e ) -> errors.add( e ) ) ;
		try
			{
			Run run = new Run( ).target( A, "127.0.0.1", "11" ) ;
			// target made the directory, so it is deleted and replaced by a plain file.
			// createNewFile returns true only if nothing was there.
			new File( "" + A ).delete( ) ;
			assertTrue( new File( "" + A ).createNewFile( ) ) ;
			assertEquals( 2, run.run( false ) ) ;
			assertEquals( new Vector( ), errors ) ;
			}
		finally
			{
			Thread.setDefaultUncaughtExceptionHandler( handler ) ;
			}
		}

	@Test
	void aTargetThatNeverAnswersFailsAloneWhileTheOthersRun( )
		{
		Run run = new Run( ).target( A, "127.0.0.2", "11" ).target( DEVICE, "127.0.0.1", "11", "13" ) ;
		assertEquals( 2, run.run( false ) ) ;
		assertTrue( run.line( " " + A ) >= 0 ) ;
		assertTrue( run.line( "" + A ) > run.line( " " + A ) ) ;
		assertTrue( run.line( ResponseParser.describeError( ( byte ) 1 ) + "13" ) >= 0 ) ;
		}

	@Test
	void oneAfterAnotherEachTargetStartsOnceAfterThePreviousEndedAlsoAfterAFailedStep( )
		{
		Run run = new Run( ).target( B, "127.0.0.1", "11" ).target( DEVICE, "127.0.0.1", "11" ).target( A, "127.0.0.2", "11" ) ;
		assertEquals( 2, run.run( true ) ) ;
		// In sequence, each target's connect line must come after the previous target's last " id"
		// line. DEVICE's connect line must occur exactly once, so no target runs twice.
		assertTrue( run.last( " " + B ) > run.line( B + " 127.0.0.1" ) ) ;
		assertTrue( run.line( DEVICE + " 127.0.0.1" ) > run.last( " " + B ) ) ;
		assertTrue( run.line( A + " 127.0.0.2" ) > run.last( " " + DEVICE ) ) ;
		assertEquals( 1, Collections.frequency( run.lines, DEVICE + " 127.0.0.1" ) ) ;
		}

	@Test
	void aCancelEndsWithStatusOneAndListsTheFilesOfTheTargetsNeverStarted( ) throws Exception
		{
		Run run = new Run( ).target( DEVICE, "127.0.0.1", "11", "12" ).target( C, "127.0.0.1", "31", "32" ) ;
		// The thread sets cancelled after one second even if its sleep is interrupted.
		new Thread( ( ) ->
			{
			try
				{
				Thread.sleep( 1000 ) ;
				}
			catch ( InterruptedException e )
				{
				}
			run.cancelled = true ;
			} ).start( ) ;
		// Status 1 is expected, C never gets a connect line, and C's files come back as "text 31"
		// and "text 32".
		assertEquals( 1, run.run( true ) ) ;
		assertTrue( run.lines.containsAll( Arrays.asList( "text 31", "text 32" ) ) ) ;
		assertEquals( -1, run.line( C + " 127.0.0.1" ) ) ;
		}

	/** The program's worker fetches the file sets of a product whose targets don't restart (FileSetDownloader), a partial
	 * upgrade all at once: each target's file set is the upgrade file's entries. */
	@Test
	void aPartialUpgradeFromTheProgramsWorkerFetchesTheUpgradeFilesEntriesFromEachTarget( ) throws Exception
		{
		// held is added to the stub's files and lacked is not, so only lacked should get a
		// describeError(1) line.
		String held = "" + ( BASE + 11 ), lacked = "" + ( BASE + 13 ) ;
		device.files.add( held ) ;
		Run run = new Run( ).target( DEVICE, "localhost" ) ;
		// Each row is a name and the target id. The target added above has no files, so the file
		// set comes from the zip's entries.
		Vector rows = new Vector( Collections.singletonList( new Vector( Arrays.asList( "device", "" + DEVICE ) ) ) ) ;
		assertTrue( new ConnectionWorker( "localhost", 9734 ).startUpgrade( run, rows, zip( "partial.zip", held, lacked ), 3, false ) ) ;
		// startUpgrade returns before the fetch ends, so the loop polls status every 100 ms until
		// finish or abort changes it.
		assertTimeoutPreemptively( Duration.ofSeconds( 40 ), ( ) -> { while ( run.status == -1 ) Thread.sleep( 100 ) ; } ) ;
		assertEquals( 2, run.status ) ;
		assertTrue( run.line( DEVICE + " localhost" ) >= 0 ) ;
		assertTrue( run.line( ResponseParser.describeError( ( byte ) 1 ) + lacked ) >= 0 ) ;
		assertFalse( run.lines.contains( ResponseParser.describeError( ( byte ) 1 ) + held ) ) ;
		}

	@Test
	void aRunWithNothingToFetchFails( )
		{
		Run run = new Run( ) ;
		assertEquals( 2, run.run( false ) ) ;
		// With no targets, the run still finishes with status 2 and reports an "@text" line.
		assertTrue( run.line( "@text" ) >= 0 ) ;
		}
	}
