/*
 * Keeps one shared LogSink, made on first request, whose dispatch acts on kind 2 alone by closing
 * the log file handler.
 */
package calypso;

import calypso.Utilities.AppUtils;

/** Where the program's log output goes: the shared log file. */
public class LogSink
	{
	private static LogSink sink ;

	/**
	 * The class lock makes threads that ask at the same moment still share one instance.
	 */
	public static synchronized LogSink getLogSink( )
		{
		if ( sink == null )
			sink = new LogSink( ) ;
		return sink ;
		}

	/** Hands the log on: kind 2 ends the session's log: the log file is closed (AppUtils.getFileHandler( ) opens it again). */
	public void dispatch( int kind )
		{
		// Every other kind is ignored.
		if ( kind == 2 )
			AppUtils.closeFileHandler( ) ;
		}
	}
