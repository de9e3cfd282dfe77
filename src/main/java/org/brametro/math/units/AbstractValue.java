package org.brametro.math.units;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * abstract class that defines a value, i.e. a number with a unit.
 */
public abstract class AbstractValue implements Comparable<AbstractValue>,
Serializable {

    public static final long serialVersionUID = 5639985908415744048L;

    abstract public boolean isEmpty();

    abstract public boolean isRange();

    abstract public ValueRange getRange();

    abstract public Value getValue();

    /**
     * Abstract so that every concrete value supplies its own equals and a matching hashCode.
     */
    abstract public boolean equals(Object o);

    abstract public int hashCode();

    @Override
    public String toString() {
	return toString(true);
    }

    abstract public String toString(boolean spaceBeforeUnit);

    abstract public String toString(DecimalFormat format);

    /**
     * compares <this> with the given <value>. Empty values are smaller than
     * non-empty ones; ranges are compared by their minimum.
     *
     * @param value
     *            the value the comparison is with
     * @return negative: this<value, 0: this=value, positive: this>value.
     */
    @Override
    public int compareTo(AbstractValue value) {
	// Empty values sort before all non-empty ones, and two empty values compare as 0.
	if (isEmpty()) {
	    if (value.isEmpty()) {
		return 0;
	    }
	    return -1;
	}
	if (value.isEmpty()) {
	    return 1;
	}
	// A range is compared by its minimum, so a range and a single value equal to that minimum
	// compare as 0 even though they are not equal objects.
	if (isRange()) {
	    if (value.isRange()) {
		return ValueRange.compare(getRange(), value.getRange());
	    }
	    return Value.compare(getRange().getMin(), value.getValue());
	}
	if (value.isRange()) {
	    return Value.compare(getValue(), value.getRange().getMin());
	}
	return Value.compare(getValue(), value.getValue());
    }

    /**
     * converts/scales <this> with a scalar <a> => x*<a>.
     *
     * @param a
     *            the scaling factor
     * @return the scaled value.
     */
    abstract public AbstractValue scalMult(double a);

    abstract public AbstractValue unitMult(Unit unit);

    abstract public Unit getDimension();

    abstract public AbstractValue convertTo(Unit unit);

    /**
     * Returns an equal value with the fewest digits in the unscaled value (which may be zero). That is,
     * the returned value has the same sign, magnitude, and unit as this value,
     * but the unscaled value of the result has no trailing zero digits after the decimal point
     *
     * @return a numerically equal value with the fewest digits.
     * @see java.math.BigDecimal#stripTrailingZeros()
     */
    public abstract AbstractValue stripTrailingZeroes();



}
