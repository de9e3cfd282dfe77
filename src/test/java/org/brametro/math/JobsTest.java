/*
 * Drives each feature of the units library through its public entry points: the unit registry,
 * unit parsing and algebra, value conversion and arithmetic, text parsing and formatting, value
 * and double ranges, uncertainty notation and Java serialization. Every test shares the singleton
 * registry held in u. registeringUnitsAtRunTime adds px and in to that registry for the rest of
 * the run, so the other tests must not depend on those symbols being absent. Expected strings
 * encode the exact scale and notation of each result, so a change in rounding or formatting shows
 * up as a string mismatch.
 */
package org.brametro.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.brametro.math.units.AbstractValue;
import org.brametro.math.units.AlreadyRegisteredUnitException;
import org.brametro.math.units.BigDecimalValue;
import org.brametro.math.units.BigDecimalValueFormat;
import org.brametro.math.units.CommonUnit;
import org.brametro.math.units.DoubleValue;
import org.brametro.math.units.EmptyValue;
import org.brametro.math.units.NuclearUnit;
import org.brametro.math.units.Prefix;
import org.brametro.math.units.SIUnit;
import org.brametro.math.units.Unit;
import org.brametro.math.units.UnitException;
import org.brametro.math.units.Units;
import org.brametro.math.units.UnknowUnitException;
import org.brametro.math.units.Value;
import org.brametro.math.units.ValueFormat;
import org.brametro.math.units.ValueMax;
import org.brametro.math.units.ValueMin;
import org.brametro.math.units.ValueMinMax;
import org.brametro.math.units.ValueRange;
import org.junit.Test;

/**
 * One test for each job of the library, called as a user of the jar calls it.
 */
public class JobsTest {

    /**
     * The same registry instance that every other test uses, including the one that registers new
     * units.
     */
    private static final Units u = Units.getInstance();
    private static final Unit m = SIUnit.METER;
    /**
     * A prefixed unit looked up by symbol. Later tests compare it with units returned by algebra
     * and by the unit chooser.
     */
    private static final Unit km = u.getFromSymbol("km");

    /**
     * Takes the number as text so the decimal scale is kept, for example "1.20" stays two
     * decimals, and the expected strings depend on that.
     */
    private static BigDecimalValue bd(String value, String unit) {
        return new BigDecimalValue(value, u.parseUnit(unit));
    }

    @Test
    public void registryAndConstants() throws Exception {
        // Reads every public static field of type Unit by reflection, passing null because the
        // fields are static. A null constant fails with its class and field name in the message.
        for (Class<?> c : Arrays.asList(Unit.class, SIUnit.class, CommonUnit.class, NuclearUnit.class)) {
            for (Field f : c.getFields()) {
                if (f.getType() == Unit.class) {
                    assertNotNull(c.getSimpleName() + "." + f.getName(), f.get(null));
                }
            }
        }
        assertEquals("kilometre", km.getName());
        // The micro sign and the Greek mu must resolve to the same unit object, not just to equal
        // ones.
        assertSame(u.getFromSymbol("\u00b5m"), u.getFromSymbol("\u03bcm"));
        assertThrows(IllegalArgumentException.class, () -> u.getFromSymbol("nope"));
    }

    @Test
    public void registeringUnitsAtRunTime() {
        // Registering with KILO allowed is what makes the compound symbol kpx parse on the next
        // lines.
        Unit px = u.registerBaseUnit("px", "pixel", Prefix.KILO);
        Unit in = u.registerDerivedUnit("in", "inch", "0.0254", "m");
        assertEquals("kpx/s", u.parseUnit("kpx/s").getSymbol());
        // One inch is defined as 0.0254 m, so converting 1 in to centimetres gives 0.0254 × 100 =
        // 2.54.
        assertEquals("2.54 cm", new BigDecimalValue(1, in).convertTo(CommonUnit.CENTIMETER).toString());
        assertFalse(u.isWellKnownUnit(px));
        assertFalse(u.isWellKnownUnit(in));
        assertTrue(u.isWellKnownUnit(m));
        // A duplicate symbol is rejected. The following asserts check that the original metre
        // object is still the one returned by both lookup paths.
        assertThrows(AlreadyRegisteredUnitException.class, () -> u.registerBaseUnit("m", "metre2"));
        assertSame(m, u.getFromSymbol("m"));
        assertSame(m, u.parseUnit("m"));
        // Allowed and preferred prefixes are separate sets: centi is accepted for the metre but is
        // not among those chosen when formatting.
        assertTrue(u.getAllowedPrefixes(m).contains(Prefix.CENTI));
        assertFalse(u.getPreferredPrefixes(m).contains(Prefix.CENTI));
    }

