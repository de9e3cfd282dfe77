package org.brametro.math.units;

/**
 * Each looked-up constant is resolved from the Units registry when this class is initialized, so
 * those symbols must be registered by then.
 */
public class CommonUnit {

    public static final long serialVersionUID = 5639985908415744048L;

    /** make this class non-instantiable */
    private CommonUnit() {}

    // ///////////////////////////////////////////////////////
    // Angle Units
    // ///////////////////////////////////////////////////////

    /** Constant for unit 'arc second' */
    public static final Unit ARC_SECOND = Units.getInstance().getFromSymbol("\"");

    /** Constant for unit 'arc minute' */
    public static final Unit ARC_MINUTE = Units.getInstance().getFromSymbol("'");

    /** Constant for unit 'degree' */
    public static final Unit DEGREE = Units.getInstance().getFromSymbol("\u00b0");

    // ///////////////////////////////////////////////////////
    // Length Units
    // ///////////////////////////////////////////////////////

    /** Constant for unit 'Angstrom' */
    public static final Unit ANGSTROM = Units.getInstance().getFromSymbol("\u00c5");

    /** Constant for unit 'femtometre' */
    public static final Unit FEMTOMETER = Units.getInstance().getFromSymbol("fm");
    /** convenience Unit based on SIUnit.METER */
    public static final Unit CENTIMETER = Prefix.CENTI.unit(SIUnit.METER);
    /** convenience Unit based on SIUnit.METER */
    public static final Unit MILLIMETER = Prefix.MILLI.unit(SIUnit.METER);

    /** Constant for unit 'micrometre' */
    public static final Unit MICRON = Units.getInstance().getFromSymbol("\u03bcm");

    // SECTION: Charge and activity units
    /** charge unit */
    public static final Unit AMPERE_SECOND = Units.getInstance().getFromSymbol("As");
    /** charge unit */
    public static final Unit AMPERE_HOUR = Units.getInstance().getFromSymbol("Ah");
    /** charge unit */
    public static final Unit COULOMB = Units.getInstance().getFromSymbol("C");
    /** activity unit */
    public static final Unit BECQUEREL = Units.getInstance().getFromSymbol("Bq");
    /** activity unit */
    public static final Unit CURIE = Units.getInstance().getFromSymbol("Ci");



}
