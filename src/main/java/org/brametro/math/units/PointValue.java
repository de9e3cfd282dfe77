/*
 * Base for single-point values, which answer false to isRange.
 */
package org.brametro.math.units;

public abstract class PointValue extends AbstractValue {

  public static final long serialVersionUID = 5639985908415744048L;
  @Override
  public boolean isRange() {
    return false;
  }
}
