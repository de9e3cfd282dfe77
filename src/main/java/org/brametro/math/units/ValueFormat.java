/*
 * Converts values that carry units to text and back. Formatting either hands the value to its own
 * toString or first picks a prefixed unit from the preferred prefixes that the Units singleton
 * holds for the value's unscaled unit, so the number shown stays readable. For a min-max range,
 * the larger absolute bound picks one unit for both ends. Parsing walks the string by character
 * index: extractBigDecimalValue reads one compound quantity and reports where it stopped, and
 * parse and parseAbstractValue call it once or twice and require that the whole text is used up.
 */
package org.brametro.math.units;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.math.JMath;

public class ValueFormat  {

    /**
     * Gathers, over several calls to consider, the prefix that suits each value, so that a set of
     * values can share one unit. The first value considered fixes the unscaled unit and its
     * preferred prefixes, and later values are read in that same unit.
     */
    public static class UnitChooser {
        private Unit unscaledUnit = null;
        private SortedSet<Prefix> preferredPrefixes = null;
        private final SortedSet<Prefix> bestPrefixes = new TreeSet<Prefix>();

        public UnitChooser()  {
        }

        /**
         * For a nonzero value, walks the preferred prefixes in the set's order and keeps the last
         * one whose power of ten is strictly below the value's base-10 log, stopping at the first
         * that is not. With powers 0 and 3, 2500 has log10 ≈ 3.40 and records power 3, while 5 (≈
         * 0.70) records power 0. The comparison is strict and no ulp is added, so 1000, whose log
         * is exactly 3, records power 0.
         */
        public void consider(Value v)  {
            if (unscaledUnit == null) {
                unscaledUnit = v.getUnit().getUnscaledUnit();
                preferredPrefixes = Units.getInstance().getPreferredPrefixes(unscaledUnit);
            }
            // A unit with no preferred prefixes, or a zero value (whose log would be negative
            // infinity), adds nothing to bestPrefixes.
            if (preferredPrefixes.isEmpty())
                return;
            double d = Math.abs(v.doubleValue(unscaledUnit));
            if (d <= 0.0d)
                return;
            double log10 = JMath.log10(d);
            Prefix bestPrefix = null;
            for (Prefix p : preferredPrefixes) {
                if (p.getPower10() < log10)
                     bestPrefix = p; // unit is suitable, consider next
                else
                    break;
            }
            // No preferred prefix lies below the log, so the unprefixed unit is recorded instead.
            if (bestPrefix == null)
                bestPrefix = Prefix.EMPTY;
            bestPrefixes.add(bestPrefix);
        }

        /**
         * @return the smallest prefix found among the considered values
         */
        public Prefix getSmallestPrefix() {
            // TreeSet.first throws NoSuchElementException when nothing was recorded: before any
            // consider call, or when every value was zero or had no preferred prefixes. The same
            // holds for last and for the unit getters built on them.
            return bestPrefixes.first();
        }

        /**
         * @return the greatest prefix found among the considered values
         */
        public Prefix getGreatestPrefix() {
            return bestPrefixes.last();
        }

        /**
         * @return the unscaled unit
         */
        public Unit getUnitNoPrefix() {
            // Null until the first call to consider.
            return unscaledUnit;
        }

        /**
         * @return the unscaled unit with the smallest prefix found
         */
        public Unit getUnitSmallestPrefix() {
            return getSmallestPrefix().unit(unscaledUnit);
        }

        /**
         * @return the unscaled unit with the greatest prefix found
         */
        public Unit getUnitGreatestPrefix() {
            return getGreatestPrefix().unit(unscaledUnit);
        }
    }

    /**
     * Result of extractBigDecimalValue: the parsed quantity, and the index just past what was
     * read, trailing whitespace included, from which a caller may go on reading.
     */
    public static class ParseValue {
        BigDecimalValue value;
        int endPosition;
    }

    public static String format(AbstractValue value) {
        return value.toString();
    }

    public static String format(AbstractValue value, DecimalFormat df) {
        return value.toString(df);
    }

    /**
     * The value is converted before formatting, so the digits shown are those of the target unit.
     */
    public static String format(AbstractValue value, DecimalFormat df, Unit unit) {
        return value.convertTo(unit).toString(df);
    }

