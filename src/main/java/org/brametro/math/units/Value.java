package org.brametro.math.units;

import java.math.BigDecimal;

/**
 * A single quantity in a unit. It also serves as its own degenerate range, never empty, and
 * getValue returns itself.
 */
public abstract class Value extends PointValue {

    public static final long serialVersionUID = 5639985908415744048L;

    protected final Unit unit;
    
    protected static final int TYPE_DOUBLE = 1;
    protected static final int TYPE_BIGDECIMAL = 2;


    protected Value(Unit unit) {
        this.unit = unit;
    }

    public Unit getUnit() {
        return unit;
    }
    
    /**
     * Infinities are always DoubleValue instances, since BigDecimal has no infinite value.
     */
    public static Value positiveInfinity(Unit unit) {
        return new DoubleValue(Double.POSITIVE_INFINITY, unit);
    }
    
    public static Value negativeInfinity(Unit unit) {
        return new DoubleValue(Double.NEGATIVE_INFINITY, unit);
    }
    
    @Override
    public boolean isEmpty() {
        return false;
    }
    
    @Override
    public ValueRange getRange() {
        return new ValueRange(this);
    }

    @Override
    public Value getValue() {
        return this;
    }


    /**
     * @return -1, 0 or 1 depending on value sign
     */
    public abstract int getSign();

    public abstract Value abs();

    public abstract int getType();

    @Override
    public Unit getDimension() {
        // The prefix is dropped, so values in km and m report the same dimension.
        return unit.getUnscaledUnit();
    }

    @Override
    public AbstractValue convertTo(Unit u) {
        return convertToValue(u);
    }
    
    public abstract Value convertToValue(Unit u);

    public abstract BigDecimal bigDecimalValue(Unit u);

    public abstract double doubleValue(Unit u);

    public abstract boolean isInfinite();

    /**
     * Compares two values, infinite values being ordered by their sign.
     *
     * @return a negative integer, zero, or a positive integer as val1 is
     *		less than, equal to, or greater than val2.
     */
    public static int compare(Value val1, Value val2) {
        // Infinities are handled before any numeric comparison. Two infinities of the same sign
        // compare equal, and -inf vs +inf gives -2. A finite value compares as the opposite sign
        // of the infinite one.
        if (val1.isInfinite()) {
            if (val2.isInfinite())
                return val1.getSign() - val2.getSign();
            else           
                return val1.getSign();
        } else if (val2.isInfinite())
            return - val2.getSign();
        
        // now finite
        if (val1.getType() == val2.getType())
            return val1.compareToSameType(val2);
        else
            return Double.compare(val1.doubleValue(val1.unit), val2.doubleValue(val1.unit));
    }

    /**
     * To be called if the getType() of other is the same than our
     */
    protected abstract int compareToSameType(Value other);

    public abstract Value multiply(double coef);

    public abstract Value multiply(Unit u);

    public abstract Value add(Value other);

    public abstract Value subtract(Value other);

    @Override
    public AbstractValue scalMult(double coef) {
        return multiply(coef);
    }

    @Override
    public AbstractValue unitMult(Unit u) {
        return multiply(u);
    }

}
