package org.calvilio.environ;

/**
 * This class manages a TCP/IP socket-based character-source 
 * subsystem for integration with a Java application.
 * 
 * <p>This class manages the TCP/IP socket between a Java 
 * application and a key-source client, from which keyboard 
 * input is received as messages of characters.
 *
 * <p>Character input from the client is forwarded across 
 * a TCP/IP socket. Once the application has processed the 
 * received characters it returns them to the client as an 
 * acknowledgement via the sendAck method.
 *
 * <p>A typical Java application use of the KeyReader class 
 * might involve the following operating sequence (using 
 * port 65444 but no client time-out):-
 * <pre>
 *    KeyReader kr = new KeyReader();   // Create and open 
 *    kr.open(65444, 0);                // TCP/IP link
 *
 *    char ch = kr.getChar();           // Loop to get 
 *    while(ch != KeyReader.EOF) {      // characters from
 *          ch = kr.getChar();          // the link and
 *          kr.sendAck();               // do things with 
 *                                      // them  
 *    }
 *
 *    kr.close();                       //Shut down link 
 * </pre>
 *
 * @see	KeyReader constructor
 */

   public class KeyReader {
   /**
    * These markers are values 253-255, so a received character with one of these codes cannot be
    * told from the marker.
    */
   public static final char EOF = 0xff;     // End-of-File marker.
   public static final char QUIT = 0xfe;    // Quit the client marker.
   public static final char ERROR = 0xfd;   // Error marker.

   private ListenerConnection listener = null;
   private ServerConnection connection = null;
   private boolean connected = false;
   private String inBuff = null;            // Character input buffer.
   private int nextChar = 0;                // Character position in buffer.
   private boolean needsAck = false;        // Buffer awaiting acknowledgement. 
   private String error = null;             // Error message field.
   private ReportError re = null;           // Imported error reporting class.
   private int debug = 0;                   // Level (0/1/2/3.) of debugging.

   /**
    * A constructor to return a KeyReader object. The connection 
    * to the remote client is made by the open method.
    *
    */

   public KeyReader() {

   re = new ReportError("KeyReader");
   debug = 0;
   connected = false;
   inBuff = new String();
   // Starting past the end of the empty buffer forces the first getChar to receive.
   nextChar = 1;

   }

	/**
	 * Open a TCP/IP socket listening port and wait for a client to connect.
	 *  
	 * The port number is specified by the port argument. Once a client
	 * has connected the listening socket is closed.
	 * KeyReader operates in blocking mode which is acceptable for a single client-server
	 * connection.
	 *	
	 *	<pre>	
	 *		int keyboardPort = 65444;
	 *		int serverTransactionTimeout=10000;
	 *		KeyReader kr = new KeyReader();
	 *		kr.setDebug(0);
	 *		kr.open(keyboardPort, serverTransactionTimeout);
	 *	</pre>
	 *	
	 * @param port the port number in the TCP/IP socket that the function will use.
	 * @param timeOutMSecs a client server transaction timeout in Msecs. The value 0 means 
	 * no timeout. 
	 */

   public void open(int port, int timeOutMSecs) {
   if(debug > 0) 
        re.trace("KeyReader.open(" + port + "," + timeOutMSecs + ")");	   

   error = null;
   listener = new ListenerConnection();
   // The connection classes trace one level less than this one, so level 1 traces only KeyReader.
   listener.setDebug(debug - 1);
   // The connection classes return true on failure, so each true branch records the reason.
   if(listener.open(port,timeOutMSecs)) 
      error = listener.getErrorMessage();
   else {
      connection = listener.accept();
      if(connection == null)
         error = listener.getErrorMessage();
      else{
         connection.setDebug(debug - 1);
         if(connection.activate())
            error = connection.getErrorMessage();
         else   
            if(listener.close())
               error = listener.getErrorMessage();
      }
   }
   // error was cleared above, so only a failure of this open leaves the link not connected.
   connected = (error == null);
   if(debug > 0) 
        re.trace("KeyReader.open(" + port + "," + timeOutMSecs + ") finished");	   
   } /* open */

	// Close the front-end Keyboard input interface.

   public void close() {
   if(connection != null)
      if(connection.isOpen())
         if(connection.close())
             error = connection.getErrorMessage();
   if(listener != null)
      if(listener.isOpen())
         if(listener.close())
            error = listener.getErrorMessage();
   connected = false;

   if(debug > 0)
      re.trace("KeyReader.close()");

   } /* close */

   public boolean error() {
   boolean retVal = (error != null);
   
   if(debug > 0)
      re.trace(retVal + " = KeyReader.error()");
      
   return retVal;
   }

   /**
	 * Get the next keyboard input character from the client. 
	 *
	 * @return char the keyboard input character just retrieved, 
	 * EOF if the client has ended the input, ERROR if receiving failed,
	 * or 0 if the connection is not open.
    */

   public char getChar() {
   char retVal = 0x00;

   if(connected) {
      // A new message is read only when the current buffer is used up; each message may carry
      // several characters.
      if(nextChar >= inBuff.length()) {
         inBuff = connection.receive();
         if(inBuff == null) {
            error = "character source error";
            connected = false;
            retVal = ERROR;
         }
         else if(inBuff.length() == 0) {
            connected = false;
            retVal = EOF;
         }
         else {
            nextChar = 0; 
            // The acknowledgement echoes the whole buffer, not each character.
            needsAck = true;
         }
      }
      // After a receive failure inBuff is null, and this guard keeps it from being indexed.
      if(retVal != EOF && retVal != ERROR)
         retVal = inBuff.charAt(nextChar++);
   }
   else
      error = "getChar: connection not open";

			if(debug > 0) {
            StringBuilder sb = new StringBuilder();
            if(retVal == EOF) {
                 sb.append("EOF");
            } else if(retVal == ERROR)
                 sb.append("ERROR");
            else
                 sb.append((new HexString(retVal)).toString());
            re.trace(sb.toString() + " = KeyReader.getChar()");
			}

   return retVal;
	   
   }	/* getChar */

   /**
    * This method sends an acknowledgment to the remote client by 
    * returning the last received buffer. This signals to the client 
    * that the previous input has been processed.
    */

   public void sendAck() {
	   
   if(connected) {
      // needsAck is reset here, so each buffer is acknowledged once.
      if(needsAck) {
         needsAck = false;
         if(connection.send(inBuff)) {
            error = "sendAck failed";
            connected = false;
         }
      }
   }
   else
      error = "sendAck: connection not open";
   if(debug > 0) {
      // The buffer is traced even when nothing was sent.
      HexString hxs = new HexString(inBuff);
      re.trace("KeyReader.sendAck() sent [" + hxs + "]");
   }

	} /* sendAck */

   /**
    * This method returns an error message for a reported error.
    *
    * <p>This method should be called if the error method returns 
    * true. It returns the current error report string pertaining 
    * to the error.
    *
    * @return the error string that describes the problem
    * which occurred, or null if there was none.
    */
   public String getErrorMessage() {

   if(debug > 0) {
      re.trace(error + " = KeyReader.getErrorMessage()");	   
   }   
   return error;
   }

   /**
    * This method returns the state of the keyboard access connection.
    * 
    * @return boolean TRUE if the keyboard connection is open, FALSE if not.
    */
    
   public boolean isReady() {
   
   if(debug > 0) {
      re.trace(connected + " = KeyReader.isReady()");	   
   }
   
   return connected;
   }
   
   /**
    * This method allows the application to set a debugging level for the class.
    * 
    * @param level the debug level, in the range 0 thru 3
    */
   
   public void setDebug(int level) {
   debug = level;
   }   

} /* KeyReader */