    /**
     * Picks for one value the preferred prefix of its unscaled unit that suits its magnitude. It
     * falls back to the unscaled unit when that unit has no preferred prefixes or the value is
     * zero. The prefixed unit it returns is meant for convertTo.
     */
    public static Unit getBestUnit(Value v) {
        final Unit unscaledUnit = v.getUnit().getUnscaledUnit();
        final SortedSet<Prefix> preferredPrefixes = Units.getInstance().getPreferredPrefixes(unscaledUnit);


        if (preferredPrefixes.isEmpty())
            return unscaledUnit;

        double d = Math.abs(v.doubleValue(unscaledUnit));
        if (d <= 0.0d)
            return unscaledUnit;

        // Adding one ulp lets a log that lands just below an integer, for an input such as 1000,
        // still reach that prefix's power.
        double log10 = JMath.log10(d);
        // avoids rounding problem
        log10 += Math.ulp(log10);

        Prefix bestPrefix = null;
        Prefix previousPrefix = null;
        // The first prefix is taken when the log is below it, so smaller values use it. Otherwise
        // the loop stops at the first prefix above the log and takes the one before it, or runs to
        // the end keeping the last one not above it. With powers -3, 0 and 3: 0.5 (log ≈ -0.30)
        // gives -3, 1e-5 gives -3, and 2500 (≈ 3.40) gives 3.
        for (Prefix p : preferredPrefixes) {

            if (previousPrefix == null && log10 < p.getPower10()) {
                bestPrefix = p;
                break;
            }
            if (previousPrefix != null && previousPrefix.getPower10() <= log10 && log10 < p.getPower10()) {
                bestPrefix = previousPrefix;
                break;
            }
            if (p.getPower10() <= log10)
                bestPrefix = p; // unit is suitable, consider next

            previousPrefix = p;
        }

        // Reached only when no comparison in the loop held, since a non-empty set otherwise always
        // sets bestPrefix.
        if (bestPrefix == null)
            bestPrefix = Prefix.EMPTY;

        return bestPrefix.unit(unscaledUnit);
    }

    /**
     * Defaults: no DecimalFormat, trailing zeros kept, and a space between the number and the
     * unit.
     */
    public static String formatBestUnit(AbstractValue value) {
        return formatBestUnit(value, null, false, true);
    }

    public static String formatBestUnitStripTrailingZeroes(AbstractValue value) {
        return formatBestUnit(value, null, true, true);
    }

    public static String formatBestUnitStripTrailingZeroes(AbstractValue value, boolean spaceBeforeUnit) {
        return formatBestUnit(value, null, true, spaceBeforeUnit);
    }

    public static String formatBestUnit(AbstractValue value, DecimalFormat df) {
        return formatBestUnit(value, df, false, true);
    }

    /**
     * Chooses one unit for the whole value and converts the value to it. An empty value is printed
     * as it is, with df possibly null. When df is given, it alone shapes the text, and
     * stripTrailingZeros and spaceBeforeUnit are ignored.
     */
    private static String formatBestUnit(AbstractValue value, DecimalFormat df, boolean stripTrailingZeros, boolean spaceBeforeUnit) {
        if (value.isEmpty())
            return value.toString(df);
        Value v;
        // A min-max range must be handled here because its getValue throws. Its unit comes from
        // whichever absolute bound compares greater, so -5000 m to 20 m is sized by 5000 m.
        // ValueMin and ValueMax are not ranges and take the else branch.
        if (value.isRange()) {
            ValueRange range = value.getRange();
            Value v1 = range.getMin().abs();
            Value v2 = range.getMax().abs();
            v = v2.compareTo(v1) >= 0 ? v2 : v1;
        } else {
            v = value.getValue();
        }
        final Unit bestUnit = getBestUnit(v);
        AbstractValue v2 = value.convertTo(bestUnit);
        if (df != null)
            return v2.toString(df);
        else {
            if (stripTrailingZeros)
                v2 = v2.stripTrailingZeroes();
            return v2.toString(spaceBeforeUnit);
        }
    }

