/*
 * The view of a record that the settings panel reads: two values plus three indexes into the
 * panel's item list and target names.
 */
package calypso;

/** The record a settings panel's owner dialog edits: the values whose items the panel keeps. */
public interface BasicRecord
	{
	Object getPrimaryValue( ) ;

	Object getSecondaryValue( ) ;

	/** Index into the settings panel's item list. */
	int getFirstRowIndex( ) ;

	/** Index into the settings panel's item list. */
	int getSecondRowIndex( ) ;

	/** Index into the settings panel's target names. */
	int getZoneIndex( ) ;
	}
