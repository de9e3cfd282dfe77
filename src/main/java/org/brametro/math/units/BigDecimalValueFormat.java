package org.brametro.math.units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formats BigDecimalValues in plain, scientific or pattern-based notation, followed by the unit symbol.
 */
public class BigDecimalValueFormat extends Format {

    /**
     * Does this format use scientific notation? if this is true then {@link #decimalFormat} is used.
     */
    private final boolean scientificFormat;

    /**
     * null for the plain format.
     */
    private final DecimalFormat decimalFormat;

    /**
     * Plain format that uses BigDecimal.toString().
     */
    public static BigDecimalValueFormat plain() {
        return new BigDecimalValueFormat(false);
    }

    /**
     * Scientific format that outputs values of the form 1.2345E3. This uses
     * RoundingMode.UNNECESSARY, i.e. no (inexact) rounding is performed.
     */
    public static BigDecimalValueFormat scientific() {
        return new BigDecimalValueFormat(true);
    }

    /**
     * Format using the given DecimalFormat pattern and symbols.
     */
    public static BigDecimalValueFormat pattern(String pattern, DecimalFormatSymbols symbols) {
        return new BigDecimalValueFormat(pattern, symbols);
    }

    public static BigDecimalValueFormat pattern(String pattern) {
        return new BigDecimalValueFormat(pattern, new DecimalFormatSymbols(Locale.US));
    }

    private BigDecimalValueFormat(boolean scientificFormat) {
        this.scientificFormat = scientificFormat;

        if (scientificFormat) {
            decimalFormat = new DecimalFormat("0.0E0", new DecimalFormatSymbols(Locale.US));
            // With UNNECESSARY, DecimalFormat throws ArithmeticException rather than round, so the
            // fraction digit count set per call must cover every digit.
            decimalFormat.setRoundingMode(RoundingMode.UNNECESSARY);
        } else {
            decimalFormat = null;
        }
    }

    private BigDecimalValueFormat(String pattern, DecimalFormatSymbols symbols) {
        this.scientificFormat = false; // is an "irrelevant" value in this case
        decimalFormat = new DecimalFormat(pattern, symbols);
    }

    /**
     *
     * @param obj
     *            MUST be a BigDecimalValue
     * @param toAppendTo
     * @param pos
     * @return
     * @throws IllegalArgumentException
     *             if {@code obj} is not a BigDecimalValue
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {

        if (!(obj instanceof BigDecimalValue)) {
            throw new IllegalArgumentException("Cannot format given Object as a BigDecimalValue");
        }
        final BigDecimalValue bdv = (BigDecimalValue) obj;

        // The field position spans the number and the unit symbol appended by this call.
        pos.setBeginIndex(toAppendTo.length());

        final Unit unit = bdv.getUnit();
        final String unitSymbol = unit.getSymbol();
        // Asking for the value's own unit returns its BigDecimal without conversion.
        final BigDecimal bd = bdv.bigDecimalValue(unit);
        toAppendTo.append(formatBigDecimal(bd));
        if (!unitSymbol.isEmpty()) {
            toAppendTo.append(' ').append(unit.getSymbol());
        }

        pos.setEndIndex(toAppendTo.length());
        return toAppendTo;
    }

    private String formatBigDecimal(BigDecimal bd) {
        if (scientificFormat) {

            // ensure (e.g.) 1.05 displays as "1.05E0"
            decimalFormat.setMinimumFractionDigits(bd.precision() - 1);

            // The minimum fraction digits stay set on this shared format until the next call, so
            // one instance must not format from several threads at once.
            return decimalFormat.format(bd);

        } else if (decimalFormat != null) {
            return decimalFormat.format(bd);
        } else {
            // BigDecimal.toString keeps exponent notation for a negative scale, e.g. 1E+3.
            return bd.toString();
        }
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        // Parsing is not supported; every parse call ends in this exception.
        throw new UnsupportedOperationException();
    }

}
