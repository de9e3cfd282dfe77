/*
 * A unit formed as a coefficient times a product of other units raised to rational powers. Its
 * symbol and name are built from the sorted factors, putting positive powers in the numerator and
 * negated negative powers in the denominator. The base and named coefficients multiply the
 * coefficient by each factor unit's own coefficient raised to its power, recursing through nested
 * units. The base and named factors merge each unit's own factors scaled by the power. Any factor
 * with power zero makes these methods throw IllegalStateException.
 */
package org.brametro.math.units;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.brametro.math.Rational;

/**
 * A unit expressed as a coefficient times a product of (rational) powers of
 * other units, e.g. "km/h" or "kg*m/s^2".
 */
public class DerivedUnit extends Unit {

    public static final long serialVersionUID = 5639985908415744048L;


    /**
     * Stored as given; equality is scale-sensitive, so coefficients 1 and 1.0 make different
     * units.
     */
    final private BigDecimal coeff;
    /**
     * Each factor pairs a unit with a non-zero rational power; a zero power is rejected only when
     * the factors are used.
     */
    final private Factors expressionFactors;


    DerivedUnit(BigDecimal coeff, Factors expressionFactors) {
        this.coeff = coeff;
        this.expressionFactors = expressionFactors;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof DerivedUnit)) {
            return false;
        }

        final DerivedUnit other = (DerivedUnit) o;

        return coeff.equals(other.coeff) && expressionFactors.equals(other.expressionFactors);
    }


    /**
     * Returns a hash code for this unit.
     */
    @Override
    public int hashCode() {
        return coeff.hashCode() + expressionFactors.hashCode();
    }


    @Override
    public boolean isNamed() {
        return false;
    }


    /**
     * Builds the symbol or the name with the same layout. With coefficient 1 and factors kg^1,
     * m^1, s^-2 it gives "kg*m/s^2", terms in the order getSortedFactors returns them. Only
     * negative powers give "1/s", and several negative terms are bracketed, e.g. "1/(kg*m)".
     */
    private String getSymbolOrName(boolean symbol) {

        final List<String> positiveTerms = new ArrayList<>();
        final List<String> negativeTerms = new ArrayList<>();
        for (final Factor f : expressionFactors.getSortedFactors()) {
            final Unit u = f.getUnit();
            final String uStr = symbol ? u.getSymbol() : u.getName();
            final Rational p = f.getPower();
            if (p.signum() > 0) {
                final StringBuilder sb = new StringBuilder(uStr);
                // A power of one is written without an exponent; other powers use the Rational's
                // string form.
                if (!p.isOne()) {
                    sb.append('^');
                    sb.append(p);
                }
                positiveTerms.add(sb.toString());
            } else if (p.signum() < 0) {
                final Rational negP = p.neg();
                final StringBuilder sb = new StringBuilder(uStr);
                if (!negP.isOne()) {
                    sb.append('^');
                    sb.append(negP);
                }
                negativeTerms.add(sb.toString());
            } else {
                throw new IllegalStateException("0 power factor");
            }
        }

        // construct the "per"-String (i.e. "1/(kg*m)" for kg^-1 m^-1)
        final StringBuilder sb = new StringBuilder();
        // A coefficient numerically unequal to one precedes the terms, separated by a space, e.g.
        // "1000 m".
        if (coeff.compareTo(BigDecimal.ONE) != 0) {
            sb.append(coeff).append(' ');
        }
        if (negativeTerms.isEmpty()) {
            if (!positiveTerms.isEmpty()) {
                sb.append(stringJoin("*", positiveTerms));
            }
        } else {
            final String strNegative = (negativeTerms.size() > 1) //
            ? "(" + stringJoin("*", negativeTerms) + ")" //
            : stringJoin("*", negativeTerms);
            if (positiveTerms.isEmpty()) {
                sb.append("1/").append(strNegative);
            } else {
                sb.append(stringJoin("*", positiveTerms)).append('/').append(strNegative);
            }
        }

        // The trim removes the space after the coefficient when there are no terms, so coefficient
        // 1000 with no factors gives "1000".
        return sb.toString().trim();
    }


    /**
     * Puts the separator only between tokens; an empty list yields an empty string.
     */
    private static String stringJoin(String separator, List<?> tokens) {
        final StringBuilder sb = new StringBuilder();
        boolean addSep = false;
        for (final Object token : tokens) {
            if (addSep) {
                sb.append(separator);
            }
            sb.append(String.valueOf(token));
            addSep = true;
        }
        return sb.toString();
    }


    @Override
    public String getSymbol() {
        return getSymbolOrName(true);
    }


    @Override
    public String getName() {
        return getSymbolOrName(false);
    }


    @Override
    public boolean isDimensionLess() {
        return false;
    }


    @Override
    public boolean isBaseUnit() {
        return false;
    }


    @Override
    BigDecimal getBaseCoeffImpl() {

        // Integer powers use exact BigDecimal multiplication, and division rounds per
        // Unit.MATHCONTEXT; e.g. coefficient 1 with factor coefficients 1000 at power 1 and 3600
        // at power -1 gives 1000/3600. Fractional powers go through Math.pow on doubles, so they
        // carry only double precision.
        BigDecimal result = coeff;
        for (final Factor f : expressionFactors.getFactors()) {
            final Unit u = f.getUnit();
            final Rational p = f.getPower();
            final BigDecimal uBaseCoeff = u.getBaseCoeff();
            // check the cases p == 0, p is integer, others
            if (p.isZero()) {
                throw new IllegalStateException("Power 0 factor");
            } else if (p.isInteger()) {
                if (p.signum() > 0) {
                    result = result.multiply(uBaseCoeff.pow(p.asInteger()));
                } else if (p.signum() < 0) {
                    result = result.divide(uBaseCoeff.pow(-p.asInteger()), Unit.MATHCONTEXT);
                }
            } else if (p.signum() > 0) {
                result = result.multiply(
                new BigDecimal(Math.pow(uBaseCoeff.doubleValue(), p.floatValue())),
                Unit.MATHCONTEXT);
            } else {
                result = result.divide(
                new BigDecimal(Math.pow(uBaseCoeff.doubleValue(), p.neg().floatValue())),
                Unit.MATHCONTEXT);
            }
        }
        return result;
    }


    @Override
    Factors getBaseFactorsImpl() {

        // Each factor's base factors are added with its power, so units nested in a factor are
        // reduced down to base units.
        final Factors result = new Factors();
        for (final Factor f : expressionFactors.getFactors()) {
            final Unit u = f.getUnit();
            final Rational p = f.getPower();
            final Factors uBaseFactors = u.getBaseFactors();
            result.addFactors(uBaseFactors, p);
        }
        return result;
    }


    @Override
    BigDecimal getNamedCoeff() {

        // Mirrors getBaseCoeffImpl but uses each factor's named coefficient: BaseUnit contributes
        // 1, DimensionlessUnit its coefficient, and a DerivedUnit factor expands recursively.
        BigDecimal result = coeff;
        for (final Factor f : expressionFactors.getFactors()) {
            final Unit u = f.getUnit();
            final Rational p = f.getPower();
            final BigDecimal uNamedCoeff = u.getNamedCoeff();
            // check the cases p == 0, p is integer, others
            if (p.isZero()) {
                throw new IllegalStateException("Power 0 factor");
            } else if (p.isInteger()) {
                if (p.signum() > 0) {
                    result = result.multiply(uNamedCoeff.pow(p.asInteger()));
                } else if (p.signum() < 0) {
                    result = result.divide(uNamedCoeff.pow(-p.asInteger()), Unit.MATHCONTEXT);
                }
            } else if (p.signum() > 0) {
                result = result.multiply(
                new BigDecimal(Math.pow(uNamedCoeff.doubleValue(), p.floatValue())),
                Unit.MATHCONTEXT);
            } else {
                result = result.divide(
                new BigDecimal(Math.pow(uNamedCoeff.doubleValue(), p.neg().floatValue())),
                Unit.MATHCONTEXT);
            }
        }
        return result;
    }


    @Override
    Factors getNamedFactors() {

        // Mirrors getBaseFactorsImpl, keeping named units rather than reducing them to base units.
        final Factors result = new Factors();
        for (final Factor f : expressionFactors.getFactors()) {
            final Unit u = f.getUnit();
            final Rational p = f.getPower();

            final Factors uNamedFactors = u.getNamedFactors();

            result.addFactors(uNamedFactors, p);
        }

        return result;
    }


    /**
     * Like BaseUnit, a derived unit is its own unscaled unit with no prefix, so BigDecimalValue
     * converts to it by coefficient ratio unless the target is an equal unit.
     */
    @Override
    public Prefix getUnscaledPrefix() {

        return Prefix.EMPTY;
    }


    @Override
    public Unit getUnscaledUnit() {

        return this;
    }


    /**
     * Calls getSymbol and getName, so a factor with power zero makes this throw as well.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("DerivedUnit[");
        sb.append(getSymbol());
        sb.append(',');
        sb.append(getName());
        sb.append('=');
        sb.append(coeff);
        sb.append(',');
        sb.append(expressionFactors);
        sb.append(']');

        return sb.toString();
    }

}
