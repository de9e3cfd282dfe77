package org.brametro.math;

import java.io.Serializable;

/**Immutable double range class.*/
public final class DoubleRange
      implements
      	Serializable
{
   /**
    * Collects the smallest and largest of the values fed to it. NaN in min and max means nothing
    * has been added yet, and NaN inputs are skipped.
    */
   public static class Builder
   {
      private double
         min = Double.NaN,
         max = Double.NaN;

      public Builder()
      {
         // Nothing to do.
      }

      public void addInRange( final double value )
      {
         if ( Double.isNaN(value) )
               return;

         if ( Double.isNaN(min) || value<min )
            min = value;

         if ( Double.isNaN(max) || value>max )
            max = value;
      }

      public void addInRange( final double[] values )
      {
         for ( double v : values )
         {
            if ( Double.isNaN(v) )
                  continue;

            if ( Double.isNaN(min) || v<min )
               min = v;

            if ( Double.isNaN(max) || v>max )
               max = v;
         }
      }

      public void addInRange( final DoubleRange toBeAdded )
      {
         if ( toBeAdded.isEmpty() )
         {
            return;
         }

         addInRange(toBeAdded.getMin());
         addInRange(toBeAdded.getMax());
      }

      public DoubleRange getResult()
      {
         // With no non-NaN value added, this returns the shared EMPTY range.
         if ( Double.isNaN(min) || Double.isNaN(max) )
         {
            return EMPTY;
         }
         return new DoubleRange(min, max);
      }
   }

   public static final long serialVersionUID = 5639985908415744048L;

   /**Empty range.*/
   public static final DoubleRange EMPTY = new DoubleRange();

   /**Infinite range.*/
   public static final DoubleRange INFINITY = new DoubleRange(Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);

   /**Positive infinite range.*/
   public static final DoubleRange POSITIVE_INFINITY = new DoubleRange(0,Double.POSITIVE_INFINITY);

   /**Negative infinite range.*/
   public static final DoubleRange NEGATIVE_INFINITY = new DoubleRange(Double.NEGATIVE_INFINITY,0);

   /**Minimum, negative infinite if range is not bounded.*/
   private final double min;
   /**Maximum, positive infinite if range is not bounded.*/
   private final double max;

   /**
    * Empty is encoded as min=+inf, max=-inf, so that min>max holds. These endpoints also leave any
    * other range unchanged under the min/max steps of union, and collapse any intersection with it
    * to empty.
    */
   private DoubleRange()
   {
      this.min = Double.POSITIVE_INFINITY;
      this.max = Double.NEGATIVE_INFINITY;
   }

   public DoubleRange( final double value)
   {
      this.max = value;
      this.min = value;
   }

   public DoubleRange( final double min, final double max )
   {
      // The public constructors cannot build an empty range, so EMPTY is the only empty instance
      // they yield.
      if ( min>max )
      {
         // Raw bit patterns are shown next to the decimal text so the exact operands can be told
         // apart.
         throw new IllegalArgumentException(
               "DR : min>max"
                   + " (min="+Double.toString(min)+", max="+Double.toString(max)
                   + ") (min="
                   + Long.toHexString(Double.doubleToLongBits(min))
                   + ", max="
                   + Long.toHexString(Double.doubleToLongBits(max))
                   + ")");
      }
      this.min = min;
      this.max = max;
   }

   @Override
   public boolean equals( final Object oThat )
   {
      if ( oThat==this )
      {
         return true;
      }

      if ( !(oThat instanceof DoubleRange) )
         return false;

      final DoubleRange that = (DoubleRange)oThat;

      if ( this.min!=that.min )
            return false;

      if ( this.max!=that.max )
         return false;

      return true;
   }

   @Override
   public int hashCode()
   {
      long v;
      int result;

      // Each 64-bit pattern is folded to 32 bits by XORing its halves, and the two results are
      // summed. Adding 0.0 turns -0.0 into 0.0, which equals holds equal to it.
      v      = Double.doubleToLongBits(min+0.0);
      result = (int)(v ^ (v>>>32));

      v       = Double.doubleToLongBits(max+0.0);
      result += (int)(v ^ (v>>>32));

      return result;
   }

   /**@note Beware of NaN value handling (TODO).*/
   public double getMin()
   {
      return this.min;
   }

   /**@note Beware of NaN value handling (TODO).*/
   public double getMax()
   {
      return this.max;
   }

   /**Returns true if this range is empty.*/
   public boolean isEmpty()
   {
      return (this.min>this.max);
   }

   /**Returns true if both endpoints are equal.*/
   public boolean isPoint()
   {
      return (this.min==this.max);
   }

   /**Returns the length of this range.*/
   public double length()
   {
      if ( this.isEmpty() )
      {
         return 0;
      }

      // Needed for infinite points: for [+inf] the difference max-min would be NaN, not 0.
      if ( this.isPoint() )
      {
         return 0;
      }

      return max-min;
   }

   /**Returns true if d is in the double range.*/
   public boolean isInRange( final double d )
   {
      // Always false on the empty range, because min>max.
      return ((min<=d)&&(d<=max));
   }

   /**Returns true if the double range is included in this double range.*/
   public boolean isInRange( final DoubleRange doubleRange )
   {
      return (isInRange(doubleRange.min) && isInRange(doubleRange.max));
   }

   /**Builds an array of doubles, equaly spaced in either a logarithmic or
    * linear scale.*/
   public double[] buildSpacedValues( final int nbValues, final boolean log )
   {
      if ( log )
         return buildLogSpacedValues(nbValues);
      return buildLinSpacedValues(nbValues);
   }

   /**Builds an array of doubles, equaly spaced from min to max, both included.
    * @note if range is infinite, the inner values will be NaN or infinite.*/
   public double[] buildLinSpacedValues( final int nbValues )
   {
      if ( nbValues<2 )
      {
         throw new IllegalArgumentException("nbValues="+nbValues+" (<2)");
      }

      if ( this.isEmpty() )
      {
         return new double[0];
      }

      // Returns a single element whatever nbValues is.
      if ( this.isPoint() )
      {
         return new double[] { this.min };
      }

      // Example: [0,10] with 5 values gives a=2.5 and yields 0, 2.5, 5, 7.5, 10.
      final double a = (max-min)/(nbValues-1);
      final double b = this.min;
      final double[] result = new double[nbValues];

      // The endpoints are stored directly rather than computed, so rounding in a cannot move them.
      result[0] = this.min;

      for ( int i=1 ; i<(nbValues-1) ; ++i )
      {
         result[i] = i*a+b;
      }

      result[result.length-1] = this.max;

      return result;
   }

   /**Builds an array of doubles, logarithmically spaced from min to max, both
    * included. If min<=0 and max>0, the values start at max/1e6.
    * @note If max<=0, the return array is empty.
    * @note If min and max are both equal to infinity, the return array is made
    *       of "one element array".*/
   public double[] buildLogSpacedValues( final int nbValues )
   {
      if ( nbValues<2 )
      {
         throw new IllegalArgumentException("nbValues="+nbValues+" (<2)");
      }

      if ( this.isEmpty() )
      {
         return new double[0];
      }

      // No positive value exists for a log scale. This check runs before isPoint, so a point at or
      // below 0 also gives an empty array.
      if ( this.max<=0 )
      {
         return new double[0];
      }

      if ( this.isPoint() )
      {
         return new double[]{ this.min };
      }

      // A non-positive min is replaced by max/1e6. Example: [0,100] starts at 1e-4.
      final double min = (this.min>0) ? this.min : this.max/1e6;
      final double max = this.max;

      // Example: [1,100] with 3 values gives a=ln(100)/2 and yields 1, 10, 100.
      final double a = Math.log(max/min) / (nbValues-1);
      final double b = Math.log(min);

      final double[] result = new double[nbValues];

      result[0] = min;
      for ( int i=1 ; i<(nbValues-1) ; ++i )
      {
         result[i] = Math.exp(i*a+b);
      }
      result[result.length-1] = max;

      return result;
   }

   /**Returns this/toDivBy
    *
    * @note This operator is prone to "instability" because it multiplies by
    *       infinity in some cases (if 0 is an endpoint of range).
    * @todo Find a patch for stability issues (may also involve changing the
    *       multiplication operator). */
   public DoubleRange div( final DoubleRange toDivBy )
   {
      return mult(toDivBy.invert());
   }

   /**Returns the intersection of this range with toIntersectWith.*/
   public DoubleRange intersection( final DoubleRange toIntersectWith )
   {
      double newMin;
      double newMax;

      newMin = (this.min>toIntersectWith.min) ? this.min : toIntersectWith.min;
      newMax = (this.max<toIntersectWith.max) ? this.max : toIntersectWith.max;

      if ( newMin>newMax )
      {
         return EMPTY;
      }

      return new DoubleRange(newMin, newMax);
   }

   /**Returns 1/this; if 0 and 0 are range bounds, they are interpreted as
    * -/+infinity.
    * @note being partially on the negative side and partially on the positive
    *       side, the range is "negative above and positive below" zero.
    */
   public DoubleRange invert()
   {
      // Without this check, 1/-inf and 1/+inf would give a non-empty range around zero.
      if ( this.isEmpty() )
      {
         return EMPTY;
      }

      double newMin = 0;
      double newMax = 0;

      // Zero endpoints map to infinities. Example: [2,4] gives [0.25,0.5], and [-1,2] gives
      // [-1,0.5] after the swap below.
      if ( this.max!=0 )
         newMin = 1 / this.max;
      else
         newMin = Double.NEGATIVE_INFINITY;

      if ( this.min!=0 )
         newMax = 1 / this.min;
      else
         newMax = Double.POSITIVE_INFINITY;

      if ( newMax>newMin )
      {
         return new DoubleRange(newMin,newMax);
      }

      return new DoubleRange(newMax,newMin);
   }

   /**Returns this*toMultTo
    *
    * @note This operator is prone to "instability" because it multiplies by
    *       infinity in some cases (if 0 is an endpoint of range).
    * @todo Find a patch for stability issues (may also involve changing the
    *       multiplication operator). */
   public DoubleRange mult( final DoubleRange toMultTo )
   {
      // Products of EMPTY's infinite endpoints would otherwise form a non-empty range.
      if ( this.isEmpty() || toMultTo.isEmpty() )
      {
         return EMPTY;
      }

      // The extremes of a product are among the four endpoint products. Example: [-1,2]*[3,4]
      // gives -3, 8, -4, 6, so [-4,8]. NaN products such as 0*inf are dropped by the Builder.
      final Builder builder = new Builder();
      builder.addInRange(toMultTo.min * this.min);
      builder.addInRange(toMultTo.max * this.max);
      builder.addInRange(toMultTo.max * this.min);
      builder.addInRange(toMultTo.min * this.max);
      return builder.getResult();
   }

   /**Returns this+d.
    * @todo beware of double conversion errors.*/
   public DoubleRange scalAdd(final double d)
   {
      // Shifting EMPTY's endpoints would keep min>max and make the constructor throw.
      if ( this.isEmpty() )
      {
         return EMPTY;
      }
      return new DoubleRange(this.min+d,this.max+d);
   }

   /**Returns this*coeff; be aware that if +/-infinity is meant to be included in
    * resulting range, the sign of coeff is taken into account (for a purely
    * negative or positive range). In other cases, this operator is prone to
    * "instability" because it multiplies by infinity.
    * @todo Find a patch for stability issues (may also involve changing the
    *       multiplication operator). */
   public DoubleRange scalMult( final double coeff )
   {
      // Without this check, EMPTY times a negative coeff would swap into the infinite range.
      if ( this.isEmpty() )
      {
         return EMPTY;
      }

      final double newMin = this.min*coeff;
      final double newMax = this.max*coeff;

      // A negative coeff reverses the order. Example: [1,2]*-3 gives [-6,-3].
      if ( newMax>newMin )
      {
         return new DoubleRange(newMin,newMax);
      }

      return new DoubleRange(newMax,newMin);
   }

   /**Returns the union of this range to toMakeUnionWith.*/
   public DoubleRange union( final DoubleRange toMakeUnionWith )
   {
      double newMin;
      double newMax;

      // Returns the hull, so any gap between disjoint ranges is included.
      newMin = Math.min(this.min,toMakeUnionWith.min);
      newMax = Math.max(this.max,toMakeUnionWith.max);

      if ( newMin>newMax )
      {
         return EMPTY;
      }

      return new DoubleRange(newMin,newMax);
   }

   /**Returns the positive part of this range, if any.*/
   public DoubleRange positivePart()
   {
      // 0 is included.
      return this.intersection(POSITIVE_INFINITY);
   }

   @Override
   public String toString()
   {
      if ( this.isEmpty() )
         return "(empty)";

      if ( this.isPoint() )
         return "["+this.min+"]";

      return
            "["+this.min+", "+this.max+"]";
   }

}
