/*
 * Opens the file as a zip and needs one or two entries that are not directories, plus an archive
 * comment that equals the kind in decimal: kind 3 needs "3". A null comment, an unreadable file or
 * a file that is not a zip all give false.
 */
package calypso.Network.SoftwareUpgrades;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/** Checks an upgrade file: a zip archive of one or two step files whose comment names the product kind. */
public class UpgradeValidator
	{
	public boolean isValid( File file, int kind )
		{
		try ( ZipFile zip = new ZipFile( file ) )
			{
			int files = ( int ) zip.stream( ).filter( e -> !e.isDirectory( ) ).count( ) ;
			return files >= 1 && files <= 2 && String.valueOf( kind ).equals( zip.getComment( ) ) ;
			}
		catch ( IOException e )
			{
			return false ;
			}
		}
	}
