/*
 * Keeps the one registry of units for the application and parses unit expressions against it. The
 * first getInstance call builds the registry from the resource bundle: each entry is registered
 * under its symbol and name, and so is each prefixed variant, while its allowed and preferred
 * prefixes are recorded under the unscaled unit. Parsing is recursive descent:
 * extractFactorsMultDivide calls extractFactorsExponent, which calls extractFactorsSymbol and
 * extractFactorsRational. Each step returns the factors it read and the index just past them, and
 * a step that reads nothing returns its start index unchanged.
 */
package org.brametro.math.units;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.brametro.math.Rational;

/**
 * List and finds all Unit instances. Works as the storage place of all the instances of the class Unit. Units store units
 * in a HashMap for quick access to the units. Units class also has a singleton unique instance to model the only one
 * possible set of units in a running application. The units are loaded from a resource bundle whose keys are
 * base.symbol=name[,prefixes] for base units and derived.symbol=name,coefficient,factors[,prefixes] for derived units.
 * Prefixes are separated by '|'; a prefix in parentheses is allowed but not preferred.
 */
public class Units {

	private static final Logger logger = Logger.getLogger(Units.class);

	/**
	 * Result of extractUnit: unitStrLength is how many leading characters of the text were used to
	 * build unit.
	 */
	public static class ParseUnit {
		Unit unit;
		int unitStrLength;
	}

	/**
	 * Partial parse result; iStr equal to the start index means nothing was consumed and factors
	 * is empty.
	 */
	private static class ParseFactors {
		Factors factors;
		int iStr;

		public ParseFactors(int iStr) {
			this(new Factors(), iStr);
		}

		/**
		 * Starts from the single factor u to the power 1.
		 */
		public ParseFactors(Unit u, int iStr) {
			this(new Factors(new Factor(u, 1)), iStr);
		}

		public ParseFactors(Factors factors, int iStr) {
			this.factors = factors;
			this.iStr = iStr;
		}
	}

	/**
	 * A parsed exponent and the index just past its text.
	 */
	private static class ParseRational {
		Rational rational;
		int iStr;

		public ParseRational(Rational rational, int iStr) {
			this.rational = rational;
			this.iStr = iStr;
		}
	}

	/**
	 * A prefix read from a definition; preferred is false when the prefix was written in
	 * parentheses.
	 */
	private static class ParsePrefix {
		private final Prefix prefix;
		private final boolean preferred;

		public ParsePrefix(Prefix prefix, boolean preferred) {
			this.prefix = prefix;
			this.preferred = preferred;
		}

		public static ParsePrefix[] allPreferred(Prefix[] prefixes) {
			ParsePrefix[] r = new ParsePrefix[prefixes.length];
			for (int i = 0; i < r.length; i++) {
				r[i] = new ParsePrefix(prefixes[i], true);
			}
			return r;
		}

		public Prefix getPrefix() {
			return prefix;
		}

		public boolean isPreferred() {
			return preferred;
		}
	}

	public static boolean isUnitOperator(char ch) {
		return ((ch == '*') || (ch == '/') || (ch == '-') || (ch == '^') || (ch == '(') || (ch == ')'));
	}

	/**
	 * Both the micro sign U+00B5 and Greek mu U+03BC are accepted, matching the normalisation
	 * applied to symbols.
	 */
	public static boolean isUnitCharacter(char ch) {
		return Character.isLetter(ch) || (ch == '\'') || (ch == '"') || (ch == '\u00b5') || (ch == '\u03bc')
				|| (ch == '\u20ac') // euro
				|| (ch == '%') || (ch == '\u00b0') // degree
				|| (ch == '\u00C5') // Angstroem
				|| (ch == '#');
	}

	private static Units instance;

	/**
	 * When several units share a name, the first one registered keeps it.
	 */
	private final Map<String, Unit> m_unitsNamesMap = new HashMap<>();
	/**
	 * Keys have the micro sign replaced by Greek mu, so both spellings of a symbol find the same
	 * unit.
	 */
	private final Map<String, Unit> m_unitsSymbolsMap = new HashMap<>();
	/**
	 * Keyed by unscaled unit; each registered unit's set also holds Prefix.EMPTY.
	 */
	private final Map<Unit, SortedSet<Prefix>> unitsAllowedPrefixes = new HashMap<>();
	private final Map<Unit, SortedSet<Prefix>> unitsPreferredPrefixes = new HashMap<>();
	/**
	 * Only the units registered through loadResource are added here; the public register methods
	 * pass false.
	 */
	private final Set<Unit> wellKnownUnits = new HashSet<>();

