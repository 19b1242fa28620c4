/*
 * Builds the main frame. Each menu item runs a small job that asks the user for a key through
 * input dialogs and swaps a new panel, table or text into the window's scrolled content. Every
 * view shares the one database passed in, which is null when it failed to open, and the worker
 * connection made when the window is built. The upgrade dialog is kept in a field, so a second
 * menu choice shows the same one until upgradeDialogClosed forgets it. main sets the look, opens
 * the database, registers a shutdown task and builds the window on the event thread.
 */
package calypso;

import java.awt.Component;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** The program's main window: a menu bar that opens its dialogs and panels. */
public class MainWindow extends JFrame implements ConnectionOwner
	{
	/**
	 * Shared by every view and dialog the menus open; openDatabase passes null here when the
	 * database could not be opened.
	 */
	final JdbcDatabase database ;
	/**
	 * Nothing in this class changes roles or editMode, so getRoles returns an empty vector and
	 * isEditMode returns false unless code elsewhere sets them.
	 */
	java.util.Vector roles = new java.util.Vector( ) ;
	boolean editMode = false ;

	public MainWindow( JdbcDatabase database )
		{
		this.database = database ;
		// Closing the window ends the program, which then runs the shutdown task that main
		// registered.
		setDefaultCloseOperation( EXIT_ON_CLOSE ) ;
		setJMenuBar( new JMenuBar( ) ) ;
		setSize( 800, 600 ) ;
		// The worker field is already set here, because field initializers run before the
		// constructor body even when they are declared below it. Menus appear in the order of
		// their first use: Network, Records, Settings, Tables, Accounts, Upgrade.
		addItem( "Network", "Add server", ( ) -> new calypso.Network.Dialogs.ServerAddressDialog( this,
			new calypso.Network.SearchSession( ), database ).setVisible( true ) ) ;
		addItem( "Network", "Register node", ( ) -> new calypso.Network.Dialogs.FileUploadDialog( this, database ).setVisible( true ) ) ;
		addItem( "Records", "Record editor", ( ) -> showRecords( ask( "Records" ) ) ) ;
		addItem( "Records", "Report", ( ) -> showReport( ) ) ;
		addItem( "Settings", "Task settings", ( ) -> openTaskSettings( ) ) ;
		addItem( "Tables", "Item summary", ( ) -> showResults( ask( "Item" ), false ) ) ;
		addItem( "Tables", "Task entries", ( ) -> showResults( ask( "Task" ), true ) ) ;
		addItem( "Tables", "Client record", ( ) -> showClient( ask( "Client" ) ) ) ;
		addItem( "Tables", "Data table", ( ) -> show( new DataTablePanel( null, null, database, null ) ) ) ;
		addItem( "Tables", "Log events", ( ) -> showLogEvents( ) ) ;
		addItem( "Tables", "Proxies", ( ) -> showProxies( ) ) ;
		addItem( "Accounts", "New account", ( ) -> openAccountDialog( ) ) ;
		addItem( "Upgrade", "Upgrade software", ( ) -> openUpgradeDialog( ) ) ;
		}

	/** The program's connection to its server, named by the setting calypso.server (this machine by default). */
	final calypso.Network.ConnectionWorker worker = new calypso.Network.ConnectionWorker(
		System.getProperty( "calypso.server", "localhost" ), calypso.Network.Sockets.SocketClient.DEVICE_PORT ) ;
	calypso.Network.Dialogs.UpgradeDialog upgradeDialog ;

	/** Opens the upgrade dialog, one at a time. */
	void openUpgradeDialog( )
		{
		// Reuses the open dialog, so repeated choices bring the same one forward;
		// upgradeDialogClosed clears the field so the next choice builds a fresh one.
		if ( upgradeDialog == null )
			upgradeDialog = new calypso.Network.Dialogs.UpgradeDialog( worker, this, database, "Upgrade", false ) ;
		upgradeDialog.setVisible( true ) ;
		}

	public void upgradeDialogClosed( )
		{
		upgradeDialog = null ;
		}

	/** The ids of the servers found so far. */
	public Object getServers( )
		{
		return calypso.proxies.ProxyResolver.getServerIds( ) ;
		}

	/** Opens the account dialog on the program's database and server connection. */
	void openAccountDialog( )
		{
		try
			{
			// The constructor can throw ConnectionException; then no dialog appears and its
			// message is shown instead.
			new RegistrationDialog( this, database, true, worker ).setVisible( true ) ;
			}
		catch ( ConnectionException e )
			{
			JOptionPane.showMessageDialog( this, e.getMessage( ) ) ;
			}
		}

	/** Adds an item that runs the job to the named menu, making the menu first if needed. */
	void addItem( String menu, String item, Runnable job )
		{
		JMenuBar bar = getJMenuBar( ) ;
		JMenu m = null ;
		// Finds the menu by its text; a menu is added only when none matches, so at most one menu
		// has each name.
		for ( int i = 0 ; i < bar.getMenuCount( ) ; i++ )
			if ( bar.getMenu( i ).getText( ).equals( menu ) )
				m = bar.getMenu( i ) ;
		if ( m == null )
			m = bar.add( new JMenu( menu ) ) ;
		JMenuItem mi = new JMenuItem( item ) ;
		// The event itself is ignored, and the job runs on the event thread that delivered it.
		mi.addActionListener( e -> job.run( ) ) ;
		m.add( mi ) ;
		}

	/** Shows a view in the window. */
	void show( Component view )
		{
		// Replaces the whole content pane, dropping the previous view; revalidate and repaint make
		// an already visible window lay out and draw the new one.
		setContentPane( new JScrollPane( view ) ) ;
		revalidate( ) ;
		repaint( ) ;
		}

	/** Shows the summary of the named item, or the entries and detail rows of the named task. */
	void showResults( String name, boolean task )
		{
		// null means the prompt was cancelled; an empty name still builds the panel.
		if ( name == null )
			return ;
		ResultsPanel panel = new ResultsPanel( database ) ;
		// Task entries come from a TaskRecord built for the name, while an item summary comes from
		// selecting the name in the panel.
		if ( task )
			panel.handleEvent( new TaskRecord( database, name ) ) ;
		else
			panel.selectItem( name ) ;
		show( panel ) ;
		}

	/** Shows the record editor on the records whose codes, separated by commas, the user gives; a code is also its name. */
	void showRecords( String codes )
		{
		// Blank or cancelled input shows nothing.
		if ( codes == null || codes.trim( ).isEmpty( ) )
			return ;
		java.util.Vector records = new java.util.Vector( ) ;
		// Each code becomes a row of two equal cells with its surrounding spaces trimmed, so "a,
		// b" yields [[a, a], [b, b]].
		for ( String code : codes.split( "," ) )
			records.add( new java.util.Vector( java.util.List.of( code.trim( ), code.trim( ) ) ) ) ;
		show( new calypso.tools.nvision.RecordEditorPanel( records, "", "", database,
			calypso.tools.nvision.RecordEditorPanel.MODE_PLAIN ) ) ;
		}

	/** Shows the record of the client with the given key. */
	void showClient( String key )
		{
		if ( key == null )
			return ;
		SummaryTablePanel panel = new SummaryTablePanel( database ) ;
		// The panel is placed in the window before its query runs.
		show( panel ) ;
		panel.runQuery( key ) ;
		}

	/** Shows the log events of the reference and date range the user gives; all of them when none is given. */
	void showLogEvents( )
		{
		LogEventsTable events = new LogEventsTable( database ) ;
		// All three prompts are always asked; Objects.toString turns a cancelled one into an empty
		// string.
		String ref = java.util.Objects.toString( ask( "Reference" ), "" ) ;
		String start = java.util.Objects.toString( ask( "From date" ), "" ) ;
		String end = java.util.Objects.toString( ask( "To date" ), "" ) ;
		// The table is reloaded whole only when all three are empty; a single value, such as just
		// a start date, filters with the other two empty.
		if ( ( ref + start + end ).isEmpty( ) )
			events.reload( ) ;
		else
			events.applyFilter( ref, start, end ) ;
		show( new javax.swing.JTable( events ) ) ;
		}

	/** Shows the proxies with the number of their items. */
	void showProxies( )
		{
		ProxyTableModel proxies = new ProxyTableModel( database ) ;
		// Loaded before it is shown, so the table opens with its rows.
		proxies.reload( ) ;
		show( new javax.swing.JTable( proxies ) ) ;
		}

	/** Opens the settings dialog of the task the user names; its owner is a dialog of this window. */
	void openTaskSettings( )
		{
		String id = ask( "Task" ) ;
		if ( id == null )
			return ;
		// A throwaway dialog serves as the settings dialog's owner and is disposed once setVisible
		// returns.
		javax.swing.JDialog owner = new javax.swing.JDialog( this ) ;
		new SettingsDialog( owner, new TaskRecord( database, id ) ).setVisible( true ) ;
		owner.dispose( ) ;
		}

	/** The roles waiting to be given to the next account: none until something sets them. */
	public java.util.Vector getRoles( )
		{
		return roles ;
		}

	/** Accounts are created, not edited, unless something sets the mode. */
	public boolean isEditMode( )
		{
		return editMode ;
		}

	/** Builds the report, summary or detailed as the user chooses, and shows its text. */
	void showReport( )
		{
		String[] forms = { "Summary", "Detailed" } ;
		// Returns the chosen index, 0 for Summary or 1 for Detailed, or a negative value when the
		// option window is closed without a choice.
		int form = JOptionPane.showOptionDialog( this, "Report", "Report", JOptionPane.DEFAULT_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, forms, forms[ 0 ] ) ;
		if ( form < 0 )
			return ;
		javax.swing.JTextArea text = new javax.swing.JTextArea(
			new calypso.tools.reports.ReportWriter( form == 1, new java.util.Vector( 0 ), database ).buildReport( ) ) ;
		text.setEditable( false ) ;
		show( text ) ;
		}

	/** Asks the user for a value; null when cancelled. */
	String ask( String what )
		{
		return JOptionPane.showInputDialog( this, what ) ;
		}

	/** Opens the program's database: on failure shows why and goes on with none. */
	static JdbcDatabase openDatabase( )
		{
		try
			{
			return new JdbcDatabase( ) ;
			}
		catch ( CatalogException e )
			{
			// The owner is null because no window exists yet at this point.
			JOptionPane.showMessageDialog( null, e.getMessage( ) ) ;
			return null ;
			}
		}

	public static void main( String[] args )
		{
		try
			{
			// If the system look and feel can't be set, the default one stays and start-up goes
			// on.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName( ) ) ;
			}
		catch ( Exception e )
			{
			}
		JdbcDatabase database = openDatabase( ) ;
		// The SessionTask runs when the JVM shuts down, which includes the exit that follows the
		// window's close.
		Runtime.getRuntime( ).addShutdownHook( new Thread( new SessionTask( ) ) ) ;
		// The window is built and shown on the event thread; database may be null here.
		SwingUtilities.invokeLater( ( ) -> new MainWindow( database ).setVisible( true ) ) ;
		}
	}
