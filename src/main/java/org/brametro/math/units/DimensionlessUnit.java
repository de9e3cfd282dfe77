/*
 * A unit with no dimension, defined only by a coefficient. It contributes no base or named
 * factors, so conversions between such units scale by the ratio of their coefficients. A
 * coefficient numerically equal to one gives an empty symbol and the name "dimensionless".
 */
package org.brametro.math.units;

import java.math.BigDecimal;

/**
 * A unit without dimension, given only by its coefficient; with a coefficient
 * of one it has an empty symbol and the name "dimensionless".
 */
public class DimensionlessUnit extends Unit {

    public static final long serialVersionUID = 5639985908415744048L;

    final private BigDecimal coeff;

    DimensionlessUnit(BigDecimal coeff) {
        this.coeff = coeff;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof DimensionlessUnit)) {
            return false;
        }

        final DimensionlessUnit other = (DimensionlessUnit) o;

        // Scale-sensitive comparison: coefficients 1 and 1.00 are distinct units, although both
        // show an empty symbol.
        return coeff.equals(other.coeff);
    }


    /**
     * Returns a hash code for this unit.
     */
    @Override
    public int hashCode() {
        return coeff.hashCode();
    }


    @Override
    public boolean isNamed() {
        return true;
    }


    @Override
    public String getSymbol() {
        // compareTo ignores scale, so 1.00 also counts as one; an empty symbol makes
        // BigDecimalValue print no unit text.
        if (coeff.compareTo(BigDecimal.ONE) == 0) {
            return "";
        }

        return coeff.toString();
    }


    @Override
    public String getName() {
        if (coeff.compareTo(BigDecimal.ONE) == 0) {
            return "dimensionless";
        }
        return coeff.toString();
    }


    @Override
    public boolean isDimensionLess() {
        return true;
    }


    @Override
    public boolean isBaseUnit() {
        return false;
    }


    @Override
    BigDecimal getBaseCoeffImpl() {

        // Serves as the conversion factor: going from coefficient 100 to coefficient 1,
        // BigDecimalValue computes k = 100, so 3 becomes 300.
        return coeff;
    }


    @Override
    Factors getBaseFactorsImpl() {

        // No factors mean no dimension remains in any derived unit that includes this one.
        return Factors.EMPTY;
    }


    @Override
    BigDecimal getNamedCoeff() {

        return coeff;
    }


    @Override
    Factors getNamedFactors() {

        return Factors.EMPTY;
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

        final StringBuilder sb = new StringBuilder();

        sb.append("DimensionlessUnit[");
        sb.append(coeff);
        sb.append(']');

        return sb.toString();
    }

}
