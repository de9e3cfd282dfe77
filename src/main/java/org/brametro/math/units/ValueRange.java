package org.brametro.math.units;

import java.io.Serializable;
import java.math.BigDecimal;

import org.brametro.math.DoubleRange;

/**
 * Represents a range of value, with lower and upper bounds.
 * 
 * Note that the interval is closed at both ends.
 * 
 */
public class ValueRange implements Serializable {

    public static final long serialVersionUID = 5639985908415744048L;

    public static class Builder {
        private final boolean ignoreNonStrictlyPositive;
        private Value currentMin;
        private Value currentMax;

        /**
         * Build a new object which takes into account the given parameters.
         * 
         * 
         */
        public Builder(boolean ignoreNonStrictlyPositive) {
            this.ignoreNonStrictlyPositive = ignoreNonStrictlyPositive;
            currentMin = null;
            currentMax = null;
        }

        /*
         * Add a point to consider.
         * 
         * @param v
         */
        public void addInRange(AbstractValue v) {
            if (v.isEmpty()) {
                return;
            }
            // A range is split into its two ends, each filtered on its own: with the flag set,
            // [-2,5] adds only 5.
            if (v.isRange()) {
                addInRange(v.getRange().getMin());
                addInRange(v.getRange().getMax());
            } else {
                Value sv = v.getValue();
                // Zero counts as non-positive here, so with the flag set a zero point is dropped
                // as well as negative ones.
                if (ignoreNonStrictlyPositive && sv.getSign() <= 0) {
                    return;
                }
                // The first accepted point sets both bounds; later points only widen them.
                if (currentMin == null) {
                    currentMin = sv;
                } else if (currentMin.compareTo(sv) > 0) {
                    currentMin = sv;
                }
                if (currentMax == null) {
                    currentMax = sv;
                } else if (currentMax.compareTo(sv) < 0) {
                    currentMax = sv;
                }
            }
        }

        /**
         * Add a further range to the result (union).
         * 
         * @param r
         */
        public void union(ValueRange r) {
            // Checked first because getMin and getMax throw on an empty range.
            if (r.isEmpty()) {
                return;
            }
            if (currentMin == null) {
                currentMin = r.getMin();
            } else if (currentMin.compareTo(r.getMin()) > 0) {
                currentMin = r.getMin();
            }
            if (currentMax == null) {
                currentMax = r.getMax();
            } else if (currentMax.compareTo(r.getMax()) < 0) {
                currentMax = r.getMax();
            }
        }

        /**
         * @return the computed range, or an empty range if there is no point in range.
         */
        public ValueRange getResult() {
            // Both bounds are set together, so either being null means no point was accepted.
            if (currentMin == null || currentMax == null) {
                return EMPTY;
            }
            return new ValueRange(currentMin, currentMax);
        }
    }

    public static final ValueRange EMPTY = new ValueRange();

    /**
     * Null bounds are how emptiness is encoded; this constructor serves only the shared EMPTY
     * instance.
     */
    private ValueRange() {
        max = null;
        min = null;
    }

    /**
     * @return an infinite range with the given unit.
     * @param unit
     */
    public static ValueRange infinity(Unit unit) {
        return new ValueRange(Value.negativeInfinity(unit), Value.positiveInfinity(unit));
    }

    /**
     * Constructor.
     * 
     * If min is greater than max, then the interval will be empty.
     * 
     * @param min
     * @param max
     */
    public ValueRange(Value min, Value max) {
        // A reversed pair gives an empty range rather than an exception.
        if (min.compareTo(max) > 0) {
            this.max = null;
            this.min = null;
        } else {
            this.min = min;
            this.max = max;
        }
    }

    public static ValueRange fromDoubleRange(DoubleRange dr, Unit unit) {
        if (dr.isEmpty()) {
            return EMPTY;
        }
        return new ValueRange(new DoubleValue(dr.getMin(), unit), new DoubleValue(dr.getMax(), unit));
    }

