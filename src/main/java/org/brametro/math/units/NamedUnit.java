/*
 * Defines a unit as a BigDecimal coefficient times a product of other units raised to rational
 * powers. Its base coefficient and base factors are computed by calling getBaseCoeff and
 * getBaseFactors on each defining unit, so the definitions have to end in units that do not refer
 * back to this one. When units are named, this unit stands as itself with coefficient one instead
 * of being expanded.
 */
package org.brametro.math.units;

import java.math.BigDecimal;

import org.brametro.math.Rational;

/**
 * A named unit is defined as a linear combination of other Units.
 * It can have a different name than its defining units (e.g. newton).
 *
 */
public class NamedUnit extends Unit {
  public static final long serialVersionUID = 5639985908415744048L;
  private final String symbol;
  private final String name;
  private final BigDecimal coeff;
  private final Factors expressionFactors;

  NamedUnit(
      String name,
      String symbol,
      BigDecimal coeff,
      Factor[] factors) {
    this (name, symbol, coeff, new Factors(factors));
  }

  NamedUnit(
      String name,
      String symbol,
      BigDecimal coeff,
      Factors expressionFactors) {
    checkNameSymbol(name, symbol);
    this.symbol = symbol;
    this.name = name;
    this.coeff = coeff;
    this.expressionFactors = expressionFactors;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (! (o instanceof NamedUnit)) return false;
    NamedUnit other = (NamedUnit) o;
    // BigDecimal.equals is scale-sensitive, so coefficients 1.0 and 1.00 make different units.
    // hashCode uses only the symbol, which equal units share.
    return (symbol.equals(other.symbol) &&
        name.equals(other.name) &&
        coeff.equals(other.coeff) &&
        expressionFactors.equals(other.expressionFactors));
  }

  @Override
  public int hashCode() {
    return symbol.hashCode();
  }

  @Override
  public boolean isNamed() {
    return true;
  }

  @Override
  public String getSymbol() {
    return symbol;
  }
  @Override
  public String getName() {
    return name;
  }
  @Override
  public boolean isDimensionLess() {
    // A named unit is never treated as dimension-less
    return false;
  }

  @Override
  public boolean isBaseUnit() {
    // A named unit is defined as a combination of other Units,
    // therefore it is not a Base Unit
    return false;
  }

  @Override
  BigDecimal getBaseCoeffImpl() {
    BigDecimal result = coeff;
    for (Factor f : expressionFactors.getFactors()) {
      Unit u = f.getUnit();
      Rational p = f.getPower();
      BigDecimal uBaseCoeff = u.getBaseCoeff();
      if (p.isZero()) {
        throw new IllegalStateException("Power 0 factor");
      } else if (p.isInteger()) {
        if (p.signum() > 0) {
          result = result.multiply(uBaseCoeff.pow(p.asInteger()));
        } else if (p.signum() < 0) {
          result = result.divide(uBaseCoeff.pow(-p.asInteger()), Unit.MATHCONTEXT);
        }
      } else {
        // Fractional powers go through double Math.pow with the exponent taken as a float: a
        // defining unit with base coefficient 4 and power 1/2 multiplies the result by 2.
        if (p.signum() > 0) {
          result = result.multiply(
              new BigDecimal(Math.pow(uBaseCoeff.doubleValue(), p.floatValue())),
              Unit.MATHCONTEXT);
        } else {
          result = result.divide(
              new BigDecimal(Math.pow(uBaseCoeff.doubleValue(), p.neg().floatValue())),
              Unit.MATHCONTEXT);
        }
      }
    }
    return result;
  }

  @Override
  Factors getBaseFactorsImpl() {
    Factors result = new Factors();
    for (Factor f : expressionFactors.getFactors()) {
      Unit u = f.getUnit();
      Rational p = f.getPower();
      Factors uBaseFactors = u.getBaseFactors();
      // Each defining unit's base factors are raised to its power and merged, so exponents on the
      // same base unit add: with J expanding to kg·m^2·s^-2, a unit defined as J·s^-1 expands to
      // kg·m^2·s^-3.
      result.addFactors(uBaseFactors, p);
    }
    return result;
  }

  @Override
  BigDecimal getNamedCoeff() {
    return BigDecimal.ONE;
  }

  @Override
  Factors getNamedFactors() {
    // The unit is its own single named factor with power 1, so it is kept whole rather than
    // replaced by its definition.
    return new Factors(new Factor(this, 1));
  }

  @Override
  public Prefix getUnscaledPrefix() {
    return Prefix.EMPTY;
  }

  @Override
  public Unit getUnscaledUnit() {
    return this;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("NamedUnit[");
    sb.append(symbol);
    sb.append(',');
    sb.append(name);
    sb.append('=');
    sb.append(coeff);
    sb.append(',');
    sb.append(expressionFactors);
    sb.append(']');
    return sb.toString();
  }
}
