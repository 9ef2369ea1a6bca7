package org.calvilio.environ;

/**
 * ArgumentException - thrown by ArgParser class
 *
 */
public class ArgumentException extends Exception

	{

	/** Constructs an ArgumentException with no detail message.*/
	public ArgumentException()
		{
		// Exception raised by ArgParser for errors in the option list or in the arguments.
		super();
		}

	/** Constructs an ArgumentException with the specified detail
	 * message.
	 *
	 * Parameters:
	 *	s - the detail message
	 *
	 */
	public ArgumentException( String s )
		{
		// s becomes the detail message returned by getMessage().
		super( s );
		}

	// end of ArgumentException
	}
// --- End of ArgumentException.java ---