    /**
     * Reads a chain of number+unit pairs starting at pos and sums them, e.g. "1m 20cm". A
     * trailing bare integer gives the decimals of the previous number, so "12m5" reads as 12.5 m.
     * Throws on no number, a bad first literal or units that are not homogeneous.
     */
    public static ParseValue extractBigDecimalValue(String text, int pos) throws NumberFormatException {

        // Number texts and units are kept as parallel lists. valuesVector can end one longer than
        // unitsVector when the last number has no unit.
        LinkedList<String> valuesVector = new LinkedList<String>();
        LinkedList<Unit> unitsVector = new LinkedList<Unit>();

        boolean foundOneValue, canHandleMore = true;

        // Each pass reads one number and, if one follows, a unit. The chain goes on only while
        // every number so far has its unit, so a number without a unit always ends it.
        while (canHandleMore) {
            foundOneValue = false;

            // skip white spaces
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
                pos ++;

            // A sign is taken only before the first number; later parts take its sign when the
            // decimals are built below.
            boolean isNegative = false;
            if (valuesVector.isEmpty() && pos < text.length()) {
                if (text.charAt(pos) == '-')  {
                    isNegative = true;
                    pos++;
                } else if (text.charAt(pos) == '+') {
                    isNegative = false;
                    pos++;
                }
            }

            // skip white spaces
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
                pos ++;

            /***** read short form number *****/
            int skip = pos;
            while (skip < text.length() && text.charAt(skip) >=  '0' && text.charAt(skip) <=  '9')
                skip ++;

            // A first number with no digits is rejected unless a '.' follows, so ".5m" is read. At
            // the end of the text this check is skipped, and the "Empty string" error below is
            // thrown instead.
            if (valuesVector.isEmpty() /* first number */ && skip == pos /* no digits */ && skip < text.length() && text.charAt(skip) != '.' /* => no dot */)
                throw new NumberFormatException("Invalid numeric literal");

            if (skip < text.length() && text.charAt(skip) == '.') {
                skip++;
                while (skip < text.length() && text.charAt(skip) >=  '0' && text.charAt(skip) <=  '9')
                    skip ++;
            }
            // An exponent needs a digit after its optional sign. Without one, skip goes back to
            // the 'E' itself, so in "3e" only "3" is read as the number.
            if (skip < text.length() && (text.charAt(skip) == 'E' || text.charAt(skip) == 'e')) { // Allow scientific notation
                skip++;
                int saved = skip;
                if (skip < text.length() && (text.charAt(skip) == '+' || text.charAt(skip) == '-'))
                    skip++;
                int digits = skip;
                while (skip < text.length() && text.charAt(skip) >=  '0' && text.charAt(skip) <=  '9')
                    skip ++;
                if (skip == digits) // No number after E
                    skip = saved - 1;
            }
            // When nothing is read, pos stays after the skipped whitespace and the loop ends, so
            // endPosition points at the first unread character, such as a range's '-'.
            if (skip > pos) {
                String numberStr = text.substring(pos, skip);
                valuesVector.add(isNegative ? "-" + numberStr : numberStr);
                foundOneValue = true;
                pos = skip;
            }


            if (foundOneValue) {
                // skip white spaces
                while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
                    pos ++;

                /***** search unit after number *****/

                int skipPeek = pos;
                // The candidate unit text takes in digits, operators and unit characters.
                // extractUnit reports how many of them form a unit, only that many are used, and
                // the rest is left for the next pass.
                while (skipPeek < text.length() && 
                        (((text.charAt(skipPeek) >=  '0' && text.charAt(skipPeek) <=  '9')   // number
                                || Units.isUnitOperator(text.charAt(skipPeek)) // unit-number separator
                                || Units.isUnitCharacter(text.charAt(skipPeek)))) // unit symbol
                        ) {
                    skipPeek ++;
                }


                if (skipPeek > pos) {
                    String unitStr = text.substring(pos, skipPeek);
                    Units.ParseUnit pr = Units.getInstance().extractUnit(unitStr);
                    // If no unit is recognised, the number stays without a unit and the chain
                    // ends.
                    if (pr.unitStrLength > 0) {
                        pos += pr.unitStrLength;
                        unitsVector.add(pr.unit);
                    }
                }
            }
            
            canHandleMore = foundOneValue && (valuesVector.size() == unitsVector.size());
        } // while canHandleMore

        // No number was found at all, as in an empty or all-blank text from pos.
        if (valuesVector.size() < 1)
            throw new NumberFormatException("Empty string");

        // skip trailing whitespaces
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos ++;

        assert valuesVector.size() >= 1;
        assert valuesVector.size() == unitsVector.size() || valuesVector.size() == unitsVector.size() + 1;

        // check unit homogeneity
        if (!unitsVector.isEmpty()) {
            Unit firstUnit = unitsVector.get(0);
            for (int i = 1; i < unitsVector.size(); i++)  {
                Unit u = unitsVector.get(i);
                if (!firstUnit.isHomogeneous(u))
                    throw new NumberFormatException("Non homogeneous units (" + firstUnit + ", " + u + ")");
            }
        }

        // "1m 20cm 5" gives values [1, 20, 5] and units [m, cm], which becomes [1, 20.5]. A
        // trailing part with a decimal point, as in "12m5.3", throws.
        if (valuesVector.size() >= 2 /* 2 numbers at least */  && valuesVector.size() == unitsVector.size() + 1 /* just one missing unit */) {
            // a trailing number without unit gives the decimals of the previous one, e.g. 12m5
            String lastValueStr = valuesVector.removeLast();
            if (lastValueStr.indexOf('.') >= 0)
                throw new NumberFormatException("Can't build Quantity : in 12.4m5 notation");
            String toUpdate = valuesVector.removeLast();
            valuesVector.addLast(toUpdate + '.' + lastValueStr);
        }

        /****** Build quantity *****/

        assert unitsVector.size() == 0 /* dimensionless */ || valuesVector.size() == unitsVector.size();

        // When the first part is negative, every later part is negated: "-1m 20cm" becomes -1 m
        // plus -20 cm, which is -1.2 m.
        LinkedList<BigDecimal> decimalsVector = new LinkedList<BigDecimal>();
        // following values take the sign of the first one
        boolean isNegative = false;
        for (int i = 0; i < valuesVector.size(); i++)  {
            BigDecimal d = new BigDecimal(valuesVector.get(i));
            if (i == 0)  {
                if (d.signum() < 0) 
                    isNegative = true;
            } else if (isNegative)
                d = d.negate();
            decimalsVector.add(d);
        }

        BigDecimal firstDecimal = decimalsVector.getFirst();
        // With no unit at all the number is dimensionless. Otherwise each decimal lines up with
        // unitsVector.get(i), which the merge above guarantees.
        Unit firstUnit = unitsVector.isEmpty() ? Unit.DIMENSIONLESS : unitsVector.getFirst();
        BigDecimalValue quantity = new BigDecimalValue(firstDecimal, firstUnit);

        for (int i = 1; i < decimalsVector.size(); i++) {
            BigDecimal d = decimalsVector.get(i);
            Unit u = unitsVector.get(i);
            BigDecimalValue q = new BigDecimalValue(d, u);
            // Each part is added onto the running total in reading order.
            quantity = quantity.addBD(q);
        }

        ParseValue pv = new ParseValue();
        pv.value = quantity;
        pv.endPosition = pos;
        return pv;
    }

