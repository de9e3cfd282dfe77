/*
 * Holds an immutable double magnitude tagged with a Unit and implements the Value operations on
 * it. When two units differ, the operand is rescaled through the ratio of their base coefficients
 * once Unit.isHomogeneous accepts the pair; otherwise UnitException is thrown. Operations return
 * new objects, except abs and stripTrailingZeroes, which can return this.
 */
package org.brametro.math.units;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DoubleValue extends Value {
  public static final long serialVersionUID = 5639985908415744048L;
  /**
   * English symbols fix the decimal separator to '.' in every locale. Up to nine fraction digits
   * appear with trailing zeros dropped, so 2.50 prints as 2.5.
   */
  private static DecimalFormat DEFAULT_DF = new DecimalFormat(
      "#0.#########", new DecimalFormatSymbols(Locale.ENGLISH));
  private static DecimalFormat DEFAULT_SCI_DF = new DecimalFormat(
      "0.#########E0", new DecimalFormatSymbols(Locale.ENGLISH));
  private final double value;
  public DoubleValue(double value) {
    this(value, Unit.DIMENSIONLESS);
  }
  public DoubleValue(double value, Unit unit) {
    super(unit);
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DoubleValue)) return false;
    DoubleValue other = (DoubleValue) o;
    return (unit.equals(other.unit) && value == other.value);
  }

  @Override
  public int hashCode() {
    // Adding 0.0 turns -0.0 into 0.0, which equals holds equal to it.
    long v = Double.doubleToLongBits(value + 0.0);
    return unit.hashCode() + (int)(v ^ (v >>> 32));
  }
  @Override
  public String toString(boolean spaceBeforeUnit) {
    double absValue = Math.abs(value);
    if (absValue == 0.0) {
      return toString(DEFAULT_DF, spaceBeforeUnit);
    } else if (absValue < 0.001 || absValue > 10000000) {
      return toString(DEFAULT_SCI_DF, spaceBeforeUnit);
    } else {
      return toString(DEFAULT_DF, spaceBeforeUnit);
    }
  }

  @Override
  public String toString(DecimalFormat df) {
    return toString(df, true);
  }
  private String toString(DecimalFormat df, boolean spaceBeforeUnit) {
    String unitSymbol = unit.getSymbol();
    StringBuilder sb = new StringBuilder();
    sb.append(df.format(value));
    if (unitSymbol.length() > 0) {
      if (spaceBeforeUnit) sb.append(' ');
      sb.append(unitSymbol);
    }
    return sb.toString();
  }

  @Override
  public Value convertToValue(Unit u) {
    if (! unit.isHomogeneous(u)) {
      throw new UnitException(unit, u);
    }
    // Goes through the base unit: with base coefficients 1000 for the current unit and 1 for u,
    // 2.5 becomes 2.5 * 1000 / 1 = 2500.
    double convertedValue = value * unit.getBaseCoeffDouble() / u.getBaseCoeffDouble();
    return new DoubleValue(convertedValue, u);
  }

  @Override
  public int getType() {
    return TYPE_DOUBLE;
  }

  @Override
  public BigDecimal bigDecimalValue(Unit u) {
    if (unit.equals(u)) {
      // String.valueOf yields the Double.toString text, so 0.1 becomes exactly 0.1 rather than its
      // binary expansion; an infinite or NaN value makes the constructor throw
      // NumberFormatException.
      return new BigDecimal(String.valueOf(value));
    } else {
      // The converted value already carries unit u, so the recursive call takes the equal-unit
      // branch and stops there.
      Value converted = convertToValue(u);
      return converted.bigDecimalValue(u);
    }
  }

  @Override
  public double doubleValue(Unit u) {
    if (unit.equals(u)) {
      return value;
    } else {
      Value converted = convertToValue(u);
      return converted.doubleValue(u);
    }
  }

  @Override
  protected int compareToSameType(Value o) {
    DoubleValue other = (DoubleValue) o;
    if (unit.equals(other.unit)) {
      return Double.compare(value, other.value);
    } else {
      if (! unit.isHomogeneous(other.unit)) {
        throw new UnitException(unit, other.unit);
      } else {
        // The other value is rescaled into this unit before comparing: 1 (coefficient 1000)
        // against 500 (coefficient 1) compares 1 with 500 * (1 / 1000) = 0.5.
        double convertedOther = other.value * (other.unit.getBaseCoeffDouble() / unit.getBaseCoeffDouble());
        return Double.compare(value, convertedOther);
      }
    }
  }

  @Override
  public boolean isInfinite() {
    return Double.isInfinite(value);
  }

  @Override
  public Value multiply(double coeff) {
    return new DoubleValue(value * coeff, unit);
  }
  @Override
  public Value multiply(Unit u) {
    return new DoubleValue(value, unit.multiply(u));
  }

  @Override
  public Value add(Value v) {
    if (unit.equals(v.unit)) {
      // The operand's raw magnitude is read through doubleValue in its own unit, which works for
      // any Value subclass, and the result keeps this object's unit.
      return new DoubleValue(value + v.doubleValue(v.unit), unit);
    } else {
      Value converted = v.convertToValue(unit);
      return new DoubleValue(value + converted.doubleValue(unit), unit);
    }
  }
  @Override
  public Value subtract(Value v) {
    if (unit.equals(v.unit)) {
      return new DoubleValue(value - v.doubleValue(v.unit), unit);
    } else {
      Value converted = v.convertToValue(unit);
      return new DoubleValue(value - converted.doubleValue(unit), unit);
    }
  }
  @Override
  public int getSign() {
    if (value == 0.0) {
      return 0;
    } else if (value > 0.0) {
      return 1;
    } else {
      return -1;
    }
  }
  @Override
  public Value abs() {
    if (value >= 0) {
      return this;
    } else {
      return new DoubleValue(-value, unit);
    }
  }

  @Override
  public AbstractValue stripTrailingZeroes() {
    // A double carries no scale, so there are no trailing zeros to strip.
    return this;
  }
}
