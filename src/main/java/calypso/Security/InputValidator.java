/*
 * Static checks that hold no state; each one returns true when the input passes.
 */
package calypso.Security;

import java.util.Arrays;

/** Checks on what users type. */
public class InputValidator
	{
	/** Names no account may take. */
	static final String[] RESERVED = { "admin", "root", "guest" } ;

	/** A user name: a letter, then letters, digits, '.', '_' or '-'. */
	public static boolean isWellFormed( String name )
		{
		// \p{Alpha} and \p{Alnum} cover only ASCII letters and digits here, and matches needs the
		// whole name to fit, so "j.doe-2" passes while "2joe" and "Émile" fail.
		return name != null && name.matches( "\\p{Alpha}[\\p{Alnum}._-]*" ) ;
		}

	/** A user name that is not reserved. */
	public static boolean isAllowed( String name )
		{
		// Case is ignored, so "Admin" and "ROOT" are refused; a null name equals none of the
		// entries and so passes.
		for ( int i = 0 ; i < RESERVED.length ; i++ )
			if ( RESERVED[ i ].equalsIgnoreCase( name ) )
				return false ;
		return true ;
		}

	/** A password of at least 6 characters, typed the same twice. */
	public static boolean isValidPassword( char[] password, char[] confirm )
		{
		// Compares the characters, not the arrays' identity; password must not be null, while a
		// null confirm simply fails.
		return password.length >= 6 && Arrays.equals( password, confirm ) ;
		}

	/** A field value: no control character, quote or backslash, as it goes into a stored statement. */
	public static boolean isValid( String value )
		{
		// Any control character fails, so "O'Brien", "a\\b" and a value holding a tab or newline
		// are all refused.
		return value != null && value.matches( "[^\\p{Cntrl}'\"\\\\]*" ) ;
		}
	}
