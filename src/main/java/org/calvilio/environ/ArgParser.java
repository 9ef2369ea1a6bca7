package org.calvilio.environ;

import java.util.Vector;

/**
 * The argument parser.
 *
 * The ArgParser class accepts an array of arguments similar to the
 *	String[] array passed as an optional argument to the main()
 *	method of a Java application program.
 *
 * All option arguments may validly appear after the first non-option
 *	argument. Options start with a hyphen and are interrogated
 *	sequentially, returning each in turn.
 *
 * A string of option specifications is passed to the constructor.
 *	These characterise the options that are validly present within
 *	the argument array. The format is character and/or letter
 *	combinations enclosed within square brackets with optionally
 *	a ":" or "%" after the closing bracket for a required and
 *	optional value respectively. If no value specifier is
 *	included it is assumed that the option is valueless. A single
 *	character option can be written without the square brackets.
 *
 *   To request an option a call is made to the nextOption()
 *   method, a call to the getValue() can then be made.
 *
 *   The getValue() method returns the value of an option, unless
 *   no value is associated with the current option. In that case
 *	null is returned. There are several reasons for this:
 *
 *	1) Options without a value don't normally have a value.
 *
 *	2) Options with an optional value may have omitted the value.
 *
 *	3) Incorrect use of the nextOption() method.
 *
 * Example:
 *	<code>
 *   	// read args + deal with options
 *   	ArgParser parser = new ArgParser( "my_prog", args, "ab:[long]%" );
 *   	parser.setCaseSensitive( false ); // not case sensitive
 *	// may throw an exception
 *   	parser.parse();
 *   		// ...
 *   	while( ( optionstr_x = parser.nextOption() ) != null )
 *            {
 *	      optionval_x = parser.getValue();
 *		// ...
 *		}
 *   		// ...
 *   	while( ( argumentstr_x = parser.nextArgument() ) != null )
 *               {
 * 		// ...
 *		}
 *	</code>
 *
 */
public class ArgParser

{
	private String progName = null;
	private String[] args = null;
	private String optlist = null;

	private boolean caseSensitive = true;
	private boolean parsed = false;
	private boolean debug = false;

	private Option selectedOpt = null;

	private Vector<OptionSpec> optSpecs = new Vector<OptionSpec>();
	private Vector<Option> optFound = new Vector<Option>();
	private Vector<String> argFound = new Vector<String>();

	private int currentOpt = 0;
	private int currentArg = 0;

/**
 * Constructor
 *
 * Initialises the variables.
 *
 */
public ArgParser( String progName, String args[], String optlist )

	{

	// Null arguments are replaced with defaults, so later code never has to test progName, args or
	// optlist for null.
	this.progName = progName;
	this.args = args;
	this.optlist = optlist;

	if( progName == null )
		{
		this.progName = "ArgParser";
		}
	if( args == null )
		{
		// A null argument array becomes one empty string; parse() then stores that empty string as
		// a single non-option argument.
		this.args = new String[1];
		this.args[0] = "";
		}
	if( optlist == null )
		{
		this.optlist = new String( "" );
		}

	// end of constructor
	}

/**
 * setCaseSensitive()
 *
 */
public void setCaseSensitive( boolean caseSensitive )

