package org.calvilio.environ;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

/**
 * CSV file input and output I/O. CSV provides methods for
 * breaking up records by lines and thereby delimited fields,
 * supporting several formats.
 *
 * USAGE
 *
 *  <pre>
 *  // open input file with separator ";"
 *  CSV i = new CSV();
 *  i.open("in.csv", CSV.INPUT);
 *  i.setSeparator(";");
 *
 *  // open output file set for normal mode and newline as LF
 *  CSV o = new CSV();
 *  o.open("out.csv", CSV.OUTPUT);
 *  o.setQuote(CSV.NORMAL);
 *  o.setNewline(CSV.LF);
 *
 *  // transfer the input file to the output file
 *  String s;
 *
 *  s = i.getLine();
 *  while (s != null)
 *      {
 *      for (int j = 0; j < i.getn(); j++)
 *          {
 *          o.putField(i.getField(j));
 *          }
 *      o.putLine();
 *
 *      s = i.getLine();
 *      }
 *  </pre>
 *
 *  <pre>
 *  The following functions act on a String instead of a file and are
 *  suitable for in-memory work.
 *
 *  getString()               split a string into fields
 *  prepareString()           prepare for output to string
 *  putField()                append a field to the string buffer
 *  putString()               return the content of the string buffer
 *
 *  // split a string and retrieve fields from it
 *  String s1;
 *  String fld1, fld2, fld3;
 *  CSV oneCSV = new CSV();
 *  oneCSV.getString("fld1,fld2,fld3");
 *  if (oneCSV.getn() >= 3)
 *      {
 *      fld1 = oneCSV.getField(0);
 *      fld2 = oneCSV.getField(1);
 *      fld3 = oneCSV.getField(2);
 *      }
 *  else
 *      {
 *      System.err.println("Parse error");
 *      }
 *
 *  CSV so = new CSV();
 *  so.prepareString();
 *  so.putField("fld1");
 *  so.putField(99);
 *  s1 = so.putString();
 *      // s1 now contains "fld1",99
 *  </pre>
 *
 * OVERVIEW
 *
 * A getLine() returns a line/record and putField() appends a field to the
 * line/record pending a subsequent putLine(). The prepareString() and
 * putString() functions are like open() and close() except they act on a
 * String.
 *
 * TYPES
 *
 *  // open file mode
 *  CSV.INPUT               0x01
 *  CSV.OUTPUT              0x02
 *
 *  // quote mode
 *  CSV.NORMAL              0x01    // default
 *  CSV.ALWAYS              0x02
 *  CSV.NEVER               0x03
 *  CSV.MINIMAL             0x04
 *
 *  // new line mode (output)
 *  CSV.CRLF                0x01    // default
 *  CSV.CR                  0x02
 *  CSV.LF                  0x03
 *
 *
 * METHODS
 *
 * open(String filename, int mode)     open a file
 * open(File file, int mode)           open a file
 * open(int mode)                      open stdin or stdout
 * open(FileReader  freader)           open a reader for input
 * open(FileWriter  fwriter)           open a writer for output
 * getLine()                read a line and split it into fields, returns
 *                                  null on EOF
 * getField(int n)          return field n of the current line
 * getn()                   return number of fields in current line
 * close()                  close file
 * getString(String s)      split a string into separate accessible fields
 *
 * putLine()                write the output record to the file, reset
 *                                  buffer
 * putField( f )            append field f to buffer, handle quotes,
 *                                  separator
 * prepareString()          prepare to send output to a string
 * putString()              return the output record as a string and
 *                                  reset the buffer
 * setNewline(int nlmode)   new line mode
 * setQuote(int quotemode)  quotemode
 * setSeparator(String s)   define field separator string
 *
 */

