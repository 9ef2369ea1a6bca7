package org.calvilio.environ;

/**
 * This class holds one command-line Option found by the ArgParser: the
 * option name and the value given with it, if any.
 *
 * @see     ArgParser
 * @see     OptionSpec
 */

public class Option {

   // Private class variables

   private String name = null;
   /**
    * Stays null when the option had no value; getValue hands that null back unchanged.
    */
   private String value = null;

   /**
    * A constructor for an Option given without a value.
    *
    * @param name  The Option name, excluding its dash marker.
    */

   public Option(String name) {
    this.name = name;
    }

   /**
    * A constructor for an Option given with a value.
    *
    * @param name  The Option name, excluding its dash marker.
    * @param value The value given with the Option.
    */

   public Option(String name, String value) {
    this.name = name;
    // Both the name and the value are stored as given.
    this.value = value;
    }

   public String getName() {
   return this.name;
   }

   /**
    * @return The value given with the Option, or null if it had none.
    */
   public String getValue() {
   return this.value;
   }

}  /* Option */