    /**
     * The extractor skips leading and trailing whitespace, so only other leftover characters
     * throw: "1m x" throws naming "[x]".
     */
    public static BigDecimalValue parse(String text) throws NumberFormatException {
        ParseValue pv = ValueFormat.extractBigDecimalValue(text, 0);
        if (pv.endPosition != text.length())
            throw new NumberFormatException("Unexpected characters : [" + text.substring(pv.endPosition) + "]");
        return pv.value;
    }

    /**
     * Blank text gives EmptyValue.INSTANCE, ">x" a ValueMin, "<x" a ValueMax, "x-y" a ValueMinMax,
     * and anything else a single BigDecimalValue. Each form must use up the whole string, or a
     * NumberFormatException names what is left over.
     */
    public static AbstractValue parseAbstractValue(String text) {

        int pos = 0;
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;

        if (pos >= text.length()) { // only whitespaces found
            return EmptyValue.INSTANCE;
        }

        if ((pos < text.length() + 1) && text.charAt(pos) == '>') {
            ParseValue pv = extractBigDecimalValue(text, pos + 1);
            if (pv.endPosition != text.length())
                throw new NumberFormatException("Unexpected characters : [" + text.substring(pv.endPosition) + "]");
            return new ValueMin(pv.value);
        }
        if ((pos < text.length() + 1) && text.charAt(pos) == '<') {
            ParseValue pv = extractBigDecimalValue(text, pos + 1);
            if (pv.endPosition != text.length())
                throw new NumberFormatException("Unexpected characters : [" + text.substring(pv.endPosition) + "]");
            return new ValueMax(pv.value);
        }
        ParseValue pv1 = extractBigDecimalValue(text, pos);
        // A '-' where the first quantity stopped starts the upper bound, as in "2m - 3m"; a
        // leading '-' was already taken as the first value's sign. A '-' that is the last
        // character fails this test, so "2m-" throws as leftover. The ValueMinMax constructor
        // throws for bounds that are not homogeneous or are reversed.
        if (pv1.endPosition < (text.length() - 1) && text.charAt(pv1.endPosition) == '-') {
            ParseValue pv2 = extractBigDecimalValue(text, pv1.endPosition + 1);
            if (pv2.endPosition != text.length())
                throw new NumberFormatException("Unexpected characters : [" + text.substring(pv2.endPosition) + "]");
            return new ValueMinMax(pv1.value, pv2.value);
        }

        if (pv1.endPosition != text.length())
            throw new NumberFormatException("Unexpected characters : [" + text.substring(pv1.endPosition) + "]");

        return pv1.value;
    }
}