public class CSV

	{

	// constants/globals

	/** input file */
	public static final int INPUT = 0x01;
	/** output file */
	public static final int OUTPUT = 0x02;

	/** normal quote mode */
	public static final int NORMAL = 0x01;
	/** always quote mode */
	public static final int ALWAYS = 0x02;
	/** never quote mode */
	public static final int NEVER = 0x03;
	/** minimal quote mode, quotes only if the separator is in the field */
	public static final int MINIMAL = 0x04;

	/**
	 * These are the output line terminator modes used by setNewline(); CRLF is the default set by
	 * reset().
	 */
	public static final int CRLF = 0x01;
	public static final int CR = 0x02;
	public static final int LF = 0x03;

	/**
	 * Indexed by the quote mode constant, 1 to 4; index 0 is the label for an unset or
	 * out-of-range mode.
	 */
	private final String[] quoteText = new String[]
		{
		"UNSET",
		"NORMAL",
		"ALWAYS",
		"NEVER",
		"MINIMAL"
		};
	private final String[] nlText = new String[]
		{
		"UNSET",
		"CRLF",
		"CR",
		"LF"
		};
	private final int EOF = -1;

	// fields
	private int debug = 0;
	/**
	 * ReportError carries the debug traces; it is used only when debug is greater than 0.
	 */
	private ReportError re = new ReportError( "CSV" );
	private BufferedReader in = null;
	private BufferedWriter out = null;
	/**
	 * stringUsed is set by getString() and never cleared, so once it is set every open() and
	 * close() call throws.
	 */
	private boolean stringUsed = false;
	private boolean stringOutput = false;
	private String fileName = null;
	private int fileMode = 0;

	private StringBuffer lineBuff = new StringBuffer();
	private StringBuffer lineCopy = new StringBuffer();
	private StringBuffer outBuff = new StringBuffer();
	private Vector<String> field = new Vector<String>();
	private int quotemode = 0;
	private String sepchar = new String();
	private String nl = new String();
	private boolean firstField = true;

/**
 * CSV()
 *
 * Initialises the variables.
 */
public CSV()

	{
	debug = 0;
	reset();

	// end of CSV()
	}

/**
 * CSV.open( String filename, int mode )
 *
 * Open the named file for input or output.
 */
public void open( String filename, int mode )
	throws CSVException

	{
	if( stringUsed == true )
		{
		throw new CSVException(
			"open: processing a string" );
		}
	open( new File( filename ), mode );

	// end of open filename
	}

/**
 * CSV.open( File file, int mode )
 *
 * Open the file for input or output.
 */
public void open( File file, int mode )
	throws CSVException

	{
	if( stringUsed == true )
		{
		throw new CSVException(
			"open: processing a string" );
		}
	reset();

	fileMode = mode;
	// fileName is taken before the checks so that the error messages can name the file.
	fileName = file.getName();

	// Output to a file that does not yet exist is allowed; only an existing file that cannot be
	// written is refused.
	if( ( mode == INPUT ) && ( file.canRead() != true ) )
		{
		throw new CSVException( "open: can't read " + fileName );
		}
	if( mode == OUTPUT )
		{
		if( file.exists() == true )
			{
			if( file.canWrite() != true )
				{
				throw new CSVException( "open: can't write " + fileName );
				}
			}
		}

	try	{
		switch( mode )
			{
			case INPUT:
				// open(FileReader) calls reset() again and leaves fileName as set here.
				open( new FileReader( file ) );
				break;
			case OUTPUT:
				try	{
					open( new FileWriter( file ) );
					}
				catch( IOException e )
					{
					throw new CSVException(
						"open: " + fileName + " - " + e.getMessage() );
					}
				break;
			default:
				throw new CSVException(
					"open: " + fileName + " - invalid file mode " + showFileMode() );
			}
		}
	catch( FileNotFoundException e )
		{
		throw new CSVException(
			"open: " + e.getMessage() );
		}

	// end of open( mode )
	}

/**
 * CSV.open( int mode )
 *
 * Use stdin for input or stdout for output.
 */
public void open( int mode )
	throws CSVException

	{
	if( stringUsed == true )
		{
		throw new CSVException( "open: processing a string" );
		}
	reset();

	fileMode = mode;

	switch( mode )
		{
		case INPUT:
			fileName = new String( "stdin" );
			InputStreamReader ir = new InputStreamReader( System.in );
			in = new BufferedReader( ir );
			break;
		case OUTPUT:
			fileName = new String( "stdout" );
			OutputStreamWriter or = new OutputStreamWriter( System.out );
			out = new BufferedWriter( or );
			break;
		default:
			throw new CSVException(
				"open: " + fileName + " - invalid file mode " + showFileMode() );
		}

	// end of open( mode )
	}

/**
 * CSV.open( FileReader fr )
 *
 * Use the reader for input.
 */
public void open( FileReader fr )
	throws CSVException

	{
	if( stringUsed == true )
		{
		throw new CSVException( "open: processing a string" );
		}
	reset();

	fileMode = INPUT;
	in = new BufferedReader( fr );
	// A BufferedReader supports mark(), so this check always passes.
	if( in.markSupported() == false )
		{
		throw new CSVException( "open: input file "
			+ fileName + " can't be repositioned" );
		}
	if( debug > 0 )
		{
		// issue debug
		re.trace( "open(" + fileName + "," + showFileMode() + ")" );
		}

	// end of open( fr )
	}

/**
 * CSV.open( FileWriter fw )
 *
 * Use the writer for output.
 */
public void open( FileWriter fw )
	throws CSVException

	{
	if( stringUsed == true )
		{
		throw new CSVException(
			"open: processing a string" );
		}
	reset();

	fileMode = OUTPUT;
	out = new BufferedWriter( fw );
	if( debug > 0 )
		{
		// issue debug
		re.trace( "open(" + fileName + "," + showFileMode() + ")" );
		}

	// end of open( fw )
	}

/**
 * CSV.close()
 *
 * Close the input or output file, clear the output buffer.
 */
public void close()
	throws CSVException

	{
	String s = null;

	// In string mode close() always throws, even though no file is open.
	if( stringUsed == true )
		{
		throw new CSVException(
			"open: processing a string" );
		}
	try	{
		switch( fileMode )
			{
			case INPUT:
				if( in != null )
					{
					in.close();
					in = null;
					}
				break;
			case OUTPUT:
				if( out != null )
					{
					out.close();
					out = null;
					}
				break;
			default:
				if( fileName == null )
					{
					s = new String(
						"close: invalid file mode " + showFileMode() );
					}
				else	{
					s = new String(
						"close: invalid file mode " + showFileMode()
						+ " for file " + fileName );
					}
				throw new CSVException( s );
			}
		}
	catch( IOException e )
		{
		throw new CSVException( "close: " + e.getMessage() );
		}
	fileMode = 0;
	fileName = null;
	// Closing also resets the separator, the quote mode and the newline to their defaults, so
	// settings made for one file are not carried to the next.
	reset();

	if( debug > 0 )
		{
		// issue debug
		re.trace( "close()" );
		}

	// end of close()
	}

/**
 * CSV.setSeparator( String separator )
 *
 * define separator string, an empty string is not allowed
 *
 */
public void setSeparator( String separator )
	throws CSVException

	{
	char[] buff = new char[8];
	// These characters are refused as the first character of a separator: backslash, n, N, r, R,
	// the double quote, NUL and carriage return, which split() uses to mark the end of the line.
	buff[0] = '\\';
	buff[1] = 'n';
	buff[2] = 'N';
	buff[3] = 'r';
	buff[4] = 'R';
	buff[5] = '"';
	buff[6] = 0; // null
	buff[7] = '\r';
	String s = new String( buff );

	// check that the separator is defined in the character set
	// and is not one of the reserved characters
	if(
		( separator.length() <= 0 )
		|| ( Character.isDefined( separator.charAt( 0 ) ) != true )
		|| ( s.indexOf( separator.charAt( 0 ) ) != -1 )
		)
		{
		throw new CSVException( "setSeparator: invalid field separator" );
		}
	// Only the first character of the separator is used when splitting input, but the whole string
	// is written between output fields.
	sepchar = new String( separator );
	if( debug > 0 )
		{
		// issue debug
		re.trace( "setSeparator(" + sepchar + ")" );
		}

	// end of separator
	}

/**
 * CSV.setQuote( int quotemode )
 *
 * set the quote mode
 *
 */
public void setQuote( int quotemode )
	throws CSVException

	{
	String s = quoteText[0];
	if( ( quotemode >= NORMAL ) && ( quotemode <= MINIMAL ) )
		{
		s = quoteText[quotemode];
		}
	else	{
		s = Integer.toString( quotemode );
		}
	switch( quotemode )
		{
		case NORMAL:
		case ALWAYS:
		case NEVER:
		case MINIMAL:
			this.quotemode = quotemode;
			if( debug > 0 )
				{
				// issue debug
				re.trace( "setQuote(" + s + ")" );
				}
			break;
		default:
			throw new CSVException( "setQuote: invalid quote mode" );
		}

	// end of set quote mode
	}

/**
 * setNewline( int terminator )
 *
 * setup the new line character(s)
 *
 */
public void setNewline( int terminator )
	throws CSVException

	{
	String s = nlText[0];
	// CR is taken from index 0 and LF from index 1; CRLF uses both.
	char[] cs = {'\r', '\n'};
	String nlmode = new String( cs );
	if( ( terminator >= CRLF ) && ( terminator <= LF ) )
		{
		s = nlText[terminator];
		}
	else	{
		s = Integer.toString( terminator );
		}

	switch( terminator )
		{
		case CRLF:
			nl = new String( nlmode );
			break;
		case CR:
			nl = new String( nlmode.substring( 0, 1 ) );
			break;
		case LF:
			nl = new String( nlmode.substring( 1 ) );
			break;
		default:
			throw new CSVException( "setNewline: invalid line terminator" );
		}

	if( debug > 0 )
		{
		// issue debug
		re.trace( "setNewline(" + s + ")" );
		}

	// end of set output newline
	}

/**
 * CSV.getLine()
 *
 * read the input buffer, break into fields of <field1>[,<fieldn>]
 * and return as text, return null on EOF.
 *
 */
public String getLine()
	throws CSVException

	{
	String s = null;

	if( debug > 1 )
		{
		re.trace( "getLine() called" );
		}
	if( in == null )
		{
		throw new CSVException( "getLine: file not opened" );
		}
	int n = lineBuff.length();
	lineBuff.delete( 0, n );
	try	{
		s = in.readLine();
		// On EOF, s is null and append() adds the text "null"; this is harmless because split()
		// runs only when s is not null.
		lineBuff.append( s );
		}
	catch( IOException e )
		{
		throw new CSVException( "getLine: " + e.getMessage() );
		}
	if( s != null )
		{
		if( debug > 1 )
			{
			// issue debug
			re.trace( "read "
				+ lineBuff.length()
				+ " = ["
				+ lineBuff.toString()
				+ "]" );
			}
		// split() returns the field count and so is never negative; this branch does not occur as
		// written.
		if( split() < 0 )
			{
			// treated as EOF if splitting fails
			reset();
			s = null;
			}
		}
	if( debug > 0 )
		{
		if( s == null )
			{
			re.trace( " EOF = getLine()" );
			}
		else	{
			re.trace( "[" + s + "] = getLine()" );
			}
		}

	return s;
	// end of getLine()
	}

/**
 * CSV.getField( int fieldnumber )
 *
 * returns requested field from input buffer,
 * or throws exception.
 *
 */
public String getField( int fieldnumber )
	throws CSVException

	{
	String s = null;

	// check for invalid field number
	if( ( fieldnumber < 0 ) || ( fieldnumber >= field.size() ) )
		{
		throw new CSVException( "getField: field number out of range" );
		}
	// return the field
	s = field.get( fieldnumber );
	if( debug > 0 )
		{
		// issue debug
		re.trace( s + " = getField(" + fieldnumber + ")" );
		}

	return s;
	// end of getField()
	}

/**
 * CSV.getn()
 *
 * returns the number of fields in the current line.
 *
 */
public int getn()

	{
	return field.size();
	// end of getn()
	}

/**
 * CSV.getString( String s )
 *
 * splits the string into fields
 *
 */
public void getString( String s )
	throws CSVException

	{
	if( in != null )
		{
		throw new CSVException( "getString: a file is open" );
		}
	if( debug > 1 )
		{
		re.trace( "getString(" + s + ")" );
		}
	stringUsed = true;
	// The caller's string replaces the line buffer, so a later getLine() starts from a fresh
	// buffer.
	lineBuff = new StringBuffer( s );
	if( debug > 1 )
		{
		// issue debug
		re.trace( "read "
			+ lineBuff.length()
			+ " = ["
			+ lineBuff.toString()
			+ "]" );
		}
	if( split() < 0 )
		{
		reset();
		throw new CSVException( "getString:  field splitting failure" );
		}

	// end of getString()
	}

/**
 * CSV.prepareString()
 *
 */
public void prepareString()
	throws CSVException

	{
	if( out != null )
		{
		// String output cannot be prepared while an output file is open.
		throw new CSVException( "putLine: output file is open" );
		}
	reset();
	stringOutput = true;

	// end of prepareString()
	}

/**
 * CSV.putLine()
 *
 * terminate the output record and write it to the output file
 *
 */
public void putLine()
	throws CSVException

	{
	if( out == null )
		{
		throw new CSVException( "putLine: output file not open" );
		}
	try	{
		// The terminator is appended before the write, and the buffer is then replaced so the next
		// record starts empty.
		outBuff.append( nl );
		out.write( outBuff.toString(), 0, outBuff.length() );
		outBuff = new StringBuffer();
		firstField = true;
		}
	catch( IOException e )
		{
		throw new CSVException( "putLine: " + e.getMessage() );
		}
	if( debug > 0 )
		{
		// issue debug
		re.trace( "putLine() exit" );
		}

	// end of putLine()
	}

/**
 * CSV.putField( String value )
 * CSV.putField( int value )
 * CSV.putField( double value )
 *
 */
public void putField( String value )
	throws CSVException

	{
	String valueStr = value;
	checkReady();
	if( firstField == false )
		{
		outBuff.append( sepchar );
		}
	firstField = false;

	// In NORMAL mode a String field is always quoted, the same as ALWAYS; numeric fields are
	// quoted only when they contain the separator.
	switch( quotemode )
		{
		case CSV.NORMAL:
			outBuff.append( outputstr( valueStr, true ) );
			break;
		case CSV.ALWAYS:
			outBuff.append( outputstr( valueStr, true ) );
			break;
		case CSV.NEVER:
			outBuff.append( outputstr( valueStr, false ) );
			break;
		case CSV.MINIMAL:
			// MINIMAL quotes a field only when it contains the whole separator string; a null
			// value throws NullPointerException here.
			outBuff.append( outputstr( valueStr, valueStr.indexOf( sepchar )
				>= 0 ? true : false ) );
		}
	if( debug > 0 )
		{
		// issue debug
		re.trace( "putField(" + value + ")" );
		}

	// end of putField() String
	}

public void putField( int value )
	throws CSVException

	{
	String valueStr = Integer.toString( value );
	checkReady();
	if( firstField == false )
		{
		outBuff.append( sepchar );
		}
	firstField = false;

	switch( quotemode )
		{
		case CSV.NORMAL:
			outBuff.append( outputstr( valueStr, valueStr.indexOf( sepchar ) >= 0
				? true : false ) );
			break;
		case CSV.ALWAYS:
			outBuff.append( outputstr( valueStr, true ) );
			break;
		case CSV.NEVER:
			outBuff.append( outputstr( valueStr, false ) );
			break;
		case CSV.MINIMAL:
			outBuff.append( outputstr( valueStr, valueStr.indexOf( sepchar ) >= 0
				? true : false ) );
		}
	if( debug > 0 )
		{
		// issue debug
		re.trace( "putField(" + value + ")" );
		}

	// end of putField() int
	}

public void putField( double value )
	throws CSVException

	{
	String valueStr = Double.toString( value );
	checkReady();
	if( firstField == false )
		{
		outBuff.append( sepchar );
		}
	firstField = false;

	switch( quotemode )
		{
		case CSV.NORMAL:
			outBuff.append( outputstr( valueStr, valueStr.indexOf( sepchar ) >= 0
				? true : false ) );
			break;
		case CSV.ALWAYS:
			outBuff.append( outputstr( valueStr, true ) );
			break;
		case CSV.NEVER:
			outBuff.append( outputstr( valueStr, false ) );
			break;
		case CSV.MINIMAL:
			outBuff.append( outputstr( valueStr, valueStr.indexOf( sepchar ) >= 0
				? true : false ) );
		}
	if( debug > 0 )
		{
		// issue debug
		re.trace( "putField(" + value + ")" );
		}

	// end of putField() double
	}

/**
 * CSV.putString()
 *
 */
public String putString()
	throws CSVException

	{
	String s = null;

	if( out != null )
		{
		throw new CSVException( "putString: output file is open" );
		}
	if( stringOutput == false )
		{
		throw new CSVException( "putString: string not prepared" );
		}
	s = outBuff.toString();
	reset();
	stringOutput = false;

	if( debug > 0 )
		{
		// issue debug
		re.trace( s + " = putString()" );
		}

	return s;
	// end of putString()
	}

/**
 * CSV.setDebug(int mode)
 *
 * Setup debugging mode.
 */
public void setDebug( int mode )

	{
	debug = mode;
	return;
	// end of setDebug()
	}

// {{{ internal methods

/**
 * checkReady()
 *
 * checks for output buffer available.
 */
private void checkReady()
	throws CSVException

	{
	// Field output needs either an open output file or a prior prepareString() call.
	if( ( out == null ) && ( stringOutput == false ) )
		{
		throw new CSVException( "putField: not ready for field output" );
		}
	// end of checkReady()
	}

/**
 * reset()
 *
 * reset state of object.
 */
private void reset()

	{
	char[] chars = new char[2];
	chars[0] = '\r';
	chars[1] = '\n';

	// Default settings: NORMAL quoting, a comma separator and CRLF line endings.
	quotemode = NORMAL;
	sepchar = new String( "," );
	nl = new String( chars );
	outBuff = new StringBuffer();
	firstField = true;
	if( debug > 0 )
		{
		// issue debug
		HexString hs = new HexString( nl );
		re.trace( "reset() called."
			+ " sepchar=" + sepchar
			+ " quotemode=" + quoteText[quotemode]
			+ " nl=" + hs );
		}

	// end of reset();
	}

/**
 * endofline()
 *
 */
private boolean endofline( InputStream is, int c )
	throws IOException

	{
	boolean ret;
	int t = c;

	ret = false;
	if( ( c == '\r' ) || ( c == '\n' ) )
		{
		ret = true;
		}
	// special end of line ?
	if( c == '\r' )
		{
		// yes, mark the input stream
		is.mark( 2 );
		// check the next characer
		c = is.read();
		// if this is not \n or EOF then reset() the input stream
		if( ( c != '\n' ) && ( c != EOF ) )
			{
			is.reset();
			}
		}
	if( debug > 3 )
		{
		// issue debug
		re.trace( ( ret == true ? "true" : "false" )
			+ " = endofline("
			+ is
			+ ", 0x"
			+ Integer.toHexString( t )
			+ ")" );
		}

	return ret;
	// end of endofline()
	}

/**
 * split()
 *
 * break the buffer up into its fields and store them in the field vector.
 */
private int split()

	{
	String s = null;
	int n, p;
	char sepc;

	if( debug > 1 )
		{
		re.trace( "split() called" );
		}

	field.clear();
	// Work on a copy, because advquoted() deletes doubled quotes from lineCopy.
	lineCopy = new StringBuffer( lineBuff.toString() );
	if( lineCopy.length() > 0 )
		{
		n = 0;
		do	{
			if( ( n < lineCopy.length() ) && ( lineCopy.charAt( n ) == '"' ) )
				{
				// quoted string
				n++;
				p = advquoted( n );
				s = lineCopy.substring( n, p );
				// For a quoted field, p moves past the closing quote so that it lands on the
				// separator or on the end of the line.
				p++; // skip the closing quote
				}
			else	{
				// unquoted string
				for( p = n; p < lineCopy.length(); p++ )
					{
					if( lineCopy.charAt( p ) == sepchar.charAt( 0 ) )
						{
						break;
						}
					}
				s = lineCopy.substring( n, p );
				}
			if( p >= lineCopy.length() )
				{
				// A line end is marked with '\r', which cannot be the separator because
				// setSeparator() refuses it, so the loop stops.
				sepc = '\r'; // end of line
				}
			else	{
				// collect end of field character
				sepc = lineCopy.charAt( p );
				}
			// add field to vector
			field.add( s );
			if( debug > 1 )
				{
				// issue debug
				if( Character.isISOControl( sepc ) == true )
					{
					// display as hex
					re.trace( "   field "
						+ field.size()
						+ " = ["
						+ field.lastElement()
						+ "] sepc=0x"
						+ Integer.toHexString( sepc )
						+ " at "
						+ p );
					}
				else	{
					// display as character
					re.trace( "   field "
						+ field.size()
						+ " = ["
						+ field.lastElement()
						+ "] sepc="
						+ sepc
						+ " at "
						+ p );
					}
				}
			n = p + 1; // skip over the separator
			}
		while( sepc == sepchar.charAt( 0 ) );
		}
	n = field.size();
	if( debug > 1 )
		{
		// issue debug
		re.trace( n + " = split()" );
		}

	return n;
	// end of split()
	}

/**
 * advquoted()
 *
 * return position of end of quoted string.
 */
private int advquoted( int n )

	{
	int p;
	p = 0;

	for( int i = n; i < lineCopy.length(); i++ )
		{
		if( lineCopy.charAt( i ) == '"' )
			{
			// quote found
			if( i + 1 >= lineCopy.length() )
				{
				// closing quote at the end of the line
				p = i;
				break;
				}
			if( lineCopy.charAt( i + 1 ) == '"' )
				{
				// not a separator, an escaped quote
				lineCopy.delete( i, i + 1 );
				}
			else if( lineCopy.charAt( i + 1 ) == sepchar.charAt( 0 ) )
				{
				// end of quoted field
				p = i++;
				break;
				}
			}
		}
	// A p of 0 means that no closing quote was found, so the field runs to the end of the line.
	if( p == 0 )
		{
		// reached end of input
		p = lineCopy.length();
		}
	if( debug > 1 )
		{
		// issue debug
		re.trace( p + " = advquoted(" + n + ")" );
		}

	return p;
	// end of advquoted()
	}

/**
 * outputstr()
 *
 */
private String outputstr( String value, boolean quoted )

	{
	String s = null;
	if( quoted == true )
		{
		StringBuffer f = new StringBuffer();
		f.append( '"' );
		for( int i = 0; i < value.length(); i++ )
			{
			char c = value.charAt( i );
			f.append( c );
			if( c == '"' )
				{
				// Quotes inside a field are doubled; for example say "hi" becomes "say ""hi"""
				// when quoted.
				f.append( c );
				}
			}
		f.append( '"' );
		s = new String( f );
		}
	else	{
		s = value;
		}

	return s;
	// end of outputstr()
	}

/**
 * showFileMode()
 *
 */
private String showFileMode()

	{
	String s = null;

	if( fileMode == INPUT )
		{
		s = new String( "INPUT" );
		}
	else	{
		if( fileMode == OUTPUT )
			{
			s = new String( "OUTPUT" );
			}
		else	{
			// not recognised so display the numeric value
			s = Integer.toString( fileMode );
			}
		}

	return s;
	// end of showFileMode()
	}

// }}}

} // end of CSV class
// end of CSV.java
