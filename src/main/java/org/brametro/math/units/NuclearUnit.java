/*
 * Exposes units from the shared Units registry as constants, each fetched by its symbol. The
 * lookups run once, in declaration order, when this class is first initialized, so each constant
 * holds whatever getFromSymbol returned at that moment. The private constructor keeps the class
 * from being instantiated, leaving it a holder of constants only.
 */
package org.brametro.math.units;

/**
 * This utility class contains static constants for nuclear units.
 */
public class NuclearUnit {
  public static final long serialVersionUID = 5639985908415744048L;

  public static final Unit BARN = Units.getInstance().getFromSymbol("b");
  public static final Unit ELECTRONVOLT = Units.getInstance().getFromSymbol("eV");
  public static final Unit LIGHT_SPEED = Units.getInstance().getFromSymbol("c");
  public static final Unit ATOMIC_NUMBER = Units.getInstance().getFromSymbol("charge");
  public static final Unit MASS_NUMBER = Units.getInstance().getFromSymbol("mass");
  public static final Unit DECAY = Units.getInstance().getFromSymbol("decay");
  public static final Unit ATOMS = Units.getInstance().getFromSymbol("ATOMS");
  public static final Unit FISSIONS = Units.getInstance().getFromSymbol("FIS");
  public static final Unit FISSIONS_x100 = Units.getInstance().getFromSymbol("100FIS");
  public static final Unit GAMMAS = Units.getInstance().getFromSymbol("GAM");
  public static final Unit INCIDENT_PROJECTILES = Units.getInstance().getFromSymbol("INC");
  public static final Unit INCIDENT_PROJECTILES_x100 = Units.getInstance().getFromSymbol("100INC");
  public static final Unit NEUTRONS = Units.getInstance().getFromSymbol("neutrons");
  public static final Unit NUCLEI = Units.getInstance().getFromSymbol("nuclei");
  public static final Unit PARTICLES = Units.getInstance().getFromSymbol("PRT");
  public static final Unit PRODUCTS = Units.getInstance().getFromSymbol("PRD");
  public static final Unit REACTION = Units.getInstance().getFromSymbol("REAC");
  public static final Unit REACTION_x100 = Units.getInstance().getFromSymbol("100REAC");
  public static final Unit PHOTOIONIZATION = Units.getInstance().getFromSymbol("photoionization");
  private NuclearUnit() {}

}
