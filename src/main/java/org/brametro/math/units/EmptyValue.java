/*
 * Represents a missing value as one shared instance behind a private constructor. Conversions and
 * scalings return that instance unchanged, and both toString forms give the empty string.
 * getDimension, getRange and getValue throw IllegalStateException, so callers test isEmpty before
 * asking for content.
 */
package org.brametro.math.units;

import java.text.DecimalFormat;

public class EmptyValue extends PointValue {
  public static final long serialVersionUID = 5639985908415744048L;
  public static final EmptyValue INSTANCE = new EmptyValue();
  public static final String UI_LABEL = "(empty)";
  private EmptyValue() {}

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (! (o instanceof EmptyValue)) return false;
    // Any EmptyValue equals any other, which matches the constant hash code 13.
    return true;
  }

  @Override
  public int hashCode() {
    return 13;
  }

  @Override
  public Unit getDimension() {
    throw new IllegalStateException("getDimension called on EmptyValue");
  }

  @Override
  public AbstractValue convertTo(Unit u) {
    return this;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public ValueRange getRange() {
    throw new IllegalStateException("getRange called on EmptyValue");
  }

  @Override
  public Value getValue() {
    throw new IllegalStateException("getValue called on EmptyValue");
  }

  @Override
  public AbstractValue scalMult(double coef) {
    return this;
  }

  @Override
  public AbstractValue unitMult(Unit u) {
    return this;
  }

  @Override
  public String toString(boolean spaceBeforeUnit) {
    return "";
  }

  @Override
  public String toString(DecimalFormat df) {
    return "";
  }

  @Override
  public AbstractValue stripTrailingZeroes() {
    return this;
  }
}
