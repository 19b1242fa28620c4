/*
 * Lower-cases both the stored extensions and the file name, so matching ignores case: after
 * addExtension(".ZIP"), "a.zip" and "B.Zip" both pass. Directories always pass so the chooser can
 * open them.
 */
package calypso.Network.SoftwareUpgrades;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/** The file chooser's filter for upgrade files: directories and the files with one of its extensions. */
public class UpgradeFileFilter extends FileFilter
	{
	private final Vector extensions = new Vector( ) ;

	public void addExtension( String extension )
		{
		extensions.add( extension.toLowerCase( ) ) ;
		}

	public boolean accept( File file )
		{
		if ( file.isDirectory( ) )
			return true ;
		for ( int i = 0 ; i < extensions.size( ) ; i++ )
			if ( file.getName( ).toLowerCase( ).endsWith( ( String ) extensions.get( i ) ) )
				return true ;
		return false ;
		}

	/**
	 * The list's toString, so one extension ".zip" reads "[.zip]".
	 */
	public String getDescription( )
		{
		return extensions.toString( ) ;
		}
	}
