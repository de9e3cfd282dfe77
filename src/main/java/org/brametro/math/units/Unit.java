package org.brametro.math.units;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Set;

import org.brametro.math.JMath;
import org.brametro.math.Rational;

/**
 * Models one physical unit. <BR>
 * <BR>
 * Implements Homogeneous method to compare 2 units.<BR>
 * <BR>
 * Can also produce human readable string of the unit.<BR>
 * <BR>
 * Instances of theses classes are constants, they will never change. Each Unit has a symbol that should be unique even if
 * symbol may be empty for not independent units.
 */

public abstract class Unit implements Serializable {
	public static final long serialVersionUID = 5639985908415744048L;

	/**
	 * Static fields initialize in textual order, so DIMENSIONLESS exists before the lines below
	 * first load Units.
	 */
	public static final Unit DIMENSIONLESS = new DimensionlessUnit(BigDecimal.ONE);
	/**
	 * getFromSymbol throws if "%", "arb" or "#" is not registered, and then initialization of Unit
	 * itself fails.
	 */
	public static final Unit PERCENT = Units.getInstance().getFromSymbol("%");
	public static final Unit ARBITRARY = Units.getInstance().getFromSymbol("arb");
	public static final Unit SEE_TEXT = Units.getInstance().getFromSymbol("#");

	protected static final MathContext MATHCONTEXT = MathContext.DECIMAL128;

	/**
	 * The caches are transient, so they are rebuilt lazily after deserialization.
	 */
	private transient Factors cachedBaseFactors;
	private transient BigDecimal cachedBaseCoeff;
	private transient double cachedBaseCoeffDouble;

	protected static void checkNameSymbol(String name, String symbol) {
		if (name == null) {
			throw new NullPointerException("name");
		}
		if (symbol == null) {
			throw new NullPointerException("symbol");
		}
		if (name.trim().length() <= 0) {
			throw new IllegalArgumentException("name is empty");
		}
		if (symbol.trim().length() <= 0) {
			throw new IllegalArgumentException("symbol is empty");
		}
	}

	Unit() {
	}

	abstract public boolean equals(Object other);

	abstract public int hashCode();

	abstract public boolean isNamed();

	/**
	 * Returns the full name of the unit.
	 *
	 * @return the name of the unit.
	 */
	abstract public String getName();

	/**
	 * Returns the symbol of the unit.
	 *
	 * @return the symbol of the unit.
	 */
	abstract public String getSymbol();

	/**
	 * Returns the unscaled prefix.
	 *
	 * @return returns the unscaled prefix for this unit.
	 */
	abstract public Prefix getUnscaledPrefix();

	/**
	 * Returns the unscaled unit of this derivated unit.
	 *
	 * @return a Unit that is the base unit for this derivated unit. for example, the unscaled unit of "kW" would be "W".
	 */
	abstract public Unit getUnscaledUnit();

	/**
	 * Formula against which units are homogeneous.
	 *
	 * @return the base factors of the unit
	 */
	abstract Factors getBaseFactorsImpl();

	/**
	 * Coefficient against which units are homogeneous.
	 *
	 * @return the base coefficient of the unit
	 */
	abstract BigDecimal getBaseCoeffImpl();

	/**
	 * The namedFactors and namedCoeff methods works on every unit.<br>
	 * <p>
	 * for a logical component the base unit is the unit it self. the namedCoeff is 1, the namedFactors is a vector with a
	 * power of 1 of the unit it self
	 */
	abstract Factors getNamedFactors();

	abstract BigDecimal getNamedCoeff();

	public Factors getBaseFactors() {
		if (cachedBaseFactors == null) {
			cachedBaseFactors = getBaseFactorsImpl();
		}
		return cachedBaseFactors;
	}

	public BigDecimal getBaseCoeff() {
		if (cachedBaseCoeff == null) {
			cachedBaseCoeff = getBaseCoeffImpl();
		}
		return cachedBaseCoeff;
	}

	public double getBaseCoeffDouble() {
		// 0 means "not yet computed", so a coefficient whose double value is 0.0 is recomputed on
		// every call.
		if (cachedBaseCoeffDouble == 0) {
			cachedBaseCoeffDouble = getBaseCoeff().doubleValue();
		}
		return cachedBaseCoeffDouble;
	}

	/**
	 * Checks if another unit has the same base units than this.
	 *
	 * @param u The unit to check.
	 * @return true if the units have the same base unit; false otherwise.
	 */
	public boolean isHomogeneous(Unit u) {
		// Only the base factors are compared and the base coefficient plays no part, so units that
		// differ only in scale can still be homogeneous.
		if (this == u) {
			return true;
		}
		Factors thisBaseFactors = getBaseFactors();
		Factors uBaseFactors = u.getBaseFactors();
		return thisBaseFactors.equals(uBaseFactors);
	}

