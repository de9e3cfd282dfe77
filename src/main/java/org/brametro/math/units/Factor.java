/*
 * Immutable pairing of a Unit with a Rational exponent, used as the element type that Factors
 * hands out. Ordering sorts first by unit symbol and then, for equal units, by power, which gives
 * sorted sets a symbol order.
 */
package org.brametro.math.units;

import java.io.Serializable;

import org.brametro.math.Rational;

public final class Factor
    implements
      Serializable,
      Comparable<Factor> {

  public static final long serialVersionUID = 5639985908415744048L;
  private final Unit unit;
  private final Rational power;
  public Factor(Unit unit, int power) {
    this.unit = unit;
    this.power = new Rational(power);
  }
  public Factor(Unit unit, Rational power) {
    this.unit = unit;
    this.power = power;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (! (o instanceof Factor)) return false;
    Factor oFactor = (Factor) o;
    return (unit.equals(oFactor.unit) && power.equals(oFactor.power));
  }

  @Override
  public int hashCode() {
    return unit.hashCode() + 7 * power.hashCode();
  }
  @Override
  public int compareTo(Factor other) {
    if (! unit.equals(other.unit)) {
      String thisSymbol = unit.getSymbol();
      String otherSymbol = other.unit.getSymbol();
      return thisSymbol.compareTo(otherSymbol);
    } else {
      if (power.greaterThan(other.power)) {
        return 1;
      } else if (power.lessThan(other.power)) {
        return -1;
      } else {
        return 0;
      }
    }
  }
  public Rational getPower() {
    return power;
  }
  public Unit getUnit() {
    return unit;
  }
  public Factor pow(int p) {
    // Multiplies the exponent, so a unit squared raised to 3 gives the unit to the sixth.
    return new Factor(unit, power.mult(p));
  }
  @Override
  public String toString() {
    // Uses the unit's toString rather than its symbol, so the output shows the full unit
    // description.
    return "(" + unit + "^" + power + ")";
  }
}
