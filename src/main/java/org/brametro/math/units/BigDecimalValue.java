/*
 * Holds a number as a BigDecimal together with its unit, and keeps exact decimal arithmetic where
 * the unit allows it. Conversion either shifts the decimal point by the difference of prefix
 * powers or multiplies by a ratio of base coefficients rounded to 10 decimal places. Reading,
 * adding, subtracting and comparing all bring the other operand into this value's unit first.
 * Scaling by a double leaves BigDecimal and returns a DoubleValue.
 */
package org.brametro.math.units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.brametro.math.JMath;

/**
 * class representing values with big decimal digits backend.
 */
public class BigDecimalValue extends Value {

    public static final long serialVersionUID = 5639985908415744048L;

    private final BigDecimal value;

    public BigDecimalValue(BigDecimal value, Unit unit) {
        super(unit);
        this.value = value;
    }


    public BigDecimalValue(int value, Unit unit) {
        this(new BigDecimal(Integer.toString(value)), unit);
    }


    public BigDecimalValue(String value, Unit unit) {
        this(new BigDecimal(value), unit);
    }


    public BigDecimalValue(String value) {
        this(new BigDecimal(value), Unit.DIMENSIONLESS);
    }


    public BigDecimalValue(int value) {
        this(new BigDecimal(value), Unit.DIMENSIONLESS);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BigDecimalValue)) {
            return false;
        }
        final BigDecimalValue bigDecimalValue = (BigDecimalValue) o;
        // BigDecimal.equals is scale-sensitive, so 1.0 m and 1.00 m are not equal here, though
        // compareTo treats them as the same.
        return unit.equals(bigDecimalValue.unit) &&
        value.equals(bigDecimalValue.value);
    }


    /**
     * @return the hash code of this value
     */
    @Override
    public int hashCode() {
        return unit.hashCode() + value.hashCode();
    }


    @Override
    public String toString(boolean spaceBeforeUnit) {
        final String unitSymbol = unit.getSymbol();
        final double log10 = JMath.log10(value.abs());

        final StringBuilder sb = new StringBuilder();
        // The plain digits are written for zero and for magnitudes from 0.001 up to below 10^7;
        // otherwise BigDecimal.toString is used, which may give exponent notation such as 1E+8. A
        // dimensionless unit with an empty symbol adds no unit text at all.
        if ((value.signum() == 0) || ((-3.0 <= log10) && (log10 < 7.0))) {
            sb.append(value.toPlainString());
        } else {
            sb.append(value);
        }
        if (unitSymbol.length() > 0) {
            if (spaceBeforeUnit) {
                sb.append(' ');
            }
            sb.append(unitSymbol);
        }
        return sb.toString();
    }

    @Override
    public String toString(DecimalFormat df) {
        final String unitSymbol = unit.getSymbol();
        return df.format(value.doubleValue()) +
        ((unitSymbol.length() > 0) ? (" " + unit.getSymbol()) : "");
    }


    @Override
    public Value convertToValue(Unit u) {
        BigDecimal convertedValue;

        // Units that are not homogeneous cannot be converted and raise UnitException.
        if (unit.isHomogeneous(u)) {
            final Unit thisUnscaledUnit = unit.getUnscaledUnit();
            final Unit otherUnscaledUnit = u.getUnscaledUnit();
            if (thisUnscaledUnit.equals(otherUnscaledUnit)) {
                final Prefix thisPrefix = unit.getUnscaledPrefix();
                final Prefix otherPrefix = u.getUnscaledPrefix();
                // Same unscaled unit: the result is exact. If this prefix has power 3 and the
                // target's power is 0, scale is 3 and 1.5 becomes 1500.
                final int scale = thisPrefix.getPower10() - otherPrefix.getPower10();
                convertedValue = value.scaleByPowerOfTen(scale);
            } else {
                // Otherwise the factor is the ratio of base coefficients, e.g. coefficients 3600
                // and 1 give k = 3600, so 2 becomes 7200; the 10-digit rounding limits precision
                // for ratios with no finite decimal form.
                BigDecimal k = unit.getBaseCoeff()
                .divide(u.getBaseCoeff(), 10, RoundingMode.HALF_EVEN);
                k = k.stripTrailingZeros();
                convertedValue = value.multiply(k);
            }
        } else {
            throw new UnitException(unit, u);
        }
        return new BigDecimalValue(convertedValue, u);
    }


    @Override
    public int getType() {
        return TYPE_BIGDECIMAL;
    }


    @Override
    public BigDecimal bigDecimalValue(Unit u) {
        if (unit.equals(u)) {
            return value;
        }
        // The converted value carries unit u, so the recursive call returns from the equal-unit
        // branch.
        final Value v = convertToValue(u);
        return v.bigDecimalValue(u);
    }


    @Override
    public double doubleValue(Unit u) {
        if (unit.equals(u)) {
            return value.doubleValue();
        }
        final Value v = convertToValue(u);
        return v.doubleValue(u);
    }


    // the given value is of the same type

    @Override
    protected int compareToSameType(Value o) {
        final BigDecimalValue other = (BigDecimalValue) o;
        if (unit.equals(other.unit)) {
            return value.compareTo(other.value);
        }

        // Different but homogeneous units: the other number is scaled by its base coefficient and
        // divided by this one's, rounded to 10 decimal places.
        if (!unit.isHomogeneous(other.unit)) {
            throw new UnitException(unit, other.unit);
        }

        // convert the other value into this value's unit, with 10 digits after the decimal point
        final BigDecimal convertedOther = other.value.multiply(other.unit.getBaseCoeff())
        .divide(unit.getBaseCoeff(), 10, RoundingMode.HALF_EVEN);

        return value.compareTo(convertedOther);
    }


    @Override
    public boolean isInfinite() {
        return false;
    }


    @Override
    public Value multiply(double scalar) {
        // The product goes through double arithmetic, so the BigDecimal digits are not preserved.
        return new DoubleValue(value.doubleValue() * scalar, unit);
    }




    @Override
    public Value multiply(Unit u) {
        return new BigDecimalValue(value, unit.multiply(u));
    }

    @Override
    public Value add(Value v) {
        return addBD(v);
    }

    public BigDecimalValue addBD(Value v) {

        // The other value is converted into this unit first, so the sum keeps this value's unit;
        // incompatible units fail in that conversion.
        return new BigDecimalValue(value.add(v.bigDecimalValue(unit)), unit);
    }


    @Override
    public Value subtract(Value v) {
        return new BigDecimalValue(value.subtract(v.bigDecimalValue(unit)), unit);
    }




    @Override
    public int getSign() {
        return value.signum();
    }

    @Override
    public Value abs() {
        // A non-negative value is returned as this same instance rather than a new one.
        if (value.signum() >= 0) {
            return this;
        }

        return new BigDecimalValue(value.abs(), unit);
    }

    /**
     * Returns an equal value with the fewest digits in the unscaled value (which may be zero). That is,
     * the returned value has the same sign, magnitude, and unit as this value,
     * but the unscaled value of the result has no trailing zero digits after the decimal point
     *
     * @return a numerically equal value with the fewest digits.
     * @see BigDecimal#stripTrailingZeros()
     */
    @Override
    public AbstractValue stripTrailingZeroes() {
        return new BigDecimalValue(value.stripTrailingZeros(), unit);
    }
}
