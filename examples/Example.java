import org.calvilio.environ.ArgParser;
import org.calvilio.environ.ArgumentException;
import org.calvilio.environ.CSV;
import org.calvilio.environ.CSVException;

/**
 * Example - prints the fields of the CSV records on standard input,
 * one to a line.
 *
 * Usage (after the build):
 *	java -cp target/classes examples/Example.java [-s separator] < records.csv
 *
 */
public class Example

	{

public static void main( String args[] )

	{
	String option;
	String separator = ",";

	// the only option is -s, which requires the field separator as its value
	ArgParser parser = new ArgParser( "Example", args, "s:" );
	// A parse error is printed on its own and the program exits with status 1.
	try	{
		parser.parse();
		}
	catch( ArgumentException e )
		{
		System.err.println( e.getMessage() );
		System.exit( 1 );
		}
	// nextOption returns null once the options run out; a repeated -s keeps the last value given.
	while( ( option = parser.nextOption() ) != null )
		{
		if( option.equals( "s" ) )
			{
			separator = parser.getValue();
			}
		}

	CSV records = new CSV();
	try	{
		// open() resets the separator, so it is set after the open
		records.open( CSV.INPUT );
		records.setSeparator( separator );
		// getLine returns null at the end of input, and every field of each record goes on a
		// separate line.
		while( records.getLine() != null )
			{
			for( int i = 0; i < records.getn(); i++ )
				{
				System.out.println( records.getField( i ) );
				}
			}
		records.close();
		}
	catch( CSVException e )
		{
		System.err.println( e.getMessage() );
		System.exit( 1 );
		}

	// end of main()
	}

} // end of Example class
// end of Example.java