	/**
	 * Defines if that unit is dimension-less (like percent or radians).
	 *
	 * @return true iff the unit has no dimension
	 */
	abstract public boolean isDimensionLess();

	/**
	 * Defines if this units is a base unit.
	 *
	 * @return true if we have a base unit; false otherwise.
	 */
	abstract public boolean isBaseUnit();

	/**
	 * Returns the inversed unit of this unit.
	 *
	 * @return a unit that is the inversed of this unit.
	 */
	public Unit invert() {
		BigDecimal thisCoeff = getNamedCoeff();
		// A named coefficient of 1000 gives 0.001, rounded to the 34 significant digits of
		// DECIMAL128.
		BigDecimal resultCoeff = BigDecimal.ONE.divide(thisCoeff, MATHCONTEXT);
		if (isDimensionLess()) { // don't lose the scale
			return new DimensionlessUnit(resultCoeff);
		} else {
			Factors resultFactors = new Factors();
			for (Factor f : getNamedFactors().getFactors()) {
				// Each named factor is added with power -1, which inverts the factors.
				resultFactors.addFactor(f, Rational.ONE.neg());
			}
			return buildUnit(resultCoeff, resultFactors);
		}
	}

	/**
	 * Returns this unit raised to an integer power. used for example to compute surface or volumes.
	 *
	 * @param power the integer power, for example 2 used to compute surface, 3 used to compute volume.
	 * @return a unit that is this unit raised to the given power.
	 */
	public Unit pow(final int power) {
		// Any unit to the power 0 is the shared DIMENSIONLESS, and its coefficient is dropped.
		if (power == 0) {
			return DIMENSIONLESS;
		}
		BigDecimal resultCoeff = getNamedCoeff();
		if (power > 0) {
			resultCoeff = resultCoeff.pow(power);
		} else {
			// With a negative power, coefficient 1000 and power -2 give 1/10^6 = 0.000001.
			resultCoeff = BigDecimal.ONE.divide(resultCoeff.pow(-power), MATHCONTEXT);
		}
		Factors resultFactors = new Factors();
		resultFactors.addFactors(getNamedFactors(), new Rational(power));
		return buildUnit(resultCoeff, resultFactors);
	}

	/**
	 * Returns this unit to a rational power. used for example to compute the back of surface or volumes.
	 *
	 * @param power the rational power when you want to compute a back unit for example 1/2 used to compute surface, 1/3 used
	 * to compute volume.
	 * @return a unit that is this unit to a rational power.
	 */
	public Unit pow(final Rational power) {
		// Power 0 gives DIMENSIONLESS, as in the integer version.
		if (power.isZero()) {
			return DIMENSIONLESS;
		}
		BigDecimal resultCoeff = getNamedCoeff();
		if (power.isInteger()) {
			if (power.signum() > 0) {
				resultCoeff = resultCoeff.pow(power.asInteger());
			} else if (power.signum() < 0) {
				resultCoeff = BigDecimal.ONE.divide(resultCoeff.pow(-power.asInteger()), MATHCONTEXT);
			}
		} else {
			// Fractional powers go through double Math.pow with a float exponent, so the
			// coefficient keeps only double precision. Coefficient 1000000 to the power 1/2 gives
			// 1000.
			if (power.signum() > 0) {
				resultCoeff = new BigDecimal(Math.pow(resultCoeff.doubleValue(), power.floatValue()), MATHCONTEXT);
			} else if (power.signum() < 0) {
				resultCoeff = BigDecimal.ONE.divide(new BigDecimal(
						Math.pow(resultCoeff.doubleValue(), -power.floatValue()), MATHCONTEXT), MATHCONTEXT);
			}
		}
		Factors resultFactors = new Factors();
		resultFactors.addFactors(getNamedFactors(), power);
		return buildUnit(resultCoeff, resultFactors);
	}

