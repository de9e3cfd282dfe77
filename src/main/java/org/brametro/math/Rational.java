/*
 * Holds a fraction of two ints, reduced by their greatest common divisor and with the sign moved
 * onto the numerator when it is built. Every operation builds a new instance through the same
 * constructor, so results are always reduced too. Because of this, equals and hashCode can compare
 * the two fields directly, and comparison can cross-multiply, which relies on denominators being
 * positive.
 */
package org.brametro.math;

import java.io.Serializable;

/**Immutable exact fraction of two ints, used for the powers of units.
 * It is kept in lowest terms with a positive denominator, so equal fractions
 * are equal objects and hash alike.*/
public final class Rational
      implements
         Serializable
{
   public static final long serialVersionUID = 5639985908415744048L;

   public static final Rational ZERO = new Rational(0);

   public static final Rational ONE = new Rational(1);

   private final int num;
   private final int den;

   public Rational( final int value )
   {
      this(value, 1);
   }

   /**Example: 2/-4 is stored as -1/2.*/
   public Rational( final int num, final int den )
   {
      if ( den==0 )
      {
         throw new ArithmeticException("Rational : denominator is zero");
      }
      // Euclid's algorithm on absolute values. A zero numerator gives gcd(0, den) = |den|, so 0/5
      // becomes 0/1 and every zero equals ZERO.
      final int gcd = gcd(Math.abs(num), Math.abs(den));
      // The sign is taken from the denominator only. Multiplying both parts by it keeps the value
      // and leaves den positive: for -3/-6, gcd is 3 and sign is -1, giving 1/2.
      final int sign = (den<0) ? -1 : 1;
      this.num = sign*num/gcd;
      this.den = sign*den/gcd;
   }

   private static int gcd( final int a, final int b )
   {
      // Recursion ends when the remainder reaches zero, for example gcd(6, 4) → gcd(4, 2) → gcd(2,
      // 0) = 2.
      return (b==0) ? a : gcd(b, a%b);
   }

   public int signum()
   {
      return Integer.signum(num);
   }

   public boolean isZero()
   {
      return (num==0);
   }

   public boolean isOne()
   {
      return (num==1) && (den==1);
   }

   public boolean isInteger()
   {
      return (den==1);
   }

   /**Returns the integer value; a fraction is truncated toward zero.*/
   public int asInteger()
   {
      return num/den;
   }

   public float floatValue()
   {
      return (float)num/den;
   }

   public Rational neg()
   {
      return new Rational(-num, den);
   }

   public Rational plus( final Rational r )
   {
      // Cross-multiplies to a common denominator and lets the constructor reduce it: 1/2 + 1/3 =
      // (3+2)/6 = 5/6.
      return new Rational(num*r.den+r.num*den, den*r.den);
   }

   public Rational mult( final Rational r )
   {
      return new Rational(num*r.num, den*r.den);
   }

   public Rational mult( final int i )
   {
      return new Rational(num*i, den);
   }

   public boolean greaterThan( final Rational r )
   {
      // Positive denominators let the cross-products be compared without flipping the inequality.
      // Widening to long keeps each product of two ints exact.
      return ((long)num*r.den > (long)r.num*den);
   }

   public boolean lessThan( final Rational r )
   {
      return ((long)num*r.den < (long)r.num*den);
   }

   @Override
   public boolean equals( final Object oThat )
   {
      if ( !(oThat instanceof Rational) )
         return false;

      final Rational that = (Rational)oThat;
      // Field-by-field equality is only correct because every instance is stored in lowest terms.
      return (this.num==that.num) && (this.den==that.den);
   }

   @Override
   public int hashCode()
   {
      return 31*num+den;
   }

   /**Gives "2" for an integer and "1/2" otherwise, the form Units parses.*/
   @Override
   public String toString()
   {
      if ( isInteger() )
         return Integer.toString(num);

      return num+"/"+den;
   }

}
