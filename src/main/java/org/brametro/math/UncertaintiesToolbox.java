package org.brametro.math;

import java.math.BigDecimal;

/**Utility class used to convert value and uncertainties notations.
 * It provides a way to convert from parentheses notation to error
 * signing notation relative to a given number of digits.*/
public class UncertaintiesToolbox
{
   private UncertaintiesToolbox() {}

   public static BigDecimal parenthesesToPlusMinusNotation( BigDecimal value, int uncertaintyDigits )
   {
      // Example: value 1.234 (scale 3) with 5 digits gives 0.005.
      return new BigDecimal(uncertaintyDigits).movePointLeft(value.scale());
   }

   public static int plusMinusToParenthesesNotation( BigDecimal value,  BigDecimal uncertainty )
   {
         // Scales must match, otherwise the result is -1.
         if( value.scale() != uncertainty.scale() )
         {
            return -1;
         }

         int scale = value.scale();
         try
         {
	         // Example: 1.234 with 0.005 gives 5. A fractional or out-of-int result throws.
	         return uncertainty.movePointRight(scale).intValueExact();
         }
         catch( ArithmeticException aex )
         {
            // The uncertainty cannot be converted to integer.
            // Return -1 to indicates failure.
            return -1;
         }
   }


}