	/**
	 * Does the multiply or divide the unit by another unit re-factorizing it.
	 *
	 * @param u the unit to multiply or divide by.
	 * @param mult if true, the unit is multiplied by {@code u}, if false, the unit is divided by {@code u}.
	 * @return the result of the multiply od divide operation.
	 */
	private Unit multDivideImpl(Unit u, boolean mult) {
		// The factors of both operands are combined, the divisor's with power -1, before factors
		// of the same unscaled unit are merged below.
		Factors thisFactors = getNamedFactors();
		Factors otherFactors = u.getNamedFactors();
		Factors resultFactors = new Factors();
		resultFactors.addFactors(thisFactors, Rational.ONE);
		resultFactors.addFactors(otherFactors, mult ? Rational.ONE : Rational.ONE.neg());

		BigDecimal thisCoeff = getNamedCoeff();
		BigDecimal otherCoeff = u.getNamedCoeff();
		BigDecimal resultCoeff = mult ? thisCoeff.multiply(otherCoeff) : thisCoeff.divide(otherCoeff, MATHCONTEXT);
		// reduce Factor
		Factors factorizedFactors = new Factors();
		BigDecimal factorizedCoeff = resultCoeff;
		// Each factor is merged with an already collected factor that has the same unscaled unit.
		// Both prefixes move into the coefficient, and the merged factor uses the unscaled unit.
		outer:
		for (Factor f1 : resultFactors.getFactors()) {
			Unit u1 = f1.getUnit();
			Rational pow1 = f1.getPower();
			for (Factor f2 : factorizedFactors.getFactors()) {
				Unit u2 = f2.getUnit();
				Rational pow2 = f2.getPower();
				if (u1.getUnscaledUnit().equals(u2.getUnscaledUnit())) {
					Unit unscaledUnit = u1.getUnscaledUnit();
					// An integer power shifts the point by prefix power times factor power. For
					// prefix powers 3 with power 1 and -3 with power -1, both shifts are 3, so the
					// coefficient grows by 10^6 and the unit's power sums to 0.
					if (pow1.isInteger()) {
						factorizedCoeff = factorizedCoeff.movePointRight(u1.getUnscaledPrefix().getPower10()
								* pow1.asInteger());
					} else {
						factorizedCoeff = factorizedCoeff.multiply(new BigDecimal(JMath.pow10(u1.getUnscaledPrefix()
								.getPower10()
								* pow1.floatValue())), MATHCONTEXT);
					}
					if (pow2.isInteger()) {
						factorizedCoeff = factorizedCoeff.movePointRight(u2.getUnscaledPrefix().getPower10()
								* pow2.asInteger());
					} else {
						factorizedCoeff = factorizedCoeff.multiply(new BigDecimal(JMath.pow10(u2.getUnscaledPrefix()
								.getPower10()
								* pow2.floatValue())), MATHCONTEXT);
					}
					// The set is changed inside its own iteration, which is why the loop leaves at
					// once through continue outer.
					factorizedFactors.removeFactor(f2);
					Rational pow = pow1.plus(pow2);
					// A power that sums to zero drops the unit entirely.
					if (!pow.isZero()) {
						factorizedFactors.addFactor(new Factor(unscaledUnit, pow), Rational.ONE);
					}
					continue outer;
				}
			}
			// Factors with no match are kept as they are, prefix included.
			factorizedFactors.addFactor(f1, Rational.ONE);
		}
		return buildUnit(factorizedCoeff, factorizedFactors);
	}

	/**
	 * Multiply this unit with another unit. You can view multiply as a sequential arrangement of units. if we multiply 2m
	 * with 4N we will have 8 N.m
	 *
	 * @param u the unit to be multiplied with.
	 * @return a unit that optimized with others.
	 */
	public Unit multiply(Unit u) {
		return multDivideImpl(u, true);
	}

	/**
	 * Divide this unit with another unit. if we divide 8N.m by 2m will have 4N.
	 *
	 * @param u the unit to be divided by.
	 * @return a unit that optimized with others.
	 */
	public Unit divide(Unit u) {
		return multDivideImpl(u, false);
	}

	/**
	 * Stringify this unit to a string.
	 *
	 * @return a human readable string representation of this unit.
	 */
	public abstract String toString();

	/**
	 * Shared instances are returned where possible. Empty factors with coefficient 1 give
	 * DIMENSIONLESS, and a single factor with power 1 and coefficient 1 gives that unit itself.
	 * compareTo ignores scale, so 1.00 counts as 1.
	 */
	static Unit buildUnit(BigDecimal coef, Factors factors) {
		if (factors.isEmpty()) {
			if (coef.compareTo(BigDecimal.ONE) == 0) {
				return DIMENSIONLESS;
			}
			return new DimensionlessUnit(coef);
		}
		Set<Factor> fs = factors.getFactors();
		if (fs.size() == 1) {
			Factor f = fs.iterator().next();
			Unit unit = f.getUnit();
			Rational power = f.getPower();
			if (power.isOne() && (coef.compareTo(BigDecimal.ONE) == 0)) {
				return unit;
			}
		}
		return new DerivedUnit(coef, factors);
	}
}
