/*
 * Immutable pair of a product's name and its integer kind, as ProxyScanner.collectAll builds it.
 */
package calypso.proxies;

/** A product the program can upgrade: its name and its kind. */
public class ProductInfo
	{
	/**
	 * Fixed at construction, so an instance can be shared.
	 */
	private final String name ;
	private final int kind ;

	public ProductInfo( String name, int kind )
		{
		this.name = name ;
		this.kind = kind ;
		}

	public String getName( )
		{
		return name ;
		}

	public int getKind( )
		{
		return kind ;
		}
	}
