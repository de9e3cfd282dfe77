/*
 * Exposes the SI base units, plus radian and steradian, as constants fetched by symbol from the
 * shared Units registry when the class is first initialized. The private constructor prevents
 * instances.
 */
package org.brametro.math.units;

public class SIUnit {
  public static final long serialVersionUID = 5639985908415744048L;

  public static final Unit METER = Units.getInstance().getFromSymbol("m");
  public static final Unit KILOGRAM = Units.getInstance().getFromSymbol("kg");
  public static final Unit SECOND = Units.getInstance().getFromSymbol("s");
  public static final Unit AMPERE = Units.getInstance().getFromSymbol("A");
  public static final Unit KELVIN = Units.getInstance().getFromSymbol("K");
  public static final Unit MOLE = Units.getInstance().getFromSymbol("mol");
  public static final Unit CANDELA = Units.getInstance().getFromSymbol("cd");
  public static final Unit RADIAN = Units.getInstance().getFromSymbol("r");
  public static final Unit STERADIAN = Units.getInstance().getFromSymbol("sr");

  private SIUnit() {}
}
