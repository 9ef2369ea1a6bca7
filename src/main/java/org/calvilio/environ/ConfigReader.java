package org.calvilio.environ;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class reads a configuration file, usually for an application.
 * 
 * <p>This class manages the reading of lines from a configuration file, 
 * such as the System's hosts or services files, or any application's
 * configuration file.
 *
 * <p>Each line comprises either a comment text, an empty line, or a 
 * lef-justified keyword, usually followed by a value text and an 
 * optional right-justified comment text. 
 *
 * <p>The keyword-value separator character and the comment character
 * are declared in the "setFormat" method.
 *
 *
 * <p>Typical configuration file formats are:-
 *
<blockquote><pre>
<samp>  # this is a comment
  keyword=value
  keyword=value      # this is a comment
  keyword=value
      (empty lines)
  # this is another comment
  keyword=value
  keyword = value
  keyword  =   value
  #    and another
  keyword=value    # comment with no preceding spaces
  keyword   value  # comment with space separator
  keyword=value#comment with no preceding spaces
</samp></pre></blockquote>
*
*
* <P>Any configuration files to be loaded will be searched for in the 
* directories in predetermined search PATH string.
* 
* <P>The definitive method using a class's resources if run directly from
* a JAR file is adopted by declaring a ConfigReader element for the class,
* for example:-
* 
*   <blockquote><code>private ConfigReader cf = null;</code></blockquote>
*   
* and then in the class's constructor the following create and open methods 
* are used:-
* 
*   <blockquote><pre>           
*        cf = new ConfigReader(debug,re);
*        <a href="ConfigReader.html#getResource">cf.open(cf.getResource(this,"config.txt"));</a></pre></blockquote>
*        
* Alternatively a version of this class that reads using your own
* search path, for example "~:/etc/:/usr/local/etc/:./:", can be
* obtained by using the constructor:-
* 
*    <blockquote><code>ConfigReader cr = new ConfigReader(String path,1,re);</code></blockquote>
*
* <p>It is up to the application to read through, extract
* and interpret each line before requesting the next with the "getLine"
* and "hasKeyword" methods.
*
* <p>Example:
*<blockquote><pre>
* <samp>private ConfigReader cfr = null;
*
* public void config() {
*
*    <a href="ConfigReader.html#ConfigReader(java.lang.String,%20int,%20org.calvilio.environ.ReportError)">cfr = new ConfigReader(this.path, 1, re);
*
*    if(<a href="ConfigReader.html#open">cfr.open("config")</a> == false)<br>
*          System.exit(1);<br>
*<br>
*    boolean configeof = false;<br>
*<br>
*    while(configeof == false){<br>
*       if(<a href="ConfigReader.html#getLine">cfr.getLine</a>() == null)<br>
*          configeof = true;
*       else if(<a href="ConfigReader.html#hasKeyword">cfr.hasKeyword</a>()){<br>
*             token=<a href="ConfigReader.html#getKeyword">cfr.getKeyword</a>();<br>
*             valuestring = <a href="ConfigReader.html#getValue">cfr.getValue</a>();<br>
*                . . .
* </samp></pre></blockquote>
</p>
* @see     ConfigReader
* 
*/

public class ConfigReader {
   private String path= null;   // Search path for configuration file directories
   private int debug  = 0;              // System procedure debug level
   private ReportError re = null;       // Imported error reporting and debugging class
   private String cfName = null;        // Configuration filename (just for reference)
   private BufferedReader cf = null;    // Configuration file read handle
   private String line = null;          // Line read from configuration file
   private String keyword = new String();// Keyword field extracted
   private String value = new String(); // Value field extracted
   private int lineNo = 0;              // Ref.No: of file line extracted
   private char comment = '#';          // Line comment introducer                  
   private char separator = '=';        // Line keyword-value pair separator
   
   /**
    * The constructor creates a ConfigReader object to manage a configuration
    * file within an application.
    *
    */

   public ConfigReader(int debug, ReportError re) {
      // The default search tries /etc, then /usr/local/etc, then the working directory.
      path     = "/etc/:/usr/local/etc/:./:";
      this.debug    = debug;
      this.re       = re;
   }
   
   public ConfigReader(String path, int debug, ReportError re) {
      this.path     = path;
      this.debug    = debug;
      this.re       = re;
   }

   /**
    * Associate a ConfigReader object with a named configuration file in
    * the application's preset search path.
    *
    * <p>Example:
* <blockquote><pre>
* if(<a href="ConfigReader.html#open">cfr.open("config")</a> == false)
*          System.exit(1);
* </pre></blockquote>
* 
    * @param cfName  The String filename of the configuration file to be searched for.
    * @return        A boolean status indicating a successful file open (true)
    *                or file not found (false).
    * @see           java.io.FileReader
    */
    
   public boolean open(String cfName) {
      boolean foundit = false;
      String pathPart[] = null;
      
      // Each path entry is joined directly to the file name, so entries need a trailing "/"; an
      // empty entry means the current directory.
      pathPart = path.split(":");
      // A reader left from an earlier open is closed first, so its file is not left open.
      if(cf != null)
         close();
      // The line count restarts with each open, so getLineRef is relative to the current file.
      lineNo=0;
      this.cfName = cfName;

      // The search stops at the first file that opens, so earlier directories take precedence.
      for(int i=0; i<pathPart.length && foundit==false; i++){
         File cff = new File(pathPart[i] + cfName);
         try{
            if(debug > 1)
               re.trace("Trying: " + pathPart[i] + cfName);
            cf = new BufferedReader(new FileReader(cff));
            foundit=true;
            if(debug > 0)
               re.trace("Configuration: " + cff.getAbsolutePath());
         }
         catch (FileNotFoundException e){
            // A missing file is not an error; the next directory is tried, and false is returned
            // only when none matches.
            foundit = false;
         }
      }

      if(debug > 1)
         re.trace(foundit + " = open(" + cfName + ")");

      return(foundit);
    } /* open(String) */
    
   /**
    * Alternative method to associate a ConfigReader object with a configuration
    * file which is referenced by an InputStream entity passed to it as a method
    * argument instead of a filename.
    *
    * <p>Example (refer to the class documentation for an example of use):-
    * <blockquote><pre>
    *   cf.open(cf.getResource(this, "config.txt"));
    * </pre></blockquote>
* @param  in The InputStream to read the configuration from.
* @return Always true.
 * @see           java.io.InputStream
    */
   public boolean open(InputStream in){
      boolean success = false;

      if(cf != null)
         close();
      lineNo=0;
      cfName = "InputStream";
      // A null stream, as getResource gives for a missing resource, is not detected here and still
      // returns true.
      cf = new BufferedReader(new InputStreamReader(in));
      success = true;

      if(debug > 0)
         re.trace("Configuration: " + cfName);
      if(debug > 1)
         re.trace(success + " = open(InputStream)");
      return(success);
    } /* open(InputStream) */

   /**
    * Close the configuration file.
    */

   public void close(){
      // This assumes an open has succeeded; cf is null otherwise.
      try{
          cf.close();
      }

      catch (IOException e) {
          re.error("ConfigReader.close() - " + e.getMessage());
      }
      if(debug > 1)
         re.trace("close() closed " + cfName);
   }
   
    /**
     * Get an InputStream reference to a resource found via the class of the given object.
     * 
     *  e.g.		: InputStream cfg = cr.getResource(this, "myfile");
     * 
     * @param cref the object whose class is used to locate the resource
     * @param target the name of the requested resource
     * 
     * @return InputStream reference for use in open method.
     * 
	* @see         <a href="ConfigReader.html#ConfigReader(java.lang.String,%20int,%20org.calvilio.environ.ReportError)">ConfigReader Constructor</a> - ConfigReader
     */
   public InputStream getResource(Object cref,String target){
      // Resolution follows Class.getResourceAsStream, so a name without a leading "/" is relative
      // to the caller's package, and null means not found.
      return cref.getClass().getResourceAsStream(target);    	
   }	

   /**
    * Set configuration file line format.
    *
    * <p>This method establishes the headline comment and
    * keyword-value separator characters. The default setting
    * of these two parameters is "#" and "=".
    *
    * @param comment The character which introduces a comment line.
    * @param separator The keyword-value pair separator.
    */

   public void setFormat(char comment, char separator) {
      this.comment = comment;
      this.separator = separator;
      if(debug > 2)
         re.trace("setFormat(" + comment + "," + separator + ")");
      return;
   }

   /**
    * Get the next line of configuration text from the file.
    *
    * <p>This method reads the next line from the file, ignoring
    * empty, blank and comment lines, and any right hand end of
    * line comment field, and returns a String containing it.
    *
    * @return A String containing the next line from the file,
    * or NULL if there are no more lines remaining.
    */

   public String getLine() {
      boolean found = false;      // Non-comment line found found indicator

      while(found == false) {
         try {
            // On an IOException re.error reports it and ends the program with status 1.
            line = cf.readLine();
            if(line == null) {
               found = true;
            } else {
                lineNo++;
                // Trimming first means an indented comment line starts with the comment character.
                line = line.trim();
                // The first comment character starts the comment, so "a=b#c#d" keeps "a=b".
                int commentAt = line.indexOf(comment);
                if (commentAt >= 0)
                   line = line.substring(0,commentAt);
                // Lines left empty after comment removal are skipped without being returned.
                if (line.length() > 0 && line.charAt(0) != comment) {
                   if(debug > 1)
                      re.trace(cfName + " " + lineNo + ":" + line);
                   found = true;
                }
            }
	        } catch(IOException e) {
                re.error("ConfigReader.getLine() - " + e.getMessage());
            }
        } /* while */

        // line is still the last good line, so only the found flag separates data from end of
        // file.
        return (found ? line : null);
    }  /* getLine */

   /**
    * Get the line number of the last line read from the configuration.
    *
    * <p>This method returns the configuration file line reference of 
    * the last line read by the object. It is intended for informative
    * warnings and error messages involving configuration mistakes.
    * If there has been no line read then "file:0" is returned.
    *
    * @return A String containing the line number reference 
    * of the last line that was read.
    */

    public String getLineRef() {
             
       // Before any read this gives "name:0"; with no open at all it gives "null:0".
       return cfName + ":" + lineNo;
    }  /* getLineRef */

   /**
    * Returns wether or not the current line contains a keyword-
    * value pair.
    *
    * <p>This method parses the current line and sets the keyword
    * and value strings (obtainable from "getKeyword" and "getValue" 
    * below), returning a TRUE if it finds a keyword, FALSE if not.
    *
    * @return A boolean TRUE if the line contains a keyword-value
    * pair, or FALSE if not.
    */

    public boolean hasKeyword() {
       // This parses the line from the last getLine, so calling it after end of file fails on a
       // null line.
       boolean found = false;
       String inToks = new String();
       
       // With a space separator, tabs count as spaces so "key<TAB>value" splits as well.
       if(separator == ' ')
          inToks = line.replace('\t',' ');
       else    
          inToks = new String(line);
       
       // Only the first separator splits, so "a=b=c" gives key "a" and value "b=c".
       int sepat = inToks.indexOf(separator);

       if(sepat >= 0) {
          found = true;
          keyword = inToks.substring(0,sepat);
          keyword = keyword.trim();
          value = inToks.substring(sepat+1);
          value = value.trim();
          if(debug > 2)
             re.trace("Key: " + keyword + "  Value: " + value);
       } else {
          found = false;
          // Both fields are cleared so a stale pair from an earlier line can never be returned.
          keyword = value = new String();
          if(debug > 2)
             re.trace("No 'keyword " + separator + " value' pair found");
       }

       if(debug > 2)
          re.trace(found + " = hasKeyword()");
       
       return (found);
    } /* hasKeyword */

   /**
    * Extract the left hand keyword from the current configuration line.
    *
    * <p>If a line has a pair of keyword-value fields then this method 
    * returns the keyword value as a String. If not then it returns
    * an empty string. The "hasKeyword" method must be used first on a line
    * to obtain the field separation.
    *
    * @return The left hand keyword String of the current line,
    * or an empty string if there is not current keyword.
    */

   public String getKeyword() {
   
      if(debug > 2) 
          re.trace(keyword + " = getKeyword()");

      // This holds the result of the last hasKeyword, not of the current getLine.
      return (keyword);
    } /* getKeyword */

   /**
    * Extract the right hand field from the current configuration line.
    *
    * <p>If a line has a pair of keyword-value fields then this method
    * returns the value as a String. If not then it returns an empty
    * string. The "hasKeyword" method must be used first on a line to 
    * obtain the field separation.
    *
    * @return The right hand keyword's value String of the current line,
    * or an empty string if there is not current keyword.
    */

   public String getValue() {
   
      if(debug > 2) 
          re.trace(value + " = getValue()");

      return (value);
    } /* getValue */
    
} /* ConfigReader */
