/*
 * Holds an upper bound with no lower limit, written with a leading '<' and read back from that
 * form by ValueFormat.parseAbstractValue. Scaling, unit multiplication, conversion and zero
 * stripping each wrap the changed bound in a new ValueMax.
 */
package org.brametro.math.units;

import java.text.DecimalFormat;

public class ValueMax extends AbstractValue {
    
    public static final long serialVersionUID = 5639985908415744048L;

    private final Value max;

    public ValueMax(Value max) {
        this.max = max;
    }

    /**
     * Only the bound is compared, and the instanceof test keeps a ValueMin with the same bound
     * from being equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ValueMax))
            return false;
        final ValueMax other = (ValueMax) o;
        return max.equals(other.max);
    }

    @Override
    public int hashCode() {
        return max.hashCode();
    }

    /**
     * The flag adds a space after '<' and is also passed to the bound. The DecimalFormat form
     * below always puts in the space.
     */
    @Override
	public String toString(boolean spaceBeforeUnit) {
        StringBuilder sb = new StringBuilder();
        sb.append('<');
        if (spaceBeforeUnit)
            sb.append(' ');
        sb.append(max.toString(spaceBeforeUnit));
        return sb.toString();
    }
    
    @Override
	public String toString(DecimalFormat df) {
        return "< " + max.toString(df);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Not a range, so formatBestUnit sizes the unit through getValue, and getRange wraps just the
     * bound.
     */
    @Override
    public boolean isRange() {
        return false;
    }

    @Override
    public ValueRange getRange() {
        return new ValueRange(max);
    }

    @Override
    public Value getValue() {
        return max;
    }
    
    @Override
    public AbstractValue scalMult(double coef) {
        return new ValueMax(max.multiply(coef));
    }

    @Override
    public AbstractValue unitMult(Unit u) {
        return new ValueMax(max.multiply(u));
    }

    @Override
    public Unit getDimension() {
        return max.getDimension();
    }

    @Override
    public AbstractValue convertTo(Unit u) {
        return new ValueMax(max.convertToValue(u));
    }

    /**
     * The cast needs the bound's stripTrailingZeroes to return a Value.
     */
    @Override
    public AbstractValue stripTrailingZeroes() {
        return new ValueMax((Value)max.stripTrailingZeroes());
    }
}
