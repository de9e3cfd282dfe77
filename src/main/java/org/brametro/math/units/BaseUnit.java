/*
 * A unit that ends every reduction: its base and named forms are itself to the power one with
 * coefficient one. Equality compares the trimmed symbol and name, while hashing uses only the
 * symbol.
 */
package org.brametro.math.units;

import java.math.BigDecimal;

/**
 * A base unit, identified by its name and symbol, that is not reduced any
 * further (e.g. "metre", symbol "m").
 */
public class BaseUnit extends Unit {
    public static final long serialVersionUID = 5639985908415744048L;

    final private String symbol;
    final private String name;


    /**
     * The name and symbol are checked before trimming, and only the trimmed forms are stored.
     */
    BaseUnit(String name, String symbol) {
        checkNameSymbol(name, symbol);
        this.symbol = symbol.trim();
        this.name = name.trim();
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof BaseUnit)) {
            return false;
        }

        final BaseUnit other = (BaseUnit) o;

        return (symbol.equals(other.symbol) && name.equals(other.name));
    }


    /**
     * Returns a hash code for this unit.
     */
    @Override
    public int hashCode() {
        // Hashing the symbol alone is consistent with equals, since two equal units always share a
        // symbol.
        return symbol.hashCode();
    }


    @Override
    public String getSymbol() {
        return symbol;
    }


    @Override
    public boolean isNamed() {
        return true;
    }


    @Override
    public String getName() {
        return name;
    }


    @Override
    public boolean isDimensionLess() {
        return false;
    }


    @Override
    public boolean isBaseUnit() {
        return true;
    }


    /**
     * A coefficient of one means a value in this unit already is in base terms, so conversion
     * leaves its number unchanged.
     */
    @Override
    BigDecimal getBaseCoeffImpl() {

        return BigDecimal.ONE;
    }


    @Override
    Factors getBaseFactorsImpl() {

        return new Factors(new Factor(this, 1));
    }


    @Override
    BigDecimal getNamedCoeff() {

        return BigDecimal.ONE;
    }


    @Override
    Factors getNamedFactors() {

        return new Factors(new Factor(this, 1));
    }


    /**
     * The empty prefix and this unit as its own unscaled unit mean conversions between two base
     * units only take the prefix-shift path when both are the same unit.
     */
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
        final StringBuilder sb = new StringBuilder();

        sb.append("BaseUnit[");
        sb.append(symbol);
        sb.append(',');
        sb.append(name);
        sb.append(']');

        return sb.toString();
    }

}
