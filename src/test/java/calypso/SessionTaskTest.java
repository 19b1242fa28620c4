/*
 * Running a SessionTask must replace the shared log FileHandler: the handler fetched before the
 * run must differ from the one fetched after.
 */
package calypso;

import static org.junit.jupiter.api.Assertions.*;

import java.util.logging.FileHandler;

import org.junit.jupiter.api.Test;

import calypso.Utilities.AppUtils;

class SessionTaskTest
	{
	@Test
	void endsTheSessionsLog( )
		{
		FileHandler log = AppUtils.getFileHandler( ) ;
		new SessionTask( ).run( ) ;
		assertNotSame( log, AppUtils.getFileHandler( ) ) ;
		}
	}
