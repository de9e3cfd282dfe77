/*
 * Pins down the rules the feature tests rest on: reduced rational exponents, prefix ordering, the
 * unit grammar, unit algebra edge cases, text parsing errors, the switch between plain and
 * exponent output, best-prefix choice, comparison across units, and empty or zero-touching ranges.
 * Each test isolates a branch or error path, often next to the case that just passes it, so a
 * change to a threshold or precedence rule fails here with a small input. It uses the same shared
 * registry as the feature tests.
 */
package org.brametro.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.brametro.math.units.BigDecimalValue;
import org.brametro.math.units.DoubleValue;
import org.brametro.math.units.Prefix;
import org.brametro.math.units.SIUnit;
import org.brametro.math.units.Unit;
import org.brametro.math.units.Units;
import org.brametro.math.units.UnknowUnitException;
import org.brametro.math.units.Value;
import org.brametro.math.units.ValueFormat;
import org.brametro.math.units.ValueRange;
import org.junit.Test;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class RulesTest {

    private static final Units u = Units.getInstance();
    private static final Unit m = SIUnit.METER;

    private static String symbol(String unit) {
        return u.parseUnit(unit).getSymbol();
    }

    private static BigDecimalValue bd(String value) {
        return new BigDecimalValue(value, m);
    }

    @Test
    public void rationalPowersAreKeptInLowestTerms() {
        // 2/4 reduces to 1/2, and −3/−6 loses both signs, so the two hash alike.
        assertEquals(new Rational(1, 2), new Rational(2, 4));
        assertEquals(new Rational(1, 2).hashCode(), new Rational(-3, -6).hashCode());
        assertEquals("1/2", new Rational(3, 6).toString());
        // A negative denominator moves its sign to the numerator.
        assertEquals("-1/2", new Rational(1, -2).toString());
        assertEquals("2", new Rational(4, 2).toString());
        // Unit exponents are reduced too, so m^2/4 parses to the same unit as m^1/2.
        assertEquals(u.parseUnit("m^1/2"), u.parseUnit("m^2/4"));
        // 1/2 + 1/2 = 1, and the result is the METER constant itself, not an equal copy.
        assertSame(m, u.parseUnit("m^1/2*m^1/2"));
        // Exponents of the same base add: 1/2 + 1/3 = 5/6.
        assertEquals("m^5/6", symbol("m^1/2*m^1/3"));
    }

    @Test
    public void prefixesIterateByIncreasingPower() {
        Prefix[] prefixes = Prefix.values();
        // Each power must be strictly greater than the one declared before it, which sorted prefix
        // sets rely on.
        for (int i = 1; i < prefixes.length; i++) {
            assertTrue(prefixes[i].name(), prefixes[i - 1].getPower10() < prefixes[i].getPower10());
        }
        assertEquals(0, Prefix.EMPTY.getPower10());
        // The metre's preferred prefixes run from FEMTO up to KILO in sorted order.
        assertEquals(Prefix.FEMTO, u.getPreferredPrefixes(m).first());
        assertEquals(Prefix.KILO, u.getPreferredPrefixes(m).last());
    }

    @Test
    public void unitGrammar() {
        // Everything after the slash is read as the denominator, so m/s*kg means m/(s·kg), printed
        // as m/(kg*s).
        assertEquals("m/(kg*s)", symbol("m/s*kg"));
        // A digit after the slash in an exponent makes a fraction, m^(2/3), while a unit after it
        // divides, as on the next line.
        assertEquals("m^2/3", symbol("m^2/3"));
        assertEquals("m^2/s", symbol("m^2/s"));
        assertEquals("1/s", symbol("1/s"));
        // A negative exponent is printed in quotient form, so s^-1 prints as 1/s.
        assertEquals("1/s", symbol("s^-1"));
        // A numeric factor after * is rejected, as are an unclosed parenthesis and a missing
        // exponent.
        assertThrows(UnknowUnitException.class, () -> u.parseUnit("m*1"));
        assertThrows(UnknowUnitException.class, () -> u.parseUnit("(m"));
        assertThrows(UnknowUnitException.class, () -> u.parseUnit("m^"));
    }

    @Test
    public void unitAlgebraEdges() {
        // A zero power and powers that cancel both give the DIMENSIONLESS constant itself.
        assertSame(Unit.DIMENSIONLESS, m.pow(0));
        assertSame(Unit.DIMENSIONLESS, m.pow(2).multiply(m.pow(-2)));
        // km/m = 1000, so its inverse prints as 0.001.
        assertEquals("0.001", u.getFromSymbol("km").divide(m).invert().getSymbol());
        assertEquals("m^2", m.pow(new Rational(4, 2)).getSymbol());
    }

    @Test
    public void valueTextRules() {
        assertEquals("0.5 m", ValueFormat.parse(".5m").toString());
        // Compound notation with a fraction before the unit, or a decimal point after it, is
        // rejected. The message names the 12.4m5 form.
        assertThrows(NumberFormatException.class, () -> ValueFormat.parse("12.4m5"));
        NumberFormatException e = assertThrows(NumberFormatException.class, () -> ValueFormat.parse("12m5.3"));
        assertTrue(e.getMessage(), e.getMessage().contains("12.4m5 notation"));
        e = assertThrows(NumberFormatException.class, () -> ValueFormat.parse(""));
        // Blank text is accepted by parseAbstractValue but not by parse, which reports exactly
        // "Empty string".
        assertEquals("Empty string", e.getMessage());
        assertThrows(NumberFormatException.class, () -> ValueFormat.parseAbstractValue("1 m -"));
        // A dangling dash and a range whose lower bound exceeds its upper bound are both parse
        // errors.
        assertThrows(NumberFormatException.class, () -> ValueFormat.parseAbstractValue("2 m - 1 m"));
    }

    @Test
    public void plainAgainstExponentThresholds() {
        // Decimal values print plainly from 0.001 up to 1000000 and switch to exponent form at
        // 1E-7 and 1E+7. A zero with a positive exponent prints as 0.
        assertEquals("0.001 m", bd("0.001").toString());
        assertEquals("1E-7 m", bd("1E-7").toString());
        assertEquals("1000000 m", bd("1E+6").toString());
        assertEquals("1E+7 m", bd("1E+7").toString());
        assertEquals("0 m", bd("0E+3").toString());
        // For doubles, 0.001 stays plain but 0.0009 does not, and 1E7 prints plainly while
        // 10000001 uses exponent form.
        assertEquals("0.001 m", new DoubleValue(0.001, m).toString());
        assertEquals("9E-4 m", new DoubleValue(0.0009, m).toString());
        assertEquals("10000000 m", new DoubleValue(1E7, m).toString());
        assertEquals("1.0000001E7 m", new DoubleValue(10000001, m).toString());
        assertEquals("0 m", new DoubleValue(0, m).toString());
    }

    @Test
    public void bestPrefixEdges() {
        // Zero gets no prefix and stays in metres.
        assertEquals("0 m", ValueFormat.formatBestUnit(new DoubleValue(0, m)));
        // 1E-18 m is below every preferred prefix, so femto, the smallest, is used: 0.001 fm.
        assertEquals("0.001 fm", ValueFormat.formatBestUnit(bd("1E-18")));
        assertEquals("1.000 km", ValueFormat.formatBestUnit(bd("1000")));
        ValueFormat.UnitChooser chooser = new ValueFormat.UnitChooser();
        chooser.consider(bd("1000"));
        // 1000 m alone formats as km, yet the chooser reports EMPTY as its greatest prefix for
        // that value.
        assertEquals(Prefix.EMPTY, chooser.getGreatestPrefix());
    }

    @Test
    public void comparisonRules() {
        Unit km = u.getFromSymbol("km");
        // Comparison works on quantities, so 1 km equals 1000 m, but equals also requires the same
        // unit.
        assertEquals(0, Value.compare(new BigDecimalValue(1, km), bd("1000")));
        assertTrue(Value.compare(new BigDecimalValue(1, km), bd("999.99")) > 0);
        assertFalse(new BigDecimalValue(1, km).equals(bd("1000")));
        assertTrue(Value.compare(Value.negativeInfinity(m), Value.positiveInfinity(m)) < 0);
        // The infinities order below and above finite values, and negative infinity stays below
        // −5.
        assertTrue(Value.compare(bd("-5"), Value.negativeInfinity(m)) > 0);
    }

    @Test
    public void doubleRangeEmptyAndZeroEndpoints() {
        DoubleRange empty = DoubleRange.EMPTY;
        DoubleRange r = new DoubleRange(1, 2);
        // EMPTY propagates through product, inverse, scaling and shifting, and is the identity for
        // union.
        assertTrue(empty.mult(r).isEmpty());
        assertSame(empty, empty.invert());
        assertSame(empty, empty.scalMult(-1));
        assertSame(empty, empty.scalAdd(1));
        assertEquals(r, empty.union(r));
        assertFalse(empty.isInRange(0));
        assertEquals(0, empty.length(), 0);
        // A zero endpoint inverts to an infinite one: [0,2] gives [1/2, +∞] and [−2,0] gives [−∞,
        // −1/2].
        assertEquals(new DoubleRange(0.5, Double.POSITIVE_INFINITY), new DoubleRange(0, 2).invert());
        assertEquals(new DoubleRange(Double.NEGATIVE_INFINITY, -0.5), new DoubleRange(-2, 0).invert());
        // A negative factor swaps the ends: [1,2] × −3 = [−6, −3].
        assertEquals(new DoubleRange(-6, -3), r.scalMult(-3));
        // A zero lower bound does not stop log spacing; the first point is expected to be 1e-4.
        assertEquals(1e-4, new DoubleRange(0, 100).buildLogSpacedValues(2)[0], 0);
        // A range with no positive part yields no log-spaced points.
        assertArrayEquals(new double[0], new DoubleRange(-2, 0).buildLogSpacedValues(3), 0);
        // Reversed bounds are rejected here, unlike ValueRange, which turns them into an empty
        // range.
        assertThrows(IllegalArgumentException.class, () -> new DoubleRange(2, 1));
        assertThrows(IllegalArgumentException.class, () -> r.buildLinSpacedValues(1));
    }

    @Test
    public void valueRangeBuiltReversedIsEmpty() {
        // Reversed bounds make an empty range that prints as [] and throws on getMin.
        ValueRange reversed = new ValueRange(bd("5"), bd("1"));
        assertTrue(reversed.isEmpty());
        assertEquals("[]", reversed.toString());
        assertThrows(IllegalStateException.class, reversed::getMin);
        ValueRange r = new ValueRange(bd("1"), bd("2"));
        // Union with an empty range returns the other range itself, and disjoint ranges intersect
        // to the EMPTY constant.
        assertSame(r, reversed.union(r));
        assertSame(ValueRange.EMPTY, r.intersection(new ValueRange(bd("3"), bd("4"))));
        assertFalse(reversed.isInRange(bd("1")));
        // A range ending at zero keeps just the point 0 as its positive part, while one wholly
        // below zero becomes EMPTY.
        assertTrue(new ValueRange(bd("-3"), bd("0")).positivePart().isPoint());
        assertSame(ValueRange.EMPTY, new ValueRange(bd("-3"), bd("-1")).positivePart());
    }
}
