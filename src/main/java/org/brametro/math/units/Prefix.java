/*
 * Lists the SI decimal prefixes, each with its power of ten, its symbol and its name. unit() turns
 * a prefix plus a unit into a prefixed unit. EMPTY hands back the given unit unchanged, so an
 * unprefixed unit keeps its identity. The tests rely on the declaration order, since sorted prefix
 * sets then run from FEMTO to KILO for the metre.
 */
package org.brametro.math.units;

/**
 * The SI decimal prefixes. The constants are declared by increasing power, so sorted sets of
 * prefixes iterate from the smallest to the greatest. EMPTY stands for no prefix.
 */
public enum Prefix {
	YOCTO(-24, "y", "yocto"),
	ZEPTO(-21, "z", "zepto"),
	ATTO(-18, "a", "atto"),
	FEMTO(-15, "f", "femto"),
	PICO(-12, "p", "pico"),
	NANO(-9, "n", "nano"),
	/**
	 * The symbol is the Greek small letter mu. The tests expect the registry to resolve the
	 * separate micro sign to the same unit.
	 */
	MICRO(-6, "\u03bc", "micro"),
	MILLI(-3, "m", "milli"),
	CENTI(-2, "c", "centi"),
	DECI(-1, "d", "deci"),
	/**
	 * The power of zero puts EMPTY between DECI and DECA in the ordering. Its empty symbol adds
	 * nothing when a symbol is built.
	 */
	EMPTY(0, "", ""),
	DECA(1, "da", "deca"),
	HECTO(2, "h", "hecto"),
	KILO(3, "k", "kilo"),
	MEGA(6, "M", "mega"),
	GIGA(9, "G", "giga"),
	TERA(12, "T", "tera"),
	PETA(15, "P", "peta"),
	EXA(18, "E", "exa"),
	ZETTA(21, "Z", "zetta"),
	YOTTA(24, "Y", "yotta");

	private final int power10;
	private final String symbol;
	private final String name;

	private Prefix(int power10, String symbol, String name) {
		this.power10 = power10;
		this.symbol = symbol;
		this.name = name;
	}

	public int getPower10() {
		return power10;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the unit with this prefix, e.g. KILO gives km for m. EMPTY gives the unit itself.
	 */
	public Unit unit(Unit unit) {
		// Returning the argument itself, not a wrapper, lets callers compare the result with
		// assertSame and keeps registry lookups of plain units unchanged.
		if (this == EMPTY) {
			return unit;
		}
		return new ScaledUnit(this, unit);
	}
}