	{
	this.caseSensitive = caseSensitive;
	// end of setCaseSensitive()
	}

/**
 * parse()
 *
 */
public void parse() throws ArgumentException
	{
	int i, k, k1, nameend, valstart;
	char c[] = new char[1];
	char valspec, opttype;
	boolean gotvalue, hasvalue;
	String s, t, prefix;
	OptionSpec optspec;


	// parse() may run only once; a second call throws because the found options and arguments
	// would otherwise be appended twice.
	if( parsed == true )
		{
		throw new ArgumentException( "Arguments are already parsed" );
		}
	parsed = true;

	if( debug == true )
		{
		if( caseSensitive == true )
			{
			System.out.println( "Case sensitive parsing selected" );
			}
		else
			{
			System.out.println( "Caseless parsing selected" );
			}
		}

	// parse the option specification
	for( i = 0; i < optlist.length(); i++ )
		{
		c[0] = optlist.charAt( i );
		if( c[0] == '[' )
			{
			// scan for the next close bracket
			k = optlist.indexOf( ']', i );
			// If an opening bracket has no matching ']', indexOf returns -1 and substring throws a
			// StringIndexOutOfBoundsException rather than an ArgumentException.
			s = new String( optlist.substring( i + 1, k ) );
			// The loop's i++ then moves past the ']', so the next spec starts just after it.
			i = k;
			if( i < ( optlist.length() - 1 ) )
				{
				// see what the next character after the ']' might be
				valspec = optlist.charAt( i + 1 );
				}
			else	{
				// A blank value specifier is stored when the ']' is the last character of the
				// list.
				valspec = ' ';
				}
			if( ( valspec == ':' ) || ( valspec == '%' ) )
				{
				// include it as well
				optspec = new OptionSpec( new String( s ), valspec );
				// Skip the ':' or '%' so that it is not read as a single-character option.
				i++;
				}
			else    {
				// not interested in it , just the ']'
				optspec = new OptionSpec( new String( s ) );
				}
			}
		else	{
			// single character option - might have a value
			if( ( i + 1 ) == optlist.length() )
				{
				// no room for value indicator
				optspec = new OptionSpec( new String( c ) );
				}
			else	{
				// there might be a ':' or '%' in the next character
				valspec = optlist.charAt( i + 1 );
				if( ( valspec == ':' ) || ( valspec == '%' ) )
					{
					// value specifier included
					optspec = new OptionSpec( new String( c ), valspec );
					// Skip the value specifier so that it is not taken as the next option letter.
					i++;
					}
				else	{
					// not interested in it , just the letter
					optspec = new OptionSpec( new String( c ) );
					}
				}
			}
		// save the specification in the array
		optSpecs.add( optspec );
		}
	if( debug == true )
		{
		for( i = 0; i < optSpecs.size(); i++ )
			{
			optspec = optSpecs.get( i );
			System.out.println( "Spec "
				+ i
				+ ": "
				+ optspec.getName()
				+ " "
				+ optspec.getValspec() );
			}
		}
	// parse the argument array
	// scan for options relentlessly
	opttype = 'E'; // error to start with
	// gotvalue is false only while an option that takes a value is still waiting for it; the next
	// plain argument is then used as that value.
	gotvalue = true;
	s = null;
	prefix = new String( "--" );
	for( i = 0; i < args.length; i++ )
		{
		if( debug == true )
			{
			System.out.println( "Argument "
				+ i
				+ ": "
				+ args[i] );
			}
		if( args[i].startsWith( "--" ) == true )
			{
			// new long option found
			nameend = args[i].length();
			valstart = -1;
			hasvalue = false;
			// A new option arrives before the pending value did, so the earlier option is resolved
			// first, under its own prefix: an error for ':', or stored without a value for '%'.
			if( gotvalue == false )
				{
				// the previous option is still waiting for its value
				cleanupPendingValue( s, opttype, prefix );
				}
			prefix = new String( "--" );
			// The search starts at index 2 so that the name is everything between "--" and the
			// first '='; for example "--long=x" gives the name "long" and the value "x".
			if( ( k = args[i].indexOf( "=", 2 ) ) >= 0 )
				{
				nameend = k;
				valstart = nameend + 1;
				hasvalue = true;
				}
			// remember the option name in case the value is on the next argument
			s = args[i].substring( 2, nameend );
			if( caseSensitive == false )
				{
				s = s.toLowerCase();
				}
			opttype = findOptionType( s );
			switch( opttype )
				{
				case ':':
				case '%':
					if( hasvalue == true )
						{
						// get the option value - may be empty
						t = args[i].substring( valstart );
						// "--long=" with nothing after the '=' counts as no value, so the next
						// non-option argument becomes the value.
						if( t.length() == 0 )
							{
							// doesn't really have a value
							gotvalue = false;
							}
						else	{
							gotvalue = true;
							// and store the option and value
							storeOption( new Option( s, t ) );
							}
						}
					else	{
						// option requires a value but none supplied yet
						gotvalue = false;
						}
					break;
				case 'n':
					if( hasvalue == true )
						{
						throw new ArgumentException( "Option: " + prefix + s + " doesn't take a value" );
						}
					else	{
						storeOption( new Option( s ) );
						gotvalue = true;
						}
					break;
				case 'E':
					throw new ArgumentException( "Invalid option: " + prefix + s );
				default:
					throw new ArgumentException( "Invalid option type: " + prefix + s );
				// end of new long option handling section
				}
			}
		else	{
			if( args[i].startsWith( "-" ) == true )
				{
				// new short option found, several may be grouped together
				// a pending option is resolved first, as for a long option
				if( gotvalue == false )
					{
					// the previous option is still waiting for its value
					cleanupPendingValue( s, opttype, prefix );
					gotvalue = true;
					}
				prefix = new String( "-" );
				k1 = args[i].length();
				// Each character after the '-' is tried in turn as a single-letter option, so
				// "-ab" is treated as "-a -b".
				for( k = 1; k < k1; k++ )
					{
					nameend = k + 1;
					valstart = -1;
					hasvalue = false;
					// The form "-b=val" is recognised only when the '=' comes straight after the
					// option letter.
					if( nameend < k1 )
						{
						if( args[i].charAt( nameend ) == '=' )
							{
							valstart = nameend + 1;
							hasvalue = true;
							}
						}
					s = args[i].substring( k, nameend );
					if( caseSensitive == false )
						{
						s = s.toLowerCase();
						}
					opttype = findOptionType( s );
					switch( opttype )
						{
						case ':':
						case '%':
							if( hasvalue == false )
								{
								// nameend never exceeds k1, so this test always passes, and a
								// letter that takes a value uses the rest of the argument as that
								// value; for example "-bfoo" gives b with the value "foo".
								if( nameend <= k1 )
									{
									// the rest of the argument is the value
									valstart = nameend;
									hasvalue = true;
									}
								}
							if( hasvalue == true )
								{
								// get the option value - may be empty
								t = args[i].substring( valstart );
								if( t.length() == 0 )
									{
									// doesn't really have a value
									gotvalue = false;
									}
								else	{
									gotvalue = true;
									// and store the option and value
									storeOption( new Option( s, t ) );
									}
								}
							else	{
								// option requires a value but none supplied yet
								gotvalue = false;
								}
							break;
						case 'n':
							if( hasvalue == true )
								{
								throw new ArgumentException( "Option: " + prefix + s + " doesn't take a value" );
								}
							else	{
								storeOption( new Option( s ) );
								gotvalue = true;
								}
							break;
						case 'E':
							throw new ArgumentException( "Invalid option: " + prefix + s );
						default:
							throw new ArgumentException( "Invalid option type: " + prefix + s );
						}
					// After a letter that takes a value, the rest of the argument has been used as
					// that value, so the scan of grouped letters stops.
					if( opttype != 'n' )
						{
						break; // no more grouped options
						}
					}
				}
			else	{
				// not an option so it must be an argument
				if( gotvalue == true )
					{
					// just store it and continue
					storeArgument( args[i] );
					}
				else	{
					// so this argument is the value of the previous option
					t = args[i];
					// s still holds the name of the option whose value was pending.
					storeOption( new Option( s, t ) );
					// now reset the state and carry on
					gotvalue = true;
					// opttype and s are left alone for now
					}
				}
			}
		}
	// If the last option is still waiting for a value, it is resolved here: ':' throws and '%' is
	// stored without a value.
	if( gotvalue == false )
		{
		// value of last option must be set or delayed
		cleanupPendingValue( s, opttype, prefix );
		}
	// end of parse()
	}

/**
 * nextOption()
 *
 */
public String nextOption()

