package org.calvilio.environ;

import java.io.IOException;
import java.net.Socket;

public class ServerConnection extends MessageTransport
{
   public ServerConnection(Socket skt) {
      super("ServerConnection");
      this.skt = skt;
      debug = 0;
      socketOpen = false;
   }

   /*
    *  Connects the input and output streams to an open socket
    *  Precondition:  skt is open.
    *  Postcondition:  in and out are set to stream on open skt.
    *  Encapsulates socket exceptions.
    *  If debugging is on then it will trace the link status and return value.
    *  @return true on failure, false on success
    */
   public boolean activate()
   {
      boolean rc = false;
      // A second activate on an open connection fails, and the streams already set are kept.
      if (socketOpen)
      {
         lastError = "activating connection: already active";
         rc = true;
      }
      else
      {
         try
         {
            in = skt.getInputStream();
            out = skt.getOutputStream();
            socketOpen = true;
         }
         catch (IOException e)
         {
            // The I/O error text is kept in lastError, and socketOpen stays false so that activate
            // can be called again.
            lastError = new String("activating connection: " + e.getMessage());
            rc = true;
         }
      }
      if (debug > 0)
         re.trace(rc + " = activate()");
      // Note the reversed sense: true means failure.
      return(rc);
   }

   /*
    * Returns information about skt status
    * @return a String representation of the link status
    */
   public String getConnectionDetails() {
      String rc = null;
      // Port details are read only after activate has succeeded; before that a fixed string is
      // given.
      if (socketOpen)
         rc = new String("Ports: local=" + skt.getLocalPort() + " remote=" + skt.getPort());
      else
         rc = new String("NO Connection");
      if (debug > 0)
         re.trace(rc);
      return(rc);
   }

   // Returns client port if socket is open, -1 otherwise
   public int getClientPort() {
      int rc = -1;
      // Until activate succeeds this stays -1, even when skt itself is connected.
      if (socketOpen)
         rc = skt.getPort();
      if (debug > 0)
         re.trace(rc + " = getClientPort()");
      return(rc);
   }
   
   // Returns true if socket is open, false otherwise
   public boolean isOpen() {
      return(socketOpen);
   }
} // ServerConnection
