/*
 * Thin wrappers over java.lang.Math for base-10 logarithms and powers of ten. The BigDecimal
 * overload converts to double first, so it behaves like the double overload on zero, negative or
 * huge input.
 */
package org.brametro.math;

import java.math.BigDecimal;

/**Utility class of mathematical functions missing from java.lang.Math.*/
public class JMath
{
   private JMath() {}

   public static double log10( double value )
   {
      return Math.log10(value);
   }

   /**Zero gives negative infinity, without throwing.
    * @note The value goes through a double, so out of its range the result
    *       is infinite.*/
   public static double log10( BigDecimal value )
   {
      return Math.log10(value.doubleValue());
   }

   /**Returns 10 raised to the given power.*/
   public static double pow10( double power )
   {
      return Math.pow(10, power);
   }

}
