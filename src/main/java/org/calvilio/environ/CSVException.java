package org.calvilio.environ;

/**
 * CSV Exception.
 *
 */

public class CSVException extends Exception

	{

	/**
	 * Constructs an CSVException with no detail message.
	 */
	public CSVException()
		{
		// Exception raised by CSV for file, mode, separator and field errors.
		super();
		}

	/**
	 * Constructs an CSVException with the specified detail
		* message.
	 *
	 * Parameters:
	 *	s - the detail message
	 *
	 */
	public CSVException( String s )
		{
		// s becomes the detail message returned by getMessage().
		super( s );
		}

	// end of CSVException
	}
// --- End of CSVException.java ---
