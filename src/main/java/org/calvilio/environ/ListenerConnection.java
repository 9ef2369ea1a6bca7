package org.calvilio.environ;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class implements a listener interface to the Java Network Socket. 
 * 
 * This class implements a listener interface to the Java Network Socket. 
 * It is used in conjunction with the ServerSocket class from the 
 * java.net package.
 * 
 * This object, created and open'ed once, is used to create a ServerConnection 
 * socket when a client attempts to initiate a Server-Client session.
 * 
 * Example:
 * <blockquote>
      ListenerConnection lc = new ListenerConnection();<br>
      if(lc.open(65444,60000))<br>
         System.out.println(lc.getErrorMessage());<br>
      
      while((sc = lc.accept()) == null){<br>
           if(lc.getAcceptStatus() == 1)<br>
              System.out.println(lc.getErrorMessage());<br>
           else<br>
              System.out.println("No connection - try again");<br>
      }<br>
 * </blockquote>
 *
 * @see     ListenerConnection
 * 		 
 * @see     See the java.net.Socket class documentation for more details.
 */
		 
public class ListenerConnection {
   public static final int OK      = 0;  // Accept state: OK
   public static final int ERROR   = 1;  // Accept state: socket open error
   public static final int TIMEOUT = 2;  // Accept state: timeout
   private int debug = 0;
    
   // Instance variables
 
   private int port = 0;                         // Server listener's port
   /**
    * Overwritten by open; only visible in a timeout message if accept is reached without one.
    */
   private int timeout = 2;
   private ServerSocket listener = null;         // Java library datatypes
   private String lastError = null;              // Local report string
   private boolean listenerOpen = false;         // open listener
   private int acceptState = OK;                 // Accept 'state'
   /**
    * Shared by all instances, so traces from every listener carry the same name.
    */
   private static ReportError re = new ReportError("ListenerConnection");

   /**
    * The constructor creates a ListenerConnection object representing a listener 
    * interface to a network server.
    * 
    * When the ListenerConnection has been created use the open method to start 
    * listening for connection requests.
    *
    */

   public ListenerConnection() {

     debug        = 0;
     port         = 0;
     listenerOpen = false;     
     
   }

   /**
    * The open method causes the ListenerConnection to start listening for 
    * client connection  requests. The port number is specified by the port 
    * argument. A special number 0 allows the system to use any free 
    * port.
    *	
    * @param port       The port number in the TCP/IP socket that the function will use.
    * @param timeOutMs  A client server transaction timeout in Msecs. The 
    *                   value 0 means no timeout. 
    * 
    * @return           boolean Success/fail indicator 
    *                   (true -> fail, false -> Success).
    *                     
    */

   public boolean open(int port, int timeOutMs) {
   boolean fail = false;
   
      if(listenerOpen){
         lastError = new String("opening listener: already open");
         fail = true;
      }
      else{
         this.port = port;
         timeout   = timeOutMs;
         try{
            listener = new ServerSocket(this.port);
            // A timeout of 0 blocks indefinitely; any positive value makes accept give up after
            // that many milliseconds.
            listener.setSoTimeout(timeout);
            listenerOpen = true;
       } catch(SocketException e) {
            lastError = new String("opening listener: " + e.getMessage());
            fail = true;
       } catch(IOException ioec) {
          lastError = new String("opening listener: " + ioec.getMessage());
          fail = true;
       } catch(SecurityException se) {
          lastError = new String("opening listener: " + se.getMessage());
          fail = true;
       }
      }
      if(debug > 0)
         re.trace(fail + " = open(" + port + "," + timeOutMs + ")");
   
      return fail;
   }

   /**
    * A convenience alternative to the main open method with a default 
    * of zero Msec timeout, i.e. no timeout.
    * 
    * @see   open(int port, int timeOutMs) 
    */

   public boolean open(int port) {
   // Zero means no timeout here, not an immediate one.
   return open(port, 0);
   }

   /**
    * This method closes the ListenerConnection socket.
    * 
    * @return success/fail indicator (true -> fail, false -> Success).
    */

   public boolean close() {
   boolean fail = false;
   
      if(listenerOpen){
         try{
            listener.close();
            // The flag is cleared only on success, so a failed close can be retried.
            listenerOpen = false;
         }
         catch(IOException ieoc) {
            lastError = new String("closing socket: " + ieoc.getMessage());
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
    * This method allows server applications to create a new ServerConnection.
    * 
    * When a client attempts to connect to a matching Server socket 
    * the call returns a new ServerConnection socket enabling it to be used 
    * as a server-client communication resource.
    * 
    * If the timeout case occurs this function there will be no 
    * ServerConnection object created. In this case use the getAcceptStatus 
    * method immediately after getting a null value for the returned 
    * ServerConnection object to discriminate between the socket and timeout cases.
    * 
    * @see       getAcceptStatus()
    * 
    * @return    ServerConnection Socket - use this to communicate with the client 
    *            just connected, or null on failure.
    */

   public ServerConnection accept() {
   Socket sx    = null;
   ServerConnection sc = null;
   
      if(!listenerOpen){
         lastError = "accepting connection: listener not open";
         acceptState = ERROR;
      }
      else {
           try{
                sx = listener.accept();
                sc = new ServerConnection(sx);
                // A timed-out accept throws SocketTimeoutException, a subclass of
                // InterruptedIOException, so it is caught first as TIMEOUT.
                acceptState = OK;
           }
           catch(InterruptedIOException iioec) {
              lastError = new String("timeout signalled" + ": " + timeout + " mS");
              acceptState = TIMEOUT;
           }
           catch(IOException ioec) {
              lastError = new String("opening socket: " + ioec.getMessage());
              acceptState = ERROR;
           }
           catch(SecurityException se) {
           lastError = new String("opening socket: " + se.getMessage());
            acceptState = ERROR;
         }
      }
      if(debug > 0)
         re.trace(sc + " = accept()");

      return sc;
   } /* accept */

   /**
    * This method is used to return the current accept status of the listener connection.
    * 
    * @see     Constants  ListenerConnection.OK, ListenerConnection.ERROR, ListenerConnection.TIMEOUT
    * 
    * @return  int Current state of the implied ServerConnection socket
    *          (OK, ERROR or TIMEOUT).
    */

   public int getAcceptStatus() {
      return acceptState;
   }

   /**
    * This method is used to return the open status of the listener connection.
    * 
    * @return boolean 'listenerOpen' - may be useful for recovery purposes.
    */

   public boolean isOpen() {
      return listenerOpen;   
   }

   /**
    * This method is used to set the debugging level for this class.
    * 
    * @param lvl sets the debug level for this class.
    */

   public void setDebug(int lvl) {
   debug = lvl;
   }

   // Return listener specification to client.
    
   public String getHostDetails() {
   String device = null;
   
      if(listenerOpen)
         device = listener.toString();
      else
         device = "NO Connection";
          
      if(debug > 0)
         re.trace(device + " = getHostDetails()");
          
      return device;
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

}  /* ListenerConnection */
