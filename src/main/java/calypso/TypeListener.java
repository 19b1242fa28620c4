package calypso;

/** On the category combo: the change enables OK, as on the type combo. */
class TypeListener extends SizeListener
	{
	TypeListener( SettingsDialog d )
		{
		super( d ) ;
		}
	}