    /**
     * Construct a one-point range.
     * 
     * @param v
     */
    public ValueRange(Value v) {
        this.min = v;
        this.max = v;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValueRange)) {
            return false;
        }
        ValueRange other = (ValueRange) o;
        // Bounds are matched by unit homogeneity and compareTo, not by equals, so the same amount
        // in homogeneous units compares equal.
        return (min == null ? other.min == null : other.min != null
                        && min.getUnit().isHomogeneous(other.min.getUnit()) && min.compareTo(other.min) == 0)
                        && (max == null ? other.max == null : other.max != null
                                        && max.getUnit().isHomogeneous(other.max.getUnit())
                                        && max.compareTo(other.max) == 0);
    }

    @Override
    public int hashCode() {
        int result = 7;
        result += min == null ? 0 : min.hashCode();
        result += max == null ? 0 : max.hashCode();
        return result;
    }

    public static int compare(ValueRange range1, ValueRange range2) {
        // Both ranges must be non-empty, since getMin and getMax throw on an empty range.
        int r = Value.compare(range1.getMin(), range2.getMin());
        if (r != 0) {
            return r;
        }
        return Value.compare(range1.getMax(), range2.getMax());
    }

    public boolean isEmpty() {
        return min == null || max == null;
    }

    /**
     * @return the left bound of the interval.
     */
    public Value getMin() {
        if (isEmpty()) {
            throw new IllegalStateException("Empty range");
        }
        return min;
    }

    /**
     * @return the right bound of the interval.
     */
    public Value getMax() {
        if (isEmpty()) {
            throw new IllegalStateException("Empty range");
        }
        return max;
    }

    public DoubleRange doubleRange(Unit unit) {
        if (isEmpty()) {
            return DoubleRange.EMPTY;
        }
        return new DoubleRange(min.doubleValue(unit), max.doubleValue(unit));
    }

    private final Value min;

    private final Value max;

    /**
     * @return this range with each point multiplied by the given coefficient.
     * @param coeff
     */
    public ValueRange scalMult(double coeff) {
        if (isEmpty()) {
            return this;
        }
        return new ValueRange(min.multiply(coeff), max.multiply(coeff));
    }

    /**
     * @return this range, possibly truncated to contain only points with zero or positive values.
     */
    public ValueRange positivePart() {
        if (isEmpty()) {
            return this;
        }
        // A negative max means no point is at or above zero.
        if (max.getSign() < 0) {
            return EMPTY;
        }
        // With max exactly zero, only that single point survives.
        if (max.getSign() == 0) {
            return new ValueRange(max);
        }
        // The lower bound is raised to zero in max's unit: [-3,5] becomes [0,5].
        if (min.getSign() < 0) {
            return new ValueRange(new BigDecimalValue(BigDecimal.ZERO, max.getUnit()), max);
        }
        return this;
    }

    /**
     * @return the union (least interval which contains the two intervals) of the two intervals.
     * @param range
     */
    public ValueRange union(ValueRange range) {
        // An empty operand leaves the other range unchanged, returned as the same instance.
        if (isEmpty()) {
            return range;
        }
        if (range.isEmpty()) {
            return this;
        }
        // Takes the smaller min and the larger max: [1,3] and [5,8] give [1,8], covering the gap
        // between them.
        Value newMin = min.compareTo(range.min) < 0 ? min : range.min;
        Value newMax = max.compareTo(range.max) > 0 ? max : range.max;
        if (newMin.compareTo(newMax) > 0) {
            return EMPTY;
        }
        return new ValueRange(newMin, newMax);
    }

    /**
     * @return the intersection of the two intervals.
     * @param range
     */
    public ValueRange intersection(ValueRange range) {
        if (isEmpty()) {
            return EMPTY;
        }
        if (range.isEmpty()) {
            return EMPTY;
        }
        // Takes the larger min and the smaller max: [1,5] and [3,8] give [3,5]; disjoint ranges
        // cross over and yield EMPTY.
        Value newMin = min.compareTo(range.min) < 0 ? range.min : min;
        Value newMax = max.compareTo(range.max) > 0 ? range.max : max;
        if (newMin.compareTo(newMax) > 0) {
            return EMPTY;
        }
        return new ValueRange(newMin, newMax);
    }

    /**
     * @return true if the interval contains only one point.
     */
    public boolean isPoint() {
        if (isEmpty()) {
            return false;
        }
        return min.compareTo(max) == 0;
    }

    /**
     * Return the point if the interval is reduced to one point.
     * 
     * @return the point.
     */
    public Value getPointValue() {
        if (isEmpty()) {
            throw new IllegalStateException("Empty range");
        }
        // Fails unless min and max compare equal, even when they are distinct objects.
        if (!isPoint()) {
            throw new IllegalStateException("Range not reduced to a point");
        }
        return min;
    }

    /**
     * @return true iff the given value is within this range.
     * @param value
     */
    public boolean isInRange(AbstractValue value) {
        if (isEmpty()) {
            return false;
        }
        // A range value counts as inside only if it lies wholly within both ends, which are
        // inclusive.
        if (value.isRange()) {
            ValueRange r = value.getRange();
            return min.compareTo(r.getMin()) <= 0 && max.compareTo(r.getMax()) >= 0;
        } else if (value.isEmpty()) {
            return false;
        } else {
            Value v = value.getValue();
            return min.compareTo(v) <= 0 && max.compareTo(v) >= 0;
        }
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        sb.append(ValueFormat.format(min));
        sb.append(',');
        sb.append(ValueFormat.format(max));
        sb.append(']');
        return sb.toString();
    }
}