    @Test
    public void parsingUnitExpressions() {
        Unit force = u.parseUnit("kg*m/s^2");
        assertEquals("kg*m/s^2", force.getSymbol());
        // The name is built from the unit names joined by the same operators and exponents as the
        // symbol.
        assertEquals("kilogram*metre/second^2", force.getName());
        assertEquals("1/(kg*m)", u.parseUnit("1/(kg*m)").getSymbol());
        // A fractional exponent is printed as a bare fraction after the caret, with no
        // parentheses.
        assertEquals("m^1/2", u.parseUnit("m^1/2").getSymbol());
        // A power applied to a quotient is spread over both of its parts.
        assertEquals("m^2/s^2", u.parseUnit("(m/s)^2").getSymbol());
        assertThrows(UnknowUnitException.class, () -> u.parseUnit("m/"));
        assertThrows(UnknowUnitException.class, () -> u.parseUnit("foo"));
    }

    @Test
    public void unitAlgebra() {
        assertEquals("m^2", m.multiply(m).getSymbol());
        // Prefixes do not merge into a named unit: km·m becomes a coefficient of 1000 in front of
        // m^2.
        assertEquals("1000 m^2", km.multiply(m).getSymbol());
        Unit ratio = km.divide(m);
        assertTrue(ratio.isDimensionLess());
        // km/m has no dimension left, so its symbol is only the coefficient.
        assertEquals("1000", ratio.getSymbol());
        Unit root = km.pow(new Rational(1, 2)).multiply(m.pow(new Rational(1, 2)));
        // √km · √m = √1000 m ≈ 31.6227766 m. The regex allows any further digits so the test does
        // not fix the precision of the root.
        assertTrue(root.getSymbol(), root.getSymbol().matches("31\\.6227766\\d* m"));
        assertEquals("1/m", m.invert().getSymbol());
        // (10^3)^2 = 10^6. The coefficient is a BigDecimal with a negative scale, so its toString
        // uses exponent form, while 10^-6 has scale 6 and prints in plain form.
        assertEquals("1E+6", km.pow(2).getBaseCoeff().toString());
        assertEquals("0.000001", km.pow(-2).getBaseCoeff().toString());
        assertTrue(km.isHomogeneous(m));
        assertFalse(m.isHomogeneous(SIUnit.SECOND));
    }

    @Test
    public void convertingValues() {
        assertEquals("5000 m", bd("5", "km").convertTo(m).toString());
        assertEquals("3600 C", new BigDecimalValue(1, CommonUnit.AMPERE_HOUR).convertTo(CommonUnit.COULOMB).toString());
        // One curie is 3.7 × 10^10 becquerels. The expected text keeps the exponent form of the
        // converted coefficient.
        assertEquals("3.7E+10 Bq", new BigDecimalValue(1, CommonUnit.CURIE).convertTo(CommonUnit.BECQUEREL).toString());
        assertEquals("36000 m/s", new DoubleValue(36, u.parseUnit("km/s")).convertTo(u.parseUnit("m/s")).toString());
        // Converting to base-unit components gives the joule value of one electronvolt.
        assertEquals("1.602176634E-19 kg*m^2/s^2",
                new DoubleValue(1, NuclearUnit.ELECTRONVOLT).convertTo(u.parseUnit("kg*m^2/s^2")).toString());
        // Conversion between units of different dimensions fails with UnitException, not with a
        // wrong number.
        assertThrows(UnitException.class, () -> new BigDecimalValue(1, m).convertTo(SIUnit.SECOND));
    }

