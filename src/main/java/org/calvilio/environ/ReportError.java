package org.calvilio.environ;

/**
 * Common error handling and trace output, with optional buffering
 * of trace messages.
 **/

public class ReportError {
   private String progName = null;
   private int debug = 0;

   // this supports tracing with buffering
   private boolean useBuffer = false;
   private int bufferSize = 100;
   private int bufferPosition = 0;
   private String[] buffer = null;

   public ReportError(String progName) {
      this.progName = progName;
   }

   // buffer the last N messages
   public ReportError(String progName, int bufferSize) {
      this.progName = progName;
      // A requested size of N above 1 becomes N+1 slots, so 10 gives 11; otherwise the default 100
      // stays.
      if (bufferSize > 1)
         this.bufferSize = bufferSize + 1;
      this.useBuffer = true;
      initialiseBuffer();
   }

   public void setDebug(int value) {
      this.debug = value;
   }

   public void setBuffering() {
      this.useBuffer = true;
      initialiseBuffer();
   }

   public void println(String msg) {
      System.out.println(msg);
   }

   // display a trace message
   public void trace(String s) {
      if (useBuffer)
         addToBuffer(s);
      else
         System.err.println(s);
   }

   // display a trace message with arguments
   public void trace(String s,
                     Object... args) {
      if (useBuffer)
         addToBuffer(getArgs(s,args));
      else
         System.err.println(getArgs(s,args));
   }

   // display a debugging trace message
   public void trace(int mask,
                     String s) {
      // Prints only when the debug level is at least the mask, so a mask of 0 prints at the
      // default level 0.
      if (debug >= mask) {
         if (useBuffer)
            addToBuffer(s);
         else
            System.err.println(s);
      }
   }

   // display a debugging trace message with arguments
   public void trace(int mask,
                     String s,
                     Object... args) {
      if (debug >= mask) {
         if (useBuffer)
            addToBuffer(getArgs(s,args));
         else
            System.err.println(getArgs(s,args));
      }
   }

   // display an error message and exit
   public void error(String s) {
      // Buffered trace is printed before the error text, so the history leads up to the failure.
      if (useBuffer) 
         dumpBuffer();
      System.err.println(progName + ": " + s);
      // Exits with status 1 and does not return to the caller.
      System.exit(1);
   }

   // display an error message with arguments and exit
   public void error(String s,
                     Object... args) {
      if (useBuffer) 
         dumpBuffer();
      System.err.println(progName + ": " + getArgs(s,args));
      System.exit(1);
   }

   // format a bunch of arguments and a title into a string
   private String getArgs(String title,
                          Object... args) {
      // Produces "title: a,b,c", with commas only between arguments; with no arguments it gives
      // "title: ".
      StringBuilder buff = new StringBuilder(title + ": ");
      boolean first = true;
      for (Object arg : args) {
         if (!first)
            buff.append(",");
         buff.append(arg);
         first = false;
      }
      return buff.toString();
   }

   // delete old buffer and create new one
   private final void initialiseBuffer() {
      if (buffer != null)
         buffer = null;
      buffer = new String[bufferSize];
      bufferPosition = 0;
   }

   // add a message to the buffer, wrapping at end
   private final void addToBuffer(String s) {
      buffer[bufferPosition] = new String(s);
      bufferPosition++;
      // Wraps to slot 0 once past the end, so the oldest message is overwritten first.
      if (bufferPosition >= bufferSize)
         bufferPosition = 0;
   }

   // dump the entire buffer, oldest first, and set up a new one
   private final void dumpBuffer() {
      // The walk starts at the write position, which holds the oldest entry once the buffer has
      // wrapped, and stops after one full lap.
      int limit = bufferPosition;

      do {
         // Slots never written are null and are skipped, so a short trace prints only the messages
         // given.
         if (buffer[bufferPosition] != null)
            System.err.println(buffer[bufferPosition]);
         if (++bufferPosition >= bufferSize)
            bufferPosition = 0;
      } while (bufferPosition != limit);

      // Dumping clears the history, so each message prints at most once.
      initialiseBuffer();
   }
}
