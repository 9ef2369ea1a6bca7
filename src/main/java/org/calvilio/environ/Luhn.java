package org.calvilio.environ;

/**
 * This class implements the MOD10 algorithm, called "Luhn", which allows 
 * an error checking digit to be added to various types of numeric identifiers.
 *
 * <p>The digit string is reversed so that the digit next to the check digit 
 * is at position zero, with positional weights of 2 at even positions and 
 * 1 at odd positions. Any digit string can be given a check digit (0 to 9) 
 * appended to its right.
 *
 * <p>The methods can be used to add a check digit to an identifier or 
 * to check that a string it is given has a valid checking digit to its right.
 *
 * @see     Luhn
 */

public class Luhn {
   ReportError re = null;
   int debug = 0;

   /**
    * The constructor creates a Luhn algorithm handler.
    *
    */
    
   public Luhn() {
   
      //  No state actions here...
   } /* Luhn */

   /**
    * This method appends a check-digit for a numerical string.
    *
    * <p>The resulting string is one digit longer than the argument.
    * 
    * @param number is the String of digits requiring a check-digit.
    * @return The argument String with a check-digit concatenated onto it.
    */

   public String addCheckDigit(String number) {
   String digits = null;

      digits = number + calculateCheckDigit(number);
      // re is only set by setDebug, so raising the debug level without it fails on the trace.
      if(debug > 0) {
         re.trace(digits + " = accCheckDigit(" + number + ")");
      }    
      return(digits);
   } /* addCheckDigit */

   /**
    * This utility method obtains the correct check-digit for the string it is passed as an argument.
    *
    * @param number is the String of digits requiring a check digit.
    * @return The correct check digit for the string.
    */

   public String calculateCheckDigit(String number){
   String digits = null;

      if(debug > 2) {
         re.trace("calculateCheckDigit(" + number + ")");
      }  
      int check = 0;                  // Weighted digit value
      int digValue = 0;               // Value of digit in string
      int sum = 0;                    // Digit value sum      
      int odd = 0;                    // Flag: odd Luhn summation position
      // Reversing puts the digit next to the check digit at index 0, which is doubled.
      digits = new StringBuffer(number).reverse().toString();  
      // Calculate sum of reversed digits multiplied by weights
      for(int i=0; i < digits.length(); i++) {
          // Any non-digit character throws NumberFormatException from here.
          digValue = Integer.parseInt(digits.charAt(i) + "");
          odd = (i%2 == 1) ? 1 : 0;
          check = (odd !=0) ? digValue : 2 * digValue;   // Even positions get weight 2, odd weight 1
          // Doubling 5-9 gives 10-18; subtracting 9 equals adding its two digits, so 7 becomes 14,
          // then 5.
          if(digValue >= 5 && odd == 0)   // Luhn algorithm - take away 9 from
             check = check - 9;           // doubled digits with a value >= 5.
          sum = sum + check;
          if(debug > 2) {
             re.trace("digit[" + i + "]=" + digValue + " (" + (odd != 0 ? "odd" : "evn") + ") n=" + check + " sum=" + sum);
          } 
      }
      // The outer %10 maps a sum already divisible by 10 to 0 rather than 10; for "7992739871" the
      // sum is 67, so the digit is 3.
      digits = Integer.toString((10 - sum%10) % 10);   // Calculate check digit
      if(debug > 1) {
         re.trace(digits + " = calculateCheckDigit(" + number + ")");
      }    
      return(digits);
   } /* calculateCheckDigit */

   /**
    * This method indicates wether the last digit of a passed string 
    * is the correct check-digit for the remainder of the string.
    *
    * @param number is the String of digits requiring to be checked
    * @return TRUE if the  last character matches the correct check-digit 
    * for the remainder of the string, otherwise FALSE.
    */

   public boolean isValid(String number){

      int len = number.length();
      // The last character is taken as the check digit; an empty string throws here.
      String check = calculateCheckDigit(number.substring(0,len-1));
      boolean valid = check.compareTo(number.substring(len-1)) == 0;
      if(debug > 0) {
         re.trace(valid + " = isValid(" + number + ")");
      }    
      return(valid);
   } /* isValid */

   /**
    * This method sets the current debugging level and a reference to the
    * integrating application's reporting facility.
    *
    * @param level The integer debugging level to be set for the algorithm.
    * @param rpt The integrating application's reporting facility reference.
    */

   public void setDebug(int level, ReportError rpt) {
   
      debug = level;
      re = rpt;
   } /* setDebug */
} /* Luhn */
