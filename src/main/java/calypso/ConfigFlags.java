/*
 * One program-wide static switch that any class reads and writes directly.
 */
package calypso;

/** The settings panel's switch; off. */
public class ConfigFlags
	{
	public static boolean enabled = false ;
	}