    @Test
    public void valueArithmeticAndComparison() {
        BigDecimalValue length = bd("1.20", "m");
        // The sum is expressed in the receiver's unit and keeps its two decimals: 1.20 m + 0.05 m
        // = 1.25 m.
        assertEquals("1.25 m", length.add(new DoubleValue(5, CommonUnit.CENTIMETER)).toString());
        // 1.20 m − 0.20 m keeps the scale of the receiver and prints as 1.00.
        assertEquals("1.00 m", length.subtract(bd("20", "cm")).toString());
        // Scaling by an int is expected to print 2.4 m with one decimal, while multiplying by a
        // unit on the next line keeps 1.20.
        assertEquals("2.4 m", length.multiply(2).toString());
        assertEquals("1.20 m^2", length.multiply(m).toString());
        // Comparison converts across units: 1 km = 1000 m > 999 m.
        assertTrue(Value.compare(new DoubleValue(1, km), bd("999", "m")) > 0);
        assertTrue(Value.compare(Value.positiveInfinity(m), bd("5", "m")) > 0);
        AbstractValue range = ValueFormat.parseAbstractValue("1 m - 2 m");
        List<AbstractValue> values = new ArrayList<>(Arrays.asList(bd("3", "m"), EmptyValue.INSTANCE, range));
        // Natural ordering puts the empty value first, then the 1 m to 2 m range, then the plain 3
        // m value.
        Collections.sort(values);
        assertEquals(Arrays.asList(EmptyValue.INSTANCE, range, bd("3", "m")), values);
    }

    @Test
    public void parsingValuesFromText() {
        // Compound notation adds the parts: 1 m + 20 cm = 1.20 m.
        assertEquals("1.20 m", ValueFormat.parse("1m 20cm").toString());
        // A number after the unit symbol continues the fraction, so 12m5 reads as 12.5 m.
        assertEquals("12.5 m", ValueFormat.parse("12m5").toString());
        // A leading minus applies to the whole compound, giving −1.20 and not −1 + 0.20 = −0.80.
        assertEquals("-1.20 m", ValueFormat.parse("-1m 20cm").toString());
        assertSame(EmptyValue.INSTANCE, ValueFormat.parseAbstractValue("  "));
        assertEquals(new ValueMin(bd("5", "m")), ValueFormat.parseAbstractValue(">5 m"));
        assertEquals(new ValueMax(bd("5", "m")), ValueFormat.parseAbstractValue("<5 m"));
        assertEquals(new ValueMinMax(bd("1", "m"), bd("2", "m")), ValueFormat.parseAbstractValue("1 m - 2 m"));
        // Each failing input is checked against the start of its message, so details may follow in
        // the text.
        assertParseError("abc", "Invalid numeric literal");
        assertParseError("1m 2s", "Non homogeneous units");
        assertParseError("5 m x", "Unexpected characters");
    }

    private static void assertParseError(String text, String message) {
        NumberFormatException e = assertThrows(NumberFormatException.class, () -> ValueFormat.parseAbstractValue(text));
        assertTrue(e.getMessage(), e.getMessage().startsWith(message));
    }

    @Test
    public void formattingValues() {
        // The best unit here is km, printed with three decimals: 1500 m → 1.500 km.
        assertEquals("1.500 km", ValueFormat.formatBestUnit(bd("1500", "m")));
        assertEquals("50 mm", ValueFormat.formatBestUnit(bd("0.05", "m")));
        // Both ends of a range share one unit, so 100 m prints as 0.100 km rather than switching
        // to metres.
        assertEquals("0.100 km - 2.000 km", ValueFormat.formatBestUnit(ValueFormat.parseAbstractValue("100 m - 2000 m")));
        assertEquals("2.5 ms", ValueFormat.formatBestUnit(new DoubleValue(0.0025, SIUnit.SECOND)));
        assertEquals("1.5 km", ValueFormat.formatBestUnitStripTrailingZeroes(bd("1500.00", "m")));
        assertEquals("1.23456789E7 m", new DoubleValue(12345678.9, m).toString());
        // A fixed US locale keeps the decimal separator a dot whatever the default locale of the
        // machine.
        DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
        assertEquals("1.200 m", ValueFormat.format(bd("1.20", "m"), df, m));
        assertEquals("1.2345E3 m", BigDecimalValueFormat.scientific().format(bd("1234.5", "m")));
        assertEquals("1E+3 m", BigDecimalValueFormat.plain().format(bd("1E+3", "m")));
        assertEquals("1,234.50 m", BigDecimalValueFormat.pattern("#,##0.00").format(bd("1234.5", "m")));
        // The chooser accumulates several values. The smallest prefix comes from 0.002 m, giving
        // mm, and the greatest from 1500 m, giving km.
        ValueFormat.UnitChooser chooser = new ValueFormat.UnitChooser();
        chooser.consider(bd("1500", "m"));
        chooser.consider(bd("0.002", "m"));
        assertEquals(CommonUnit.MILLIMETER, chooser.getUnitSmallestPrefix());
        assertEquals(km, chooser.getUnitGreatestPrefix());
    }

