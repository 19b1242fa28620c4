/*
 * Copies one file over another and reports whether it did, leaving the target alone when it exists
 * and overwrite is off.
 */
package calypso.Utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies files. */
public class FileCopier
	{
	/** Copies the file; an existing target is replaced only when overwrite is set. True when copied. */
	public boolean copy( File source, File target, boolean overwrite ) throws IOException
		{
		// When this returns false the target is untouched.
		if ( target.exists( ) && !overwrite )
			return false ;
		// REPLACE_EXISTING is needed for the overwrite case; without it Files.copy would throw
		// FileAlreadyExistsException on an existing target.
		Files.copy( source.toPath( ), target.toPath( ), StandardCopyOption.REPLACE_EXISTING ) ;
		return true ;
		}
	}