	private static final String UNITS_RESOURCE = "org.brametro.math.units.units";

	private Units() {
		loadResource();
	}

	/**
	 * Keys are sorted, so every "base." key is registered before any "derived." key, and base
	 * units exist before derived factors refer to them. Derived units that refer to other derived
	 * units depend on the alphabetical order of their symbols. A missing bundle leaves the
	 * registry empty, and any other key prefix stops loading with an exception.
	 */
	private void loadResource() {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(UNITS_RESOURCE);
			SortedSet<String> keys = new TreeSet<>(Collections.list(bundle.getKeys()));
			for (String key : keys) {
				if (key.startsWith("base.")) {
					String symbol = key.substring("base.".length());
					String definition = bundle.getString(key);
					logger.debug("register " + key);
					registerBaseUnit(symbol, definition, true);
				} else if (key.startsWith("derived.")) {
					String symbol = key.substring("derived.".length());
					String definition = bundle.getString(key);
					logger.debug("register " + key);
					registerDerivedUnit(symbol, definition, true);
				} else {
					throw new RuntimeException("Unexpected key [" + key + "]");
				}
			}
		} catch (MissingResourceException e) {
		}
	}

	/**
	 * Splits on '|'; for "A|B|(C)", A and B come back preferred and C not preferred. Each name
	 * must be accepted by Prefix.valueOf.
	 */
	private static ParsePrefix[] parsePrefixes(String text) {
		text = text.trim();
		if (text.length() <= 0) {
			return new ParsePrefix[0];
		}
		List<ParsePrefix> result = new ArrayList<>();
		StringTokenizer st = new StringTokenizer(text, "|");
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim();
			boolean preferred = true;
			if (name.startsWith("(") && name.endsWith(")")) {
				preferred = false;
				name = name.substring(1, name.length() - 1);
			}
			Prefix prefix = Prefix.valueOf(name);
			result.add(new ParsePrefix(prefix, preferred));
		}
		return result.toArray(new ParsePrefix[0]);
	}

	/**
	 * The definition is "name[,prefixes]", and tokens after the second are ignored.
	 * StringTokenizer skips empty tokens, so a blank or all-comma definition yields zero tokens
	 * and is rejected.
	 */
	private Unit registerBaseUnit(String symbol, String definition, boolean wellKnownUnit) {
		String name = null;
		ParsePrefix[] prefixes = new ParsePrefix[0];
		StringTokenizer st = new StringTokenizer(definition, ",");
		int iToken = 0;
		while (st.hasMoreTokens()) {
			switch (iToken) {
			case 0:
				name = st.nextToken().trim();
				break;
			case 1:
				prefixes = parsePrefixes(st.nextToken());
				break;
			default:
				break;
			}
			iToken++;
		}
		if (iToken < 1) {
			throw new RuntimeException("name must be specified for [" + symbol + "]");
		}
		Unit baseUnit = new BaseUnit(name, symbol);
		register(baseUnit, prefixes, true);
		return baseUnit;
	}

	/**
	 * Every given prefix is stored as preferred, and the unit is not marked well known.
	 */
	public Unit registerBaseUnit(String symbol, String name, Prefix... prefixes) {
		Unit baseUnit = new BaseUnit(name, symbol);
		register(baseUnit, ParsePrefix.allPreferred(prefixes), false);
		return baseUnit;
	}

	/**
	 * The coefficient goes to the BigDecimal constructor, so malformed text throws
	 * NumberFormatException.
	 */
	public Unit registerDerivedUnit(String symbol, String name, String coeff, String baseUnit, Prefix... prefixes) {
		ParseFactors pr = extractFactors(baseUnit);
		Unit derivedUnit = new NamedUnit(name, symbol, new BigDecimal(coeff), pr.factors);
		register(derivedUnit, ParsePrefix.allPreferred(prefixes), false);
		return derivedUnit;
	}

	/**
	 * The definition is "name,coefficient,factors[,prefixes]". Because empty tokens are skipped,
	 * "n,,2,a" reads 2 as the coefficient and a as the factors, and the count checks report the
	 * first field missing from the end.
	 */
	private Unit registerDerivedUnit(String symbol, String definition, boolean wellKnownUnit) {
		String name = null;
		String coeffStr = null;
		String factorsStr = null;
		ParsePrefix[] prefixes = new ParsePrefix[0];
		StringTokenizer st = new StringTokenizer(definition, ",");
		int iToken = 0;
		while (st.hasMoreTokens()) {
			switch (iToken) {
			case 0:
				name = st.nextToken().trim();
				break;
			case 1:
				coeffStr = st.nextToken().trim();
				break;
			case 2:
				factorsStr = st.nextToken().trim();
				break;
			case 3:
				prefixes = parsePrefixes(st.nextToken());
				break;
			default:
				break;
			}
			iToken++;
		}
		if (iToken < 1) {
			throw new RuntimeException("name must be specified for [" + symbol + "]");
		}
		if (iToken < 2) {
			throw new RuntimeException("coefficient must be specified for [" + symbol + "]");
		}
		if (iToken < 3) {
			throw new RuntimeException("factors must be specified for [" + symbol + "]");
		}
		BigDecimal coeff;
		try {
			coeff = new BigDecimal(coeffStr);
		} catch (NumberFormatException e) {
			throw new RuntimeException("Bad coefficient [" + coeffStr + "] defining [" + symbol + "]", e);
		}
		ParseFactors pr = extractFactors(factorsStr);
		if (pr.factors == null) {
			throw new RuntimeException("Cannot parse factors [" + factorsStr + "] defining [" + symbol + "]");
		}
		Unit derivedUnit = new NamedUnit(name, symbol, coeff, pr.factors);
		register(derivedUnit, prefixes, wellKnownUnit);
		return derivedUnit;
	}

	/**
	 * Registers the unprefixed unit with EMPTY as a preferred prefix, then each prefixed unit
	 * built by Prefix.unit. A duplicate symbol throws partway through, and the units registered
	 * before it stay in the maps.
	 */
	private void register(Unit u, ParsePrefix[] prefixes, boolean wellKnownUnit) {
		register(u, wellKnownUnit);
		registerScaledUnit(u, new ParsePrefix(Prefix.EMPTY, true));
		for (int i = 0; i < prefixes.length; i++) {
			register(prefixes[i].getPrefix().unit(u), wellKnownUnit);
			registerScaledUnit(u, prefixes[i]);
		}
	}

	/**
	 * putIfAbsent both tests for and stores the symbol in one step, so a second unit with the same
	 * normalised symbol is rejected and the first one is kept.
	 */
	private void register(Unit u, boolean wellKnownUnit) {
		String safeSymbol = u.getSymbol();
		safeSymbol = safeSymbol.replace('\u00b5', '\u03bc');
		Unit alreadyRegistered = m_unitsSymbolsMap.putIfAbsent(safeSymbol, u);
		if (alreadyRegistered != null) {
			throw new AlreadyRegisteredUnitException(u);
		}
		if (!m_unitsNamesMap.containsKey(u.getName())) {
			m_unitsNamesMap.put(u.getName(), u);
		}
		if (wellKnownUnit) {
			wellKnownUnits.add(u);
		}
	}

	/**
	 * Uses the same micro-to-mu normalisation as register, and an unknown symbol throws
	 * IllegalArgumentException.
	 */
	public Unit getFromSymbol(String symbol) {
		symbol = symbol.replace('\u00b5', '\u03bc');
		Unit u = m_unitsSymbolsMap.get(symbol);
		if (u == null) {
			throw new IllegalArgumentException("Unknown unit [" + symbol + "]");
		}
		return u;
	}

	/**
	 * Created on the first call, and its constructor loads the whole bundle.
	 */
	public static Units getInstance() {
		if (instance == null) {
			instance = new Units();
		}
		return instance;
	}

	public boolean isWellKnownUnit(Unit u) {
		return wellKnownUnits.contains(u);
	}

	/**
	 * Requires the parse to use the whole text: if only "a" of "a%" is read, 1 differs from 2 and
	 * UnknowUnitException is thrown. Empty text gives 0 equal to 0 and returns DIMENSIONLESS.
	 */
	public Unit parseUnit(String text) {
		ParseUnit pu = extractUnit(text);
		if (pu.unitStrLength != text.length()) {
			throw new UnknowUnitException(text);
		}
		return pu.unit;
	}

	/**
	 * Building with coefficient 1 means a lone factor to the power 1 returns the registered unit
	 * itself. A leading "1" alone consumes one character with no factors, and buildUnit then
	 * returns DIMENSIONLESS.
	 */
	public ParseUnit extractUnit(String text) {
		ParseUnit result = new ParseUnit();
		ParseFactors pr = extractFactors(text);
		if ((pr.factors == null) || (pr.iStr == 0)) {
			result.unit = Unit.DIMENSIONLESS;
			result.unitStrLength = 0;
		} else {
			result.unit = Unit.buildUnit(BigDecimal.ONE, pr.factors);
			result.unitStrLength = pr.iStr;
		}
		return result;
	}

	// private parsing implementation

	private ParseFactors extractFactors(String text) {
		return extractFactorsMultDivide(text, 0);
	}

	/**
	 * '*' takes one exponent term but '/' recurses into the rest of the text, so "a/b*c" reads as
	 * a with b^-1 and c^-1. If no operand follows an operator, lhs is returned with its index
	 * still on the operator, which leaves that character for the caller.
	 */
	private ParseFactors extractFactorsMultDivide(String text, int iStr) {
		ParseFactors lhs = extractFactorsExponent(text, iStr);
		boolean need_more = lhs.iStr > iStr;
		iStr = lhs.iStr;
		while ((iStr < text.length()) && need_more) {
			switch (text.charAt(iStr)) {
			case '*':
				++iStr;
				ParseFactors rhs = extractFactorsExponent(text, iStr);
				if (rhs.iStr == iStr) {
					return lhs;
				} else {
					iStr = rhs.iStr;
					ParseFactors r = new ParseFactors(iStr);
					r.factors.addFactors(lhs.factors, Rational.ONE);
					r.factors.addFactors(rhs.factors, Rational.ONE);
					lhs = r;
				}
				break;
			case '/':
				++iStr;
				rhs = extractFactorsMultDivide(text, iStr);
				if (rhs.iStr == iStr) {
					return lhs;
				} else {
					iStr = rhs.iStr;
					ParseFactors r = new ParseFactors(iStr);
					r.factors.addFactors(lhs.factors, Rational.ONE);
					r.factors.addFactors(rhs.factors, Rational.ONE.neg());
					lhs = r;
				}
				break;
			default:
				need_more = false;
				break;
			}
		}
		return lhs;
	}

	/**
	 * Each '^' scales the powers read so far, so "a^2^3" gives a to the power 6. A '^' with no
	 * number after it ends parsing at the '^'.
	 */
	private ParseFactors extractFactorsExponent(String text, int iStr) {
		ParseFactors lhs = new ParseFactors(iStr);
		ParseFactors op = extractFactorsSymbol(text, iStr);
		if (op.iStr <= iStr) {
			return lhs;
		} else {
			lhs.factors.addFactors(op.factors, Rational.ONE);
			lhs.iStr = op.iStr;
			iStr = lhs.iStr;
		}
		boolean need_more = true;
		while ((iStr < text.length()) && need_more) {
			switch (text.charAt(iStr)) {
			case '^':
				++iStr;
				ParseRational rhs = extractFactorsRational(text, iStr);
				if (rhs.iStr == iStr) {
					return lhs;
				} else {
					iStr = rhs.iStr;
					ParseFactors r = new ParseFactors(iStr);
					r.factors.addFactors(lhs.factors, rhs.rational);
					lhs = r;
				}
				break;
			default:
				need_more = false;
				break;
			}
		}
		return lhs;
	}

	/**
	 * A '(' with no matching ')' falls back to symbol matching at the '('. Substrings are tried
	 * longest first, so if both "ab" and "a" are registered, "ab" is read as one symbol. A '1' is
	 * accepted as an empty factor only at index 0, so "1/s" parses as s^-1.
	 */
	private ParseFactors extractFactorsSymbol(String text, int iStr) {
		// try to match parens
		if ((iStr < text.length()) && (text.charAt(iStr) == '(')) {
			int save = iStr;
			++iStr;
			ParseFactors result = extractFactorsMultDivide(text, iStr);
			iStr = result.iStr;
			if (iStr < text.length() && text.charAt(iStr) == ')') {
				++result.iStr;
				return result;
			}
			iStr = save;
		}
		for (int testLength = text.length() - iStr; testLength > 0; --testLength) {
			String testStr = text.substring(iStr, iStr + testLength);
			testStr = testStr.replace('\u00b5', '\u03bc');
			Unit u = m_unitsSymbolsMap.get(testStr);
			if (u != null) {
				return new ParseFactors(u, iStr + testLength);
			}
		}
		if ((iStr == 0) && (iStr < text.length()) && (text.charAt(iStr) == '1')) {
			return new ParseFactors(iStr + 1);
		} else {
			return new ParseFactors(iStr);
		}
	}

	/**
	 * Digits and '-' form one run for Integer.parseInt, so "-1/2" gives Rational(-1,2), and a run
	 * like "2-" throws NumberFormatException. With no denominator digits, as in "a^3/b", the index
	 * stops at the '/', which the caller then treats as division. "a^2/3", however, gives a^(2/3).
	 */
	private ParseRational extractFactorsRational(String text, int iStr) {
		int skip = iStr;
		while ((skip < text.length()) && (Character.isDigit(text.charAt(skip)) || (text.charAt(skip) == '-'))) {
			++skip;
		}
		if (skip == iStr) {
			return new ParseRational(Rational.ZERO, iStr);
		}
		int num = Integer.parseInt(text.substring(iStr, skip));
		int iEndNum = skip;
		if ((skip < text.length()) && (text.charAt(skip) == '/')) {
			++skip;
			int beginDenom = skip;
			while ((skip < text.length()) && (Character.isDigit(text.charAt(skip)) || (text.charAt(skip) == '-'))) {
				++skip;
			}
			if (beginDenom < skip) {
				int denom = Integer.parseInt(text.substring(beginDenom, skip));
				return new ParseRational(new Rational(num, denom), skip);
			}
		}
		return new ParseRational(new Rational(num), iEndNum);
	}

	/**
	 * Sets are created on first use, and a prefix that is not preferred goes only into the allowed
	 * set.
	 */
	private void registerScaledUnit(Unit unscaledUnit, ParsePrefix prefix) {
		SortedSet<Prefix> allowedPrefixes = unitsAllowedPrefixes.get(unscaledUnit);
		if (allowedPrefixes == null) {
			unitsAllowedPrefixes.put(unscaledUnit, allowedPrefixes = new TreeSet<>());
		}
		allowedPrefixes.add(prefix.getPrefix());
		if (prefix.isPreferred()) {
			SortedSet<Prefix> preferredPrefixes = unitsPreferredPrefixes.get(unscaledUnit);
			if (preferredPrefixes == null) {
				unitsPreferredPrefixes.put(unscaledUnit, preferredPrefixes = new TreeSet<>());
			}
			preferredPrefixes.add(prefix.getPrefix());
		}
	}

	/**
	 * Returns the registry's own set when one exists; otherwise it returns a new set holding only
	 * EMPTY.
	 */
	public SortedSet<Prefix> getAllowedPrefixes(Unit unscaledUnit) {
		SortedSet<Prefix> r = unitsAllowedPrefixes.get(unscaledUnit);
		if (r != null) {
			return r;
		} else {
			return new TreeSet<>(Collections.singleton(Prefix.EMPTY));
		}
	}

	/**
	 * Same lookup as getAllowedPrefixes, but only prefixes marked preferred at registration are
	 * included.
	 */
	public SortedSet<Prefix> getPreferredPrefixes(Unit unscaledUnit) {
		SortedSet<Prefix> r = unitsPreferredPrefixes.get(unscaledUnit);
		if (r != null) {
			return r;
		} else {
			return new TreeSet<>(Collections.singleton(Prefix.EMPTY));
		}
	}

}
