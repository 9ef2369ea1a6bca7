package org.calvilio.environ;

/**
 * This class converts a character or string containing character codes
 * in the range 0-255 into a corresponding string where printable codes 
 * are shown as ASCII characters, while control codes and codes 
 * 128-255 are shown as <NN> hexadecimal code references. 
 *
 * <p>The class provides a logging and debug aid by reporting any 
 * existing non-printable characters. 
 *
 * <p>The simplest usage of this class to print details of a String as 
 * three equivalent String sub-classes :-
 *
 * <blockquote><pre>
 * <samp>private String format = new String("AB<0C>xyz");<br>
 * public void printString() {<br>
 *          System.out.println("String Variant 1:" + new HexString(format));<br>
 *          System.out.println("String Variant 2:" + (new HexString(format)).getHex());<br>
 *          System.out.println("String Variant 3:" + (new HexString(format)).toString());<br>
 *       }
 * </samp></pre></blockquote>
 * <p>The resultant output is:-
 * <blockquote><pre>
 * <samp>String Variant 1: AB<0C>xyz
 * String Variant 2: AB<0C>xyz
 * String Variant 3: AB<0C>xyz
 * </samp></pre></blockquote>
 * 
 * @see		HexString
 */

public class HexString {
   
   String s = "(null)";
   boolean noString = true;

   public HexString(String s) {
      if(s != null){
         this.s = s;
         noString = false;
      }   
   }

   public HexString(StringBuffer sb) {
      if(sb != null){
         this.s = sb.toString();
         noString = false;
      }   
   }
   
   public HexString(byte[] b) {
      StringBuffer sb = new StringBuffer();
      
      if(b != null){
         String ht = "0123456789ABCDEF";
         for(int i=0; i < b.length; i++){
             // Negative bytes are the values 128-255; adding 256 gives the unsigned code, so -1
             // becomes 255 and is written "<FF>".
             if(b[i]<0) {
                int code = 256 + b[i];
                sb.append("<");
                sb.append(ht.charAt(code/16));
                sb.append(ht.charAt(code%16));
                sb.append(">");
             }
             else
                sb.append((char)b[i]);
         }
         this.s = sb.toString();
         noString = false;
      }
   }
   
   public HexString(char c) {
      s = Character.toString(c);
      noString = false;
   }
   
   public String getHex() {
   StringBuffer buff = new StringBuffer();
      // A null source prints as "(null)" rather than failing.
      if(noString)
         buff.append(s);
      else 
         for (int i=0; i < s.length(); i++){
            char cx = s.charAt(i);
            // The cast keeps the low 8 bits, so characters 128-255, and any with bit 7 set in the
            // low byte, come out negative and are hex-coded.
            byte   bx = (byte)s.charAt(i);
            if(Character.isISOControl(cx) || (bx < 0)){
               String hexStr = null;
               String res    = null;
               hexStr = new String(Integer.toHexString(cx));
               // Single-digit codes are padded, so tab becomes "<09>".
               if(hexStr.length() == 1)
                  res = new String("<0" + hexStr.toUpperCase() + ">");
               else
                  res = new String("<" + hexStr.toUpperCase() + ">");
               buff.append(res);
            } else
               buff.append(s.charAt(i));
         }  
      return buff.toString();
   }
   
   @Override
   public String toString() {
      return getHex();
   }

}