    @Test
    public void valueRanges() {
        ValueRange a = new ValueRange(bd("1", "m"), bd("5", "m"));
        ValueRange b = new ValueRange(bd("300", "cm"), bd("8", "m"));
        // The union takes the outer bounds, 1 m and 8 m. The intersection keeps each bound in the
        // unit it came from, hence 300 cm next to 5 m.
        assertEquals("[1 m,8 m]", a.union(b).toString());
        assertEquals("[300 cm,5 m]", a.intersection(b).toString());
        assertTrue(a.isInRange(bd("200", "cm")));
        // The positive part of −3..5 raises the lower bound to zero.
        assertEquals("[0 m,5 m]", ValueRange.fromDoubleRange(new DoubleRange(-3, 5), m).positivePart().toString());
        ValueRange.Builder builder = new ValueRange.Builder(true);
        // The builder is fed a range, then a single value. The expected result of this sequence is
        // 3 m to 5 m.
        builder.addInRange(ValueFormat.parseAbstractValue("-2 m-5 m"));
        builder.addInRange(bd("3", "m"));
        assertEquals("[3 m,5 m]", builder.getResult().toString());
        // Converting the bounds to centimetres turns 1..5 m into 100..500.
        assertEquals(new DoubleRange(100, 500), a.doubleRange(CommonUnit.CENTIMETER));
    }

    @Test
    public void doubleRanges() {
        DoubleRange r = new DoubleRange(-1, 2);
        // Interval product: the endpoint products of [−1,2] and [3,4] are −3, −4, 6 and 8, giving
        // [−4, 8].
        assertEquals(new DoubleRange(-4, 8), r.mult(new DoubleRange(3, 4)));
        // The expected inverse of [−1, 2] is [1/−1, 1/2] = [−1, 0.5].
        assertEquals(new DoubleRange(-1, 0.5), r.invert());
        assertEquals(new DoubleRange(-1, 6), r.union(new DoubleRange(5, 6)));
        assertEquals("(empty)", r.intersection(new DoubleRange(5, 6)).toString());
        // 0 × −1 yields −0.0 in double arithmetic. The next two asserts require equals and
        // hashCode to treat it like 0.
        DoubleRange negativeZero = new DoubleRange(0, 1).scalMult(-1);
        assertEquals(new DoubleRange(-1, 0), negativeZero);
        assertEquals(new DoubleRange(-1, 0).hashCode(), negativeZero.hashCode());
        // Three log-spaced points over 1..100 are 1, 10 and 100. The ends are exact, and the
        // middle gets a tolerance for the rounding of log and pow.
        double[] log = new DoubleRange(1, 100).buildSpacedValues(3, true);
        assertEquals(3, log.length);
        assertEquals(1, log[0], 0);
        assertEquals(10, log[1], 1e-12);
        assertEquals(100, log[2], 0);
        // Five linear points over 0..10 use a step of 10/4 = 2.5.
        assertEquals(Arrays.toString(new double[] { 0, 2.5, 5, 7.5, 10 }),
                Arrays.toString(new DoubleRange(0, 10).buildSpacedValues(5, false)));
        DoubleRange.Builder builder = new DoubleRange.Builder();
        // NaN entries, in an array or alone, are skipped, so only 3 and 1 set the bounds.
        builder.addInRange(new double[] { Double.NaN, 3, 1 });
        builder.addInRange(Double.NaN);
        assertEquals(new DoubleRange(1, 3), builder.getResult());
    }

    @Test
    public void uncertaintyNotation() {
        BigDecimal value = new BigDecimal("1.234");
        // The digit in parentheses counts units of the last decimal of the value: 1.234 has three
        // decimals, so 5 means ±0.005.
        assertEquals(new BigDecimal("0.005"), UncertaintiesToolbox.parenthesesToPlusMinusNotation(value, 5));
        // The reverse direction gives 5 for ±0.005 and is expected to return −1 for ±0.05.
        assertEquals(5, UncertaintiesToolbox.plusMinusToParenthesesNotation(value, new BigDecimal("0.005")));
        assertEquals(-1, UncertaintiesToolbox.plusMinusToParenthesesNotation(value, new BigDecimal("0.05")));
    }

    @Test
    public void serialization() throws Exception {
        BigDecimalValue speed = bd("36", "km/s");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // A value with a compound unit, km/s, makes the round trip cover unit serialization as
            // well as the number.
            out.writeObject(speed);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(speed, in.readObject());
        }
    }
}
