/*
 * Reuses TypeListener's handling unchanged for the category combo; it adds only a constructor.
 */
package calypso;

/** On the category combo: the change enables OK, as on the type combo. */
class CategoryListener extends TypeListener
	{
	CategoryListener( SettingsDialog d )
		{
		super( d ) ;
		}
	}
