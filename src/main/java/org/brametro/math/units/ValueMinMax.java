/*
 * Holds a closed range between two homogeneous values; of these classes it is the only one that
 * reports isRange. The bounds are checked in the constructor, and scaling, unit multiplication,
 * conversion and zero stripping all go through it again, so each result is checked anew.
 */
package org.brametro.math.units;

import java.text.DecimalFormat;

public class ValueMinMax extends AbstractValue {

    public static final long serialVersionUID = 5639985908415744048L;

    private final Value min;
    private final Value max;

    /**
     * Throws NumberFormatException, which parseAbstractValue passes on for input such as "3m -
     * 2m". Units are checked first, so compareTo only sees homogeneous bounds.
     */
    public ValueMinMax(Value min, Value max) {
        if (!min.getUnit().isHomogeneous(max.getUnit()))
            throw new NumberFormatException("min and max not homogeneous (min:" + min.getUnit().getSymbol() + " max:" + max.getUnit().getSymbol() + ")");

        if (min.compareTo(max) > 0)
            throw new NumberFormatException("min > max (min:" + min + " max:" + max + ")");
        this.min = min;
        this.max = max;        
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ValueMinMax))
            return false;
        final ValueMinMax other = (ValueMinMax) o;
        return min.equals(other.min) && max.equals(other.max);
    }

    /**
     * Swapping the bounds changes the hash, which matches equals comparing each bound in its own
     * place.
     */
    @Override
    public int hashCode() {
        return min.hashCode() + 7*max.hashCode();
    }

    /**
     * With the flag the separator is " - ", without it a bare '-'.
     */
    @Override
	public String toString(boolean spaceBeforeUnit) {
        StringBuilder sb = new StringBuilder();
        sb.append(min.toString(spaceBeforeUnit));
        if (spaceBeforeUnit)
            sb.append(' ');
        sb.append('-');
        if (spaceBeforeUnit)
            sb.append(' ');
        sb.append(max.toString(spaceBeforeUnit));
        return sb.toString();
    }

    @Override
	public String toString(DecimalFormat df) {
        return min.toString(df) + " - " + max.toString(df);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isRange() {
        return true;
    }

    @Override
    public ValueRange getRange() {
        return new ValueRange(min, max);
    }

    /**
     * Callers must test isRange and use getRange or the getters below, as formatBestUnit does.
     */
    @Override
    public Value getValue() {
        throw new IllegalStateException("getValue for ValueMinMax");
    }

    public Value getMinValue() {
        return min;
    }

    public Value getMaxValue() {
        return max;
    }



    /**
     * A negative coef reverses the order: 1 m to 2 m times -1 gives min -1 m above max -2 m, so
     * the constructor throws.
     */
    @Override
    public AbstractValue scalMult(double coef) {
        return new ValueMinMax(min.multiply(coef), max.multiply(coef));
    }

    @Override
    public AbstractValue unitMult(Unit u) {
        return new ValueMinMax(min.multiply(u), max.multiply(u));
    }

    /**
     * Using min is enough, since the constructor has made sure max is homogeneous with it.
     */
    @Override
    public Unit getDimension() {
        return min.getDimension();
    }

    @Override
    public AbstractValue convertTo(Unit u) {
        return new ValueMinMax(min.convertToValue(u), max.convertToValue(u));
    }

    @Override
    public AbstractValue stripTrailingZeroes() {
        return new ValueMinMax((Value)min.stripTrailingZeroes(), (Value)max.stripTrailingZeroes());
    }
}
