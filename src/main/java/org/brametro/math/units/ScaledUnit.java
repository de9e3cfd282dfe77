/*
 * Pairs a Prefix with an underlying Unit. Its symbol and name are the prefix's text followed by
 * the unit's. Its base coefficient is the unit's multiplied by the prefix's power of ten, and its
 * base factors are the unit's own, so the prefix changes only the scale and never the dimension.
 */
package org.brametro.math.units;

import java.math.BigDecimal;

/**
 * This class represents a prefixed Unit.
 *
 */
public class ScaledUnit extends Unit {
  public static final long serialVersionUID = 5639985908415744048L;
  private final Prefix prefix;
  private final Unit unit;
  ScaledUnit(Prefix prefix, Unit unit) {
    this.prefix = prefix;
    this.unit = unit;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (! (o instanceof ScaledUnit)) return false;
    ScaledUnit other = (ScaledUnit) o;
    return (prefix.equals(other.prefix) && unit.equals(other.unit));
  }

  @Override
  public int hashCode() {
    return prefix.hashCode() + unit.hashCode();
  }
  @Override
  public boolean isNamed() {
    return true;
  }

  @Override
  public String getSymbol() {
    return prefix.getSymbol() + unit.getSymbol();
  }

  @Override
  public String getName() {
    return prefix.getName() + unit.getName();
  }

  @Override
  public boolean isDimensionLess() {
    return unit.isDimensionLess();
  }

  @Override
  public boolean isBaseUnit() {
    // A scaled unit is a unit multiplied by a prefix,
    // therefore it is not a base unit,
    // even if unit is a base unit.
    return false;
  }

  @Override
  BigDecimal getBaseCoeffImpl() {
    // Building from the string 1E<power> gives an exact power of ten for negative powers too:
    // power 3 gives 1E+3 and power -3 gives exactly 0.001, which stays exact when multiplied by a
    // base coefficient of 1.
    BigDecimal prefixCoeff = new BigDecimal("1E" + prefix.getPower10());
    return prefixCoeff.multiply(unit.getBaseCoeff());
  }

  @Override
  Factors getBaseFactorsImpl() {
    return unit.getBaseFactors();
  }

  @Override
  BigDecimal getNamedCoeff() {
    return BigDecimal.ONE;
  }

  @Override
  Factors getNamedFactors() {
    // As in NamedUnit, the scaled unit is its own named factor with coefficient one, kept whole
    // rather than split into prefix and unit.
    return new Factors(new Factor(this, 1));
  }

  @Override
  public Prefix getUnscaledPrefix() {
    return prefix;
  }

  @Override
  public Unit getUnscaledUnit() {
    return unit;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ScaledUnit[");
    sb.append(prefix);
    sb.append(',');
    sb.append(unit);
    sb.append(']');
    return sb.toString();
  }
}
