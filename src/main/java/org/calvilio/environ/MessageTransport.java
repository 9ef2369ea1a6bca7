package org.calvilio.environ;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * This class creates a reliable text message-transport across a TCP/IP socket. 
 * 
 * This class implements a transport across a socket for string data 
 * messages. Each message is sent with a decimal length prefix followed 
 * by a ':' separator and the message text. The use of string length 
 * prefixes allows data transport to and from non-Java applications, 
 * as long as they can handle embedded 00H characters.
 * 
 * This class defines a socket-based object from which other objects
 * are sub-classed, namely ClientConnection and ServerConnection. It consists
 * of message transport and book-keeping (close, getErrorMessage etc.)
 * methods, along with parameters shared by all of its subclasses. 
 * 
 * @see     ClientConnection
 * @see     ServerConnection
 * @see     MessageTransport
 */

public class MessageTransport {
   /**
    * This value appears nowhere in this class.
    */
   protected static final int MAXBUFF        = 80;		// Buffer size limit.
   protected static final String SEPARATOR   = ":";		// Length prefix separator.
   protected static final int MAXLENGTHCHARS = 6;			// Maximum digits in the length prefix
   protected static final int MAXLENGTHVAL   = 999999;	    // For fit within MAXLENGTHCHARS

   /********************************************************************/
   
   protected int debug = 0;              // Local debugging level
   protected String host = null;         // ConnectClient socket's target host address
   protected int port = 0;               // Listener's or ConnectClient socket's port
   protected Socket skt = null;          // Socket returned by "accept"
   protected InputStream in = null;      // Java class
   protected OutputStream out = null;    // Java class
   protected String lastError = null;    // Local error reporting string
   protected boolean socketOpen = false; // Activity flag
   protected ReportError re = null;      // Error reporting and tracing

   protected MessageTransport(String processname) {
   
      // Superclass constructor 
      
      re           = new ReportError(processname);
      debug        = 0;
      host         = new String("localhost");
      port         = 0;
      socketOpen   = false;    
   }

   /**
    * This method closes a socket.
    * 
    * @return  success/fail indicator (true -> fail, false -> Success).
    */

   public boolean close()
   {
   boolean fail = false;
   
      if(socketOpen){
           try {
              // Both directions are shut down before closing so the peer sees end of stream; the
              // socket is closed even when a shutdown fails, and the failure is still reported.
              try {
                 skt.shutdownInput();
                 skt.shutdownOutput();
              } finally {
                 skt.close();
                 socketOpen = false;
              }
      } catch(IOException e) {
         lastError = new String("closing socket: " + e.getMessage());
            fail = true;
      }
       }
      else{
           lastError = new String("closing socket: not open");
           fail = true;
      }
        
      if(debug > 0)
           re.trace(fail + " = close()");

      return fail;
   }

    /**
     * This method sends a message to a Client/Server socket.
     * 
     * <p>The message is preceded by an up to 6-character 
     * message-length prefix and a field-separator (:).
     * 
     * Example:
     * <blockquote>
     * <code>
     *       ServerConnection ss = new ServerConnection(ls.accept());<br>
     *       if(ss.activate())<br>
     *           System.out.println("Server-Session complete: " + ss.getErrorMessage());<br>
     *       <br>
     *       String msg = new String("<STX> Your transaction has been processed.");<br>
     *       if(ss.send(msg))<br>
     *           System.out.println("Sending: " + ss.getErrorMessage());<br>
   * </code>
     * </blockquote>
     *
          @param  s The String data containing the message to be sent.
          
     * @return  boolean Success/fail indicator (true -> fail, false -> Success).
     */

   public boolean send(String s)
   {
     boolean fail = false;  
     String sendMsg = null;
     int length = s.getBytes(StandardCharsets.UTF_8).length;

       // Lengths of 999999 and more are refused because the prefix may hold only six digits.
       if(length >= MAXLENGTHVAL){
          lastError = new String("String too long to send (> 1MB)");
          fail = true;
       }
       else       
          if(socketOpen){
               try {
             // The prefix counts the bytes of the UTF-8 text that follows it.
             sendMsg = new String(length + SEPARATOR + s);
             byte b[] = sendMsg.getBytes(StandardCharsets.UTF_8);
                out.write(b);
             } catch(IOException e) {
                lastError = new String("sending: " + e.getMessage());
                fail = true;
          }
            }
          else{
            lastError = new String("sending: connection not open");
            fail = true;
         }
      
      if(debug > 0){
         HexString sxx = new HexString(sendMsg);
            re.trace(fail + " = send(" + sxx.getHex() + ")");
      }
        return fail;
   }
      
   /**
    * This method gets the next message sent by the other side of the socket.
    * 
    * <p>The length prefix is read up to the separator, then the message 
    * text is read.
    * 
    * @return    A String containing the message text received, an empty 
    *            string at end of stream, or null if the method failed.
    */
    
   public String receive() {
   String rs = null;          // Received string comes via this buffer
    
       if(socketOpen){
             try {
                int i=0;
                byte b[] = new byte[1];
                int lengthsize = 0;
                byte lengthDigits[] = new byte[MAXLENGTHCHARS + 1]; 
                byte sep[] = SEPARATOR.getBytes();
                int sepfound = 0;
                // Get the message length and location/existence of separator
                int charsread = 0;
                // Up to six length digits and the separator are read, stopping at the separator or
                // at end of stream.
                for(i=0; i<=MAXLENGTHCHARS && sepfound==0 && charsread >= 0; i++) {
                   charsread  = in.read(b);
                   if(b[0] != sep[0]) {
                      lengthDigits[i] = b[0];
                      lengthsize++;
                   }
                   else
                      sepfound = 1;
                }
                // If no separator follows six digits, the prefix is invalid and its bytes are lost.
                if(b[0] != sep[0] && charsread > 0)
                   throw new IOException("invalid message length prefix");
                if(b[0] == sep[0]) {
                   int msglength = -1;
                   try {
                      // An empty or non-numeric prefix becomes -1 and is reported as an invalid
                      // length.
                      msglength = Integer.parseInt(new String(lengthDigits,0,lengthsize));
                   } catch(NumberFormatException nfe) {
                      msglength = -1;
                   }
                   if(msglength < 0)
                      throw new IOException("invalid message length prefix");
                   byte buf[] = new byte[msglength];
                   // Reading goes on until the whole message has come, or the stream ends.
                   charsread = in.readNBytes(buf, 0, msglength);
                   if(charsread > 0)
                      rs = new String(buf, 0, charsread, StandardCharsets.UTF_8);
                }
             // End of stream, or an empty message, gives an empty string, which callers treat as
             // end of input.
             if(charsread < 1)
                    rs = new String();
          } catch(IOException e) {
                // On failure rs stays null, which is how callers tell an error from end of stream.
                lastError = new String("receiving: " + e.getMessage());
            }
       }
         else
            lastError = new String("receiving: connection not open");

         if(debug > 0){
          HexString rx = new HexString(rs);
           re.trace(rx.getHex() + " = receive()");
      }
        return rs;
   }

   /**
    * This method sets the debugging level for the class.
    * 
    * @param lvl sets the debug level for this class.
    */

   public void setDebug(int lvl) {
   debug = lvl;
   }

   /**
    * This method is used to retrieve the last reported error from this object.
    * 
    * <p>This method is used to return the last reported error from this object
    * when one of the methods returns an error.
    * 
    * @return   A String containing the error's details.
    */
   public String getErrorMessage() {

      if(debug > 0) {
         re.trace(lastError + " = getErrorMessage()");	   
      }   
      return lastError;
   }
} /* Messagetransport */
