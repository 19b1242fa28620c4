package calypso;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/** Relational database access via JDBC.
 * Operations that fail with one of the configured vendor error codes
 * reconnect and retry a limited number of times.
 */
public
class JdbcDatabase implements DataStore, DatabaseService, Context, ClientInfo, ParentWindow,
		calypso.Network.Handler, ServerConnection, DataSource
	{
	private Connection	connection ;
	private boolean	autoCommit = true ;
	private int
		maxRetries			= 3 ,
		// These vendor error codes will result in a reset for this connection.
		errorCodeA	= -2 ,
		errorCodeB	= -3 ;
	public static String label = decodeString(toMaskedCharArray("")) ;
	
	private static String[] strings	=
		{
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		decodeString(toMaskedCharArray("")),
		} ;
	
	/** Creates the object and connects to the database.
	 */
	public JdbcDatabase( )
		throws	CatalogException
		{
			connect( ) ;
		}	// method constructor

	/** Connect a database.
	 */
	public
	void connect( )
		throws	CatalogException
		{
		try
			{
		   	Class.forName(strings[10]).newInstance();
			connection = DriverManager.getConnection( strings[5],strings[13],strings[6] );
			}
		catch ( ClassNotFoundException e )
			{
			System.err.println( strings[9] ) ;
			throw new CatalogException( Messages.get( 0 ) ) ;
			}
		catch ( SQLException e )
			{
			System.err.println( strings[11] + e ) ;
			throw new CatalogException( strings[7] + Messages.get( 1 ) + strings[12] + e.toString( ) ) ;
			}
		catch ( Exception e )
			{
			System.err.println( strings[8] + e ) ;
			throw new CatalogException( Messages.get( 0 ) ) ;
			}
		}

	/** Set connection auto-commit flag.
	 * On one of the reset error codes the connection is reopened and
	 * the flag set again.
	 * @throws CatalogException the flag could not be set after all retries.
	 */
	
	public
	void setAutoCommit( boolean autocommit )
		throws	CatalogException
		{
		try
			{ applyAutoCommit( autocommit ) ; }
		catch( SQLException e )
			{
		
				if ( Debug.isFlagO( ) )
				System.out.println( strings[25] + e.getErrorCode( ) + " " + e.toString( ) ) ;
				int	retries = maxRetries ;
				if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
				for ( retries = 0 ; retries < maxRetries ; retries++ )
					{
					if ( reconnect( ) )
						{
						try
							{
							applyAutoCommit( autocommit ) ;
							break ;	
							}
						catch( Exception f )
							{} // Try again
						}
					}
				if ( retries == maxRetries )
					{
					System.err.println( strings[24] ) ;
					throw new CatalogException( strings[23] + Messages.get( 1 ) ) ;
					}
			}
		}
	
	/** Closes and reopens the database connection, with the same auto-commit flag.
	 * @return true if the new connection was made.
	 */
	public
	boolean reconnect( )
		throws	CatalogException
		{
		try { close( ) ; }
		catch ( Exception e ) { }
		try { connect( ) ; applyAutoCommit( autoCommit ) ; return true ; }
		catch ( Exception e ) { return false ; }
		}
	
	/** Disconnect from database.
	 * @throws CatalogException the connection could not be closed.
	 */
	
	public
	void	close( )
		throws	CatalogException
		{
		try
			{ connection.close() ; }
		catch( SQLException e )
			{
			System.err.println( strings[36] ) ;
			throw new CatalogException( strings[35] + Messages.get( 1 ) ) ;
			}
		}
	
	
	/** Checks whether the database is still accessible by running a stored query.
	 * This does NOT check any transaction state.
	 */
	public
	void testConnection( )
		throws	CatalogException
	{
	Statement	statement ;
		try
		{
		statement = connection.createStatement( ) ;
		statement.executeQuery( strings[20] );
		}
	catch ( SQLException e )
	{
	throw new CatalogException( Messages.get( 56 ) + strings[12] + e.toString( ) ) ;
	}
	}
	
	/** Commits the current transaction.
	 * @throws CatalogException the commit failed.
	 */
	
	public
	void commit( )
		throws	CatalogException
		{
		int	retries = 0 ;
		try
			{
			connection.commit() ;
			}
		catch( SQLException e )
			{
			System.err.println( strings[22] + e.getMessage( ) ) ;
			
			if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
				for ( retries = 0 ; retries < maxRetries ; retries++ )
					{
					if ( reconnect( ) )
						{
						System.err.println( strings[30] + e ) ;
						throw new CatalogException( Messages.get( 3 ) + strings[12] + e.toString( ) ) ;			
						}
					}
			
			System.err.println( strings[30] + e ) ;
			throw new CatalogException( Messages.get( 3 ) + strings[12] + e.toString( ) ) ;
			}
		}
	
	
	/** Rolls back the current transaction, reconnecting and retrying
	 * on one of the reset error codes.
	 * @throws CatalogException the rollback failed after all retries.
	 */
	
	public
	void rollback( )
		throws	CatalogException
		{
		int	retries = maxRetries ;
		try
			{
			connection.rollback() ;
			}
		catch( SQLException e )
			{
			if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
			for ( retries = 0 ; retries < maxRetries ; retries++ )
				{
				if ( reconnect( ) )
					{
					try
						{
						connection.rollback() ;
						break ;
						}
					catch ( Exception f ) {}
					}
				}
		
			if ( retries == maxRetries )
				{
				System.err.println( strings[2] + e ) ;
				throw new CatalogException( strings[3] + Messages.get( 1 ) ) ;
				}
			}
		}
	
	
	
	/** Runs a query and returns one Vector of strings per row,
	 * holding the values of the named columns.
	 * @throws CatalogException fatal errors
	 */
	
	public
	Vector queryRows( String q, Vector columns )
		throws CatalogException
		{
		int	retries = maxRetries ;
		Vector matches = new Vector( 0 ) ;
		try
			{
			matches = selectRows( q, columns ) ;
			}
		catch( SQLException e )
			{
			System.err.println( strings[22] + e.getMessage( ) ) ;
			
			if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
			for ( retries = 0 ; retries < maxRetries ; retries++ )
				{
				if ( reconnect( ) )
					{
					try
						{
						matches = selectRows( q, columns ) ;	
						break ;	
						}
					catch ( Exception f )
						{ System.err.println( strings[22] + f.getMessage( ) ) ;	}
					}
				}
			if ( retries == maxRetries )
				{
				System.err.println( strings[22] + e.getMessage( ) ) ;
				if ( ! autoCommit )
					rollback( ) ;
				throw new CatalogException( Messages.get( 4 ) + strings[12] + e.toString( ) ) ;			
				}
			}
		return matches ;
		}
		
	/** Runs a parameterized query and returns one Vector of strings per row,
	 * holding the values of the named columns.
	 * @throws CatalogException fatal errors
	 */
	
	public
	Vector queryRowsPrepared( String q, Object[] parameters, Vector columns )
		throws CatalogException
		{
		int	retries = maxRetries ;
		Vector matches = new Vector( 0 ) ;
		try
			{
			matches = selectRowsPrepared( q, parameters, columns ) ;
			}
		catch( SQLException e )
			{
			
			if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
			for ( retries = 0 ; retries < maxRetries ; retries++ )
				{
				if ( reconnect( ) )
					{
					try
						{
						matches = selectRowsPrepared( q, parameters, columns ) ;
						break ;	
						}
					catch ( Exception f )
						{ }
					}
				}
			if ( retries == maxRetries )
				{
				System.err.println( strings[22] + e.getMessage( ) ) ;
				if ( ! autoCommit )
					rollback( ) ;
				throw new CatalogException( Messages.get( 4 ) + strings[12] + e.toString( ) ) ;			
				}
			}
		return matches ;
		}
		
	/** Executes an update statement.
	 * Without auto-commit, a failure rolls the transaction back.
	 * @throws CatalogException the statement failed after all retries.
	 */
	
	public
	boolean	executeUpdate( String q )
		throws	CatalogException
		{
		int	retries = maxRetries ;
		boolean 	modified = false ;
	
		try
			{
			modified = runUpdate( q ) ;
			}
		catch( SQLException e )
			{
			
			if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
			for ( retries = 0 ; retries < maxRetries ; retries++ )
				{
				if ( reconnect( ) )
					{
					try
						{
						modified = runUpdate( q ) ;	
						break ;	
						}
					catch ( Exception f )
						{
						}
					}
				}
	
			if ( retries == maxRetries )
				{
				System.err.println( strings[22] + e.getMessage( ) ) ;
				if ( ! autoCommit )
					rollback( ) ;
				throw new CatalogException( Messages.get( 5 ) + strings[12] + e.toString( ) ) ;
				}
	
			}
		return modified ;
		}

	/** Statement that does not return a result.
	 * Like executeUpdate(), but failures are logged.
	 */
	
	public
	boolean	executeStatement( String q )
		throws	CatalogException
		{
		int	retries = maxRetries ;
		boolean 	modified = false ;
	
		try
			{
			modified = runStatement( q ) ;
			}
		catch( SQLException e )
			{
			System.err.println( strings[26] + e.getMessage( ) ) ;
			
			if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
			for ( retries = 0 ; retries < maxRetries ; retries++ )
				{
				if ( reconnect( ) )
					{
					try
						{
						modified = runStatement( q ) ;	
						break ;	
						}
					catch ( Exception f )
						{ System.err.println( strings[28] + f.getMessage( ) ) ; }
					}
				}
	
			if ( retries == maxRetries )
				{
				System.err.println( strings[27] + e.getMessage( ) ) ;
				if ( ! autoCommit )
					rollback( ) ;
				throw new CatalogException( Messages.get( 2 ) + strings[12] + e.toString( ) ) ;			
				}
	
			}
		return modified ;
		}	
	
	/** Executes a parameterized update statement.
	 * @throws CatalogException the statement failed after all retries.
	 * @param q the statement to prepare
	 * @param parameters values bound to the statement's parameters in order
	 */
	public
	boolean	executeUpdate( String q, Object[] parameters )
		throws	CatalogException
		{
		int	retries = maxRetries ;
		boolean 	modified = false ;
		try
			{
			modified = runPrepared( q, parameters ) ;
			}
		catch( SQLException e )
			{
			if ( Debug.isFlagO( ) )
				System.out.println( e.toString( ) ) ;
			
			if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
			for ( retries = 0 ; retries < maxRetries ; retries++ )
				{
				if ( reconnect( ) )
					{
					try
						{
						modified = runPrepared( q, parameters ) ;	
						break ;	
						}
					catch ( Exception f ) 
						{} // Try again
					}
				}
	
			if ( retries == maxRetries )
				{
				System.err.println( strings[37] + e.getMessage( ) ) ;
				if ( ! autoCommit )
					rollback( ) ;
				throw new CatalogException( Messages.get( 2 ) + strings[12] + e.toString( ) ) ;			
				}
	
			}
		return modified ;
		}
	
	/** Executes a list of statements.
	 * If autocommit is not turned on, they all count as part of the transaction.
	 */
	public
	boolean	executeBatch( Vector statements )
		throws	CatalogException
		{
		int	retries = maxRetries ;
		boolean 	modified = false ;
		try
			{
			modified = runBatch( statements ) ;
			}
		catch( SQLException e )
			{
			System.err.println( strings[14] + e.getMessage( ) ) ;
			
			if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
			for ( retries = 0 ; retries < maxRetries ; retries++ )
				{
				if ( reconnect( ) )
					{
					try
						{
						modified = runBatch( statements ) ;	
						break ;	
						}
					catch ( Exception f )
						{ System.err.println( strings[16] + f.getMessage( ) ) ; }
					}
				}
	
			if ( retries == maxRetries )
				{
				System.err.println( strings[15] + e.getMessage( ) ) ;
				if ( ! autoCommit )
					rollback( ) ;
				throw new CatalogException( Messages.get( 2 ) + strings[12] + e.toString( ) ) ;			
				}
	
			}
		return modified ;
		}

	/** Executes a list of prepared statements with separate arrays of parameters.
	 * If autocommit is not turned on, they all count as part of the transaction.
	 * @param statements the statements to prepare
	 * @param parameters each element is an Object[] holding the parameters
	 * of the statement at the same index.
	 */
	public
	boolean	executePreparedBatch( Vector statements, Vector parameters )
		throws	CatalogException
		{
		int	retries = maxRetries ;
		boolean 	modified = false ;
		try
			{
			modified = runPreparedBatch( statements, parameters ) ;
			}
		catch( SQLException e )
			{
			System.err.println( strings[21] + e.getMessage( ) ) ;
			
			if ( e.getErrorCode( ) == errorCodeA || e.getErrorCode( ) == errorCodeB )
			for ( retries = 0 ; retries < maxRetries ; retries++ )
				{
				if ( reconnect( ) )
					{
					try
						{
						modified = runPreparedBatch( statements, parameters ) ;	
						break ;	
						}
					catch ( Exception f )
						{ System.err.println( strings[22] + f.getMessage( ) ) ; }
					}
				}
	
			if ( retries == maxRetries )
				{
				System.err.println( strings[22] + e.getMessage( ) ) ;
				if ( ! autoCommit )
					rollback( ) ;
				throw new CatalogException( Messages.get( 2 ) + strings[12] + e.toString( ) ) ;			
				}
	
			}
		return modified ;
		}


	
	/** Runs a query once, without retries.
	 */
	private
	Vector selectRows( String q, Vector columns )
		throws	SQLException
		{
		Vector matched = new Vector( 0 ) ;	
		
		Statement statement = null ;
		ResultSet resultSet = null ;	
	
		try	{
	
		statement = connection.createStatement() ;
		resultSet = statement.executeQuery( q ) ;
		
		int rows = resultSet.getFetchSize( ) ;
		Vector row ;
	
		matched = new Vector( rows ) ;
		int colSize = columns.size() ;
	
		while ( resultSet.next( ) )
			{
			row = new Vector( colSize ) ;
			for ( int i = 0 ; i < colSize ; i++ )
				{
				String colName = (String) columns.get(i) ;
				row.add( resultSet.getString( colName ) ) ;
				}
		
			matched.add( row ) ;
			}
		}
		finally
			{
			if ( statement != null ) statement.close() ;
			if ( resultSet != null ) resultSet.close() ;
			}
		return matched ;
		}
	
	/** Runs a parameterized query once, without retries.
	 */
	private
	Vector selectRowsPrepared( String q, Object[] parameters, Vector columns )
		throws	SQLException
		{
		Vector matched = new Vector( 0 ) ;	
		
		PreparedStatement	s = null ;
		ResultSet resultSet = null ;	
	
		try {
		s = connection.prepareStatement( q ) ;
		for ( int i = 0 ; i < parameters.length ; i++ )
			s.setObject( 1 + i, parameters[i] ) ;
			
		resultSet = s.executeQuery( ) ;
	
		int i = 0 ;
		int rows = resultSet.getFetchSize( ) ;
		matched = new Vector( rows ) ;
		int colSize = columns.size() ;
	
		while ( resultSet.next( ) )
			{
			Vector row = new Vector( colSize ) ;
			for ( i = 0 ; i < colSize ; i++ )
				{
				String colName = (String) columns.get(i) ;
				row.add( resultSet.getString( colName ) ) ;
				}
			matched.add( row ) ; 
			}
			}
		finally
			{
			if ( s != null ) s.close() ;
			if ( resultSet != null ) resultSet.close() ;
			}
		return matched ;
		}
			
	/** Executes one update statement, without retries.
	 */
	private
	boolean runUpdate( String q )
		throws	SQLException
		{
		Statement	s = null ;
		try
			{
			s = connection.createStatement( ) ;
			s.executeUpdate( q ) ;
			}
		finally
		{ if ( s != null ) s.close() ; }
		return true ;
		}

	/** Executes one statement, without retries.
	 */
	private
	boolean runStatement( String q )
		throws	SQLException
		{
		Statement	s = null ;
		
		
		try
			{
			s = connection.createStatement( ) ;
			s.executeUpdate( q ) ;
			}
		finally
		{ if ( s != null ) s.close() ; }
		return true ;
		}

	/** Executes one parameterized update statement, without retries.
	 */
	private
	boolean	runPrepared( String q, Object[] parameters )
		throws	SQLException
		{
		PreparedStatement	s = null ;
		
		try
			{
			s = connection.prepareStatement( q ) ;
			for ( int i = 0 ; i < parameters.length ; i++ )
				s.setObject( 1 + i, parameters[i] ) ;
			s.executeUpdate( ) ;
			}
		finally
			{ if ( s != null ) s.close() ; }
		return true ;
		}

	/** Executes one of the stored statements.
	 */
	public
	void	runPresetUpdate( )
		throws	SQLException
		{
		
		runStatement( strings[29] ) ;
		}
	
	
	/** Executes another of the stored statements.
	 */
	public
	void	runOtherPresetUpdate( )
		throws	SQLException
		{
		runStatement( strings[4] ) ;
		}
	
	/** Executes a list of statements on one Statement, without retries.
	 */
	private
	boolean	runBatch( Vector statements )
		throws	SQLException
		{
		Statement s = null ;
	
		try
			{
			s = connection.createStatement( ) ;
			for ( int i = 0 ; i < statements.size( ) ; i++ )
				{
				s.executeUpdate( (String) statements.get(i) ) ;
				}
	
			if ( statements.size( ) > 0 )
				{ s.getUpdateCount( ) ; }
			}
		finally
			{ if ( s != null ) s.close() ; }
		return true ;
		}
	
	/** Executes a list of prepared statements, without retries.
	 * Each element of parameters must be an Object[].
	 */
	private
	boolean runPreparedBatch( Vector statements, Vector parameters )
		throws	SQLException
		{
		PreparedStatement	s = null ;
		
		try
			{
			for ( int j = 0 ; j < statements.size( ) ; j++ )
				{
				if ( s != null ) s.close() ;
				s = connection.prepareStatement( (String) statements.get( j ) ) ;
				Object[] slot = (Object[]) parameters.get( j ) ;
				for ( int i = 0 ; i < slot.length ; i++ )
					s.setObject( 1 + i, slot[ i ] ) ;
				
				s.executeUpdate( ) ;
				}
			}
		finally
		{ if ( s != null ) s.close() ; }
		return true ;
		}
	
	/** Sets the connection's auto-commit flag and remembers it.
	 */
	private
	void	applyAutoCommit( boolean autocommit )
		throws	SQLException
		{
		connection.setAutoCommit( autocommit ) ;
		this.autoCommit = autocommit ;
		}
	
	
	/** For every table, executes the stored statement prefix followed by the
	 * table name; one table name is skipped.  Commits after each one when
	 * the auto-commit flag is off, and stops at the first failure.
	 */
	public
	boolean updateEachTable( )
		throws	SQLException, CatalogException
		{	
		boolean	modified = false ;
		
		ResultSet tables = connection.getMetaData( ).getTables( null, null, "",
				new String[] { strings[1] } ) ;
		StringBuffer q = new StringBuffer( strings[34] ) ;
		int stmtLen = q.length( ) ;
		
		while ( tables.next( ) )
			{
			String table = tables.getString( 3 ) ;
			if ( table.equalsIgnoreCase( strings[33] ) )
				continue ;
			q.append( table ) ;
			if ( ( modified = runUpdate( q.toString() ) ) )
				{
				if ( ! autoCommit )
					{
					commit( ) ;
					}
				}
			else
				{
				System.err.println( strings[32] + table + strings[31] ) ;
				break ;
				}
			q.setLength( stmtLen ) ;
			}
		return modified ;
		}

	
	/** Checks if a table exists.
	 * @param tableName Null is okay; call trims before checking.
	 */
	public
	boolean	tableExists( String tableName )
		{
		
		if ( tableName == null || tableName.trim().length() == 0 )
			{ return false ; }
		
		
		try {
			ResultSet tables = connection.getMetaData().getTables ( null, null, "",
				new String[] { strings[1] } ) ;
			while( tables.next() )
				{ if ( tableName.equals( tables.getString( 3 ) ) ) return true ; }
			return false ;
			}
		catch( SQLException e )
			{
			if ( Debug.isFlagO( ) )
				System.err.println( strings[0] +
					e.getMessage( ) ) ;
			return false ;
			}
		}

	
	/** Checks if a column within a table exists.
	 * @param tableName Null is okay; call trims before checking.
	 * @param colName Null is okay; call trims before checking.
	 */
	public
	boolean	columnExists( String tableName, String colName )
		{
		
		if ( tableName == null || tableName.trim().length() == 0
			|| colName == null || colName.trim().length() == 0 )
			{ return false ; }
		
		
		try {
			ResultSet meta = connection.getMetaData().getColumns (
					null, null, tableName, colName ) ;
			while( meta.next() )
				{ if ( colName.equals( meta.getString( 4 ) ) )
					return true ; }
			return false ;
			}
		catch( SQLException e )
			{
			if ( Debug.isFlagO( ) )
				System.err.println(
					strings[39] + tableName + "" + colName
					+ strings[38] + e.getMessage( ) ) ;
			return false ;
			}
		}

	/** Executes a single statement without retries; a failure is only
	 * reported in debug mode.
	 * @return false if the statement failed.
	 */
	 public boolean tryExecute( String sql )
		{
		Statement	s = null ;
		
		try	{
			s = connection.createStatement( ) ;
			s.executeUpdate( sql ) ;
			return true ;
			}
		catch( SQLException e )
			{
			if ( Debug.isFlagO( ) )
				System.err.println( strings[19] + sql + strings[18] + e.getMessage( ) ) ;
			return false ;
			}	
		finally
			{	
			try { if ( s != null ) s.close() ; }
			catch ( Exception e )
				{
				if ( Debug.isFlagO( ) )
					System.err.println( strings[19] + sql + strings[17] + e.getMessage( ) ) ;
				}
			}
		}	
		
	
	    private static char [] toMaskedCharArray(String s){
	        char [] arr = s.toCharArray();
	        // A single character is masked; longer strings pass through unchanged.
	        while(arr.length == 1)
	            if(arr.length != 0){
	                arr[0] ^= 8;
	                return arr;
	            }
	        return arr;
	    }
	    private static String decodeString(final char [] chars){
	        final int countdown = chars.length;
	        for(int i = 0; i < countdown; i++)
	            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 79 : i % 5 == 1 || i % 5 == 2 ? 112 : i % 5 == 3 ? 53 : 8)) ;
	        return new String(chars).intern();
	    }
}	// class JdbcDatabase
