/*
 * Holds a lower bound with no upper limit, written with a leading '>' and read from that form by
 * ValueFormat.parseAbstractValue. Each conversion or scaling wraps the changed bound in a new
 * ValueMin.
 */
package org.brametro.math.units;

import java.text.DecimalFormat;

public class ValueMin extends AbstractValue {
    
    public static final long serialVersionUID = 5639985908415744048L;

    private final Value min;

    public ValueMin(Value min) {
        this.min = min;
    }

    /**
     * Only the bound is compared, and the instanceof test keeps a ValueMax with the same bound
     * from being equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ValueMin))
            return false;
        final ValueMin other = (ValueMin) o;
        return min.equals(other.min);
    }

    @Override
    public int hashCode() {
        return min.hashCode();
    }

    /**
     * The flag adds a space after '>' and is also passed to the bound. The DecimalFormat form
     * always puts in the space.
     */
    @Override
	public String toString(boolean spaceBeforeUnit) {
        StringBuilder sb = new StringBuilder();
        sb.append('>');
        if (spaceBeforeUnit)
            sb.append(' ');
        sb.append(min.toString(spaceBeforeUnit));
        return sb.toString();
    }
    
    @Override
	public String toString(DecimalFormat df) {
        return "> " + min.toString(df);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Not a range, so formatBestUnit reaches the bound through getValue, and getRange holds only
     * that bound.
     */
    @Override
    public boolean isRange() {
        return false;
    }

    @Override
    public ValueRange getRange() {
        return new ValueRange(min);
    }

    @Override
    public Value getValue() {
        return min;
    }
    
    @Override
    public AbstractValue scalMult(double coef) {
        return new ValueMin(min.multiply(coef));
    }

    @Override
    public AbstractValue unitMult(Unit u) {
        return new ValueMin(min.multiply(u));
    }

    @Override
    public Unit getDimension() {
        return min.getDimension();
    }

    @Override
    public AbstractValue convertTo(Unit u) {
        return new ValueMin(min.convertToValue(u));
    }

    /**
     * The cast needs the bound's stripTrailingZeroes to return a Value.
     */
    @Override
    public AbstractValue stripTrailingZeroes() {
        return new ValueMin((Value)min.stripTrailingZeroes());
    }
}