	{
	String ret = null;

	if( currentOpt < optFound.size() )
		{
		// Advancing also selects the option, and getValue() then reports on it; when the options
		// run out, the selection is cleared.
		selectedOpt = optFound.elementAt( currentOpt++ );
		ret = selectedOpt.getName();
		}
	else	{
		selectedOpt = null;
		}

	return ret;
	// end of nextOption()
	}

/**
 * getValue()
 *
 */
public String getValue()

	{
	String ret = null;

	if( selectedOpt != null )
		{
		ret = selectedOpt.getValue();
		}

	return ret;
	// end of getValue()
	}

/**
 * nextArgument()
 *
 */
public String nextArgument()

	{
	String ret = null;

	if( currentArg < argFound.size() )
		{
		ret = argFound.elementAt( currentArg++ );
		}

	return ret;
	// end of nextArgument()
	}

/**
 * setDebug()
 *
 */
public void setDebug()

	{
	debug = true;
	// end of setDebug()
	}

/**
 * findOptionType()
 *
 * Internal method.
 * Returns the value specifier of the named option,
 * or 'E' if the option is not in the specification.
 *
 */
private char findOptionType( String str )

	{
	int i, k;
	OptionSpec optspec = null;

	for( i = 0; i < optSpecs.size(); i++ )
		{
		optspec = optSpecs.get( i );
		if( caseSensitive == true )
			{
			k = str.compareTo( optspec.getName() );
			}
		else    {
			// With case-insensitive parsing, names are compared ignoring case, so a specification
			// written in upper case still matches a lower-cased argument.
			k = str.compareToIgnoreCase( optspec.getName() );
			}
		if( k == 0 )
			{
			// found the desired option
			return optspec.getValspec();
			}
		}

	// not found
	return 'E';
	// end of findOptionType()
	}

/**
 * storeOption()
 *
 * Internal method.
 * Store valid option found.
 *
 */
private void storeOption( Option option )

	{
	if( debug == true )
		{
		System.out.print( "Storing option: " + option.getName() );
		String value = option.getValue();
		if( value == null )
			{
			System.out.println();
			}
		else	{
			System.out.println( " value: " + value );
			}
		}
	optFound.add( option );
	return;
	// end of storeOption()
	}

/**
 * storeArgument()
 *
 * Internal method.
 * Store valid non-option found.
 *
 */
private void storeArgument( String argument )

	{
	if( debug == true )
		{
		System.out.println( "Storing argument: " + argument );
		}
	argFound.add( argument );
	// end of storeArgument()
	}

/**
 * cleanupPendingValue()
 *
 * Internal method.
 * Deal with an option whose value never arrived: an error if the
 * value is required, otherwise the option is stored without a value.
 *
 */
private void cleanupPendingValue( String s, char opttype, String prefix )
	throws ArgumentException

	{
	// Any other opttype, including 'n', stores nothing here.
	if( opttype == ':' )
		{
		// option requires a value
		throw new ArgumentException( "Option: " + prefix + s + " requires a value" );
		}
	else	{
		if( opttype == '%' )
			{
			// finally store the option
			storeOption( new Option( s ) );
			}
		} // end of optional value check
	// end of cleanupPendingValue()
	}

} // end of ArgParser class
// end of ArgParser.java
