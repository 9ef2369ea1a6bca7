package org.calvilio.environ;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This class implements a client interface to an Internet TCP/IP socket. 
 * 
 * This class implements a client-side interface to an Internet TCP/IP 
 * socket. It is used in conjunction with the Socket class from the 
 * java.net package.
 * 
 * A ClientConnection socket must be passed a server's address and 
 * port number to open it. Once it is open it may be used to send and 
 * receive string data using the MessageTransport class methods.
 *
 * @see     MessageTransport
 */

public class ClientConnection extends MessageTransport {

   /**
    * The constructor creates a MessageTransport object representing a client interface to a host 
    * connection.
    *
    * When the ClientConnection has been created use the "open" method to establish contact
    * with the host server.
    * 
    * Example:
    * <blockquote>
    *      ClientConnection clc = new ClientConnection();<br>
    *      if(clc.open("server.example", 65333))<br>
    *            System.out.println(clc.getErrorMessage());
    * </blockquote> 
    * 
    */
   
     public ClientConnection() {
     // Constructors fill in the SuperClass's arguments 
     super("ClientConnection");

     // These repeat the superclass defaults and leave the connection closed until open succeeds.
     debug        = 0;
     host         = new String("localhost");
     port         = 0;
     socketOpen   = false;     
     
    }

    // Public methods
    
     /**
      * The open method will connect this ClientConnection to a server host.
      * 
      * @param host  The String name of the target host.
      * @param port  The int number of the port required on the host.
      * 
      * @return      boolean Success/fail indicator 
      *              (true -> fail, false -> Success).
      *                     
      * A ClientConnection object should be open'ed once, created above, 
      * to connect with a target server. Subsequently only the send and receive
      * methods need to be used for data transport thereafter until it is 
      * time to close the ClientConnection.
      * 
      */

     public boolean open(String host, int port) {
     boolean fail = false;
     
       // A second open is refused rather than leaking the existing socket, even when the target
       // differs.
       if(socketOpen){
          lastError = new String("opening socket: already open");
          fail = true;
       }
       else {
          this.host= host;
          this.port = port;
          try{
             // The Socket constructor connects at once, so a failure here leaves socketOpen false
             // and the streams unset.
             skt = new Socket(this.host, this.port);
             in  = skt.getInputStream();
             out = skt.getOutputStream();
             // Set only after both streams are obtained, so every later send or receive can rely
             // on in and out.
             socketOpen = true;
          }
          catch (UnknownHostException e) {
             // Only the host and port are reported, because the exception text adds nothing for an
             // unresolvable name.
             lastError = new String("can't connect to: " + host + ":" + port);
             fail = true;
          }
          catch (IOException e) {
             lastError = new String("i/o error: " + e.getMessage());
             fail = true;
          }
          catch (SecurityException s) {
             lastError = new String("security failure: " + s.getMessage());
             fail = true;
          }
       } 
       if(debug > 0)
          re.trace(fail + " = open(" + host + "," + port + ")" );
       // The sense is inverted: true means the open failed, and getErrorMessage holds the reason.
       return fail;
     }

     /**
      * The open method will connect this ClientConnection to a server on 'localhost'.
      * @param port   The port required on the host.
      */

     public boolean open(int port) {
     
       // open sets the field only when no connection is open, so a refused reopen keeps host.
       return open(new String("localhost"), port);
     }

     /**
      * Return connection specification to client.
      */

     public String getHostPort() {
     String device = null;
     
       // skt is only used while open, because it stays null until the first successful open.
       if(socketOpen)
          device = host + ":" + skt.getPort();
       else
          device = "NO Connection";
          
       if(debug > 0)
          re.trace(device + " = getHostPort()");
          
       return device;
     }

     /**
      * Return connection local resource specification.
      */

     public int getLocalPort() {
     // -1 is returned when not connected, which no real port can be.
     int port = -1;
     
       if(socketOpen)
           port = skt.getLocalPort();
     
       if(debug > 0)
          re.trace(port + " = getLocalPort()");
       return port;
     }

     /**
      * Return connection remote resource specification.
      */

     public int getServerPort() {
     int port = -1;

       if(socketOpen)
           port = skt.getPort();

       if(debug > 0)
          re.trace(port + " = getServerPort()");
       return port;
     }

    /**
     * Return open status of connection.
     *
     * @return      boolean Success/fail indicator 
     *              (true -> open, false -> closed).
     *
     */
    public boolean isOpen() {
       // The flag is cleared only by a successful close; a peer hang-up does not change it.
       return socketOpen;
    }

} /* ClientConnection */
