package org.calvilio.environ;

/**
 * This class defines and establishes the command-line Options allowed by Java 
 * Applications, including the option name and value rules. 
 *
 * <p>Each Option object used by an Application is built using Option declared
 * as static class variables within the Application. These represent the Options to
 * be associated with the class's program arguments consisting of an option name 
 * String, followed by an optional value String.  
 *
 * <p>For the given example an OptionList can be built using the classes in 
 * the Options package as shown in the example below. Note that unnamed, i.e. file name 
 * arguments must not be specified in an options list but can be separately retrieved 
 * from the parser later on.
 * 
 * <pre> 
 * OptionSpec[] myOptSpec = { new OptionSpec("stringout", OptionSpec.MANDVALUE), new OptionSpec("limit") };
 * OptionList options = new OptionList(myOptSpec); 
 * Parser prs = new Parser(options);

 * if(prs.parse(args) == Parser.error){
 *    System.out.println(prs.getErrorMessage());
 *    System.exit(1);
 * }
 * </pre>
 *
 * <p>In the above specification the second argument for the option "stringout" argument
 * indicates to the parser that the option requires an option-argument value. 
 * For example, the command-line "-stringout ABCDEF" would match this option-specification.
 * 
 * @see     Parser
 */
 
public class OptionSpec {
   public static final char NOVALUE   = 'n';
   /**
    * These are the value codes the Parser checks; NOVALUE is the default for options without a
    * value.
    */
   public static final char OPTVALUE  = '%';
   public static final char MANDVALUE = ':';
   public static final char ERRVALUE  = 'E';
   
   // Private class variables
   
   private String name = null;
   private char valspec = NOVALUE;
   
   /**
    * A constructor to set an Option specification.
    *
    * <p>This constructor is satisfactory for Application options with no argument value.
    *
    * @param name  The Option name to be matched by the Parser, excluding
    * its dash/slash marker.
    */

   public OptionSpec(String name) {
    this.name = name;
    this.valspec = NOVALUE;
    }

/**
    * A constructor to set an Option specification including an associated option-value.
    *
    * @param name  The Option name to be matched by the Parser, excluding
    * its dash/slash marker.
    * 
    * @param specifyValue The character describing the option handling requirement:
 *  MANDVALUE : Match an Option with a single value - [-option value]
 *              e.g. "... -count 5"
 *  OPTVALUE  : Match an Option with an optional value - [-option value]
 *              e.g. "... -sequence 5", "... -sequence"
 *  Any other character sets the specification to ERRVALUE.
    */

   public OptionSpec(String name, char specifyValue) {
    this.name = name;
    switch(specifyValue) {
       case MANDVALUE:
       case OPTVALUE:
          this.valspec = specifyValue;
          break;
       // NOVALUE passed here also becomes ERRVALUE; the one-argument constructor is the only way
       // to set it.
       default:
          // An unknown code is kept as ERRVALUE rather than rejected, so the error appears only
          // when the spec is used.
          this.valspec = ERRVALUE;
          break;
    }
   }

   
   public String getName() {
   return this.name;
   }

   public char getValspec() {
   return this.valspec;
   }

}  /* OptionSpec */
