/*
 * Accumulates a product of units raised to rational powers, keyed by unit in a HashMap, so
 * repeated units merge by adding their exponents. Passing power -1 to addFactor or addFactors
 * divides by the given factors, and NamedUnit uses addFactors to expand its definition into base
 * units. Read methods copy the map into fresh Factor sets, so changing those sets leaves this
 * object untouched.
 */
package org.brametro.math.units;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.math.Rational;

public class Factors implements Serializable {
  public static final long serialVersionUID = 5639985908415744048L;
  public static final Factors EMPTY = new Factors();
  private final Map<Unit, Rational> map = new HashMap<Unit, Rational>();

  public Factors() {
  }

  public Factors(Factor f) {
    this();
    addFactor(f, Rational.ONE);
  }
  public Factors(Factor[] array) {
    this();
    for (int i = 0; i < array.length; i++) {
      addFactor(array[i], Rational.ONE);
    }
  }

  public final void addFactor(Factor f, Rational power) {
    Unit u = f.getUnit();
    Rational oldPower = map.get(u);
    if (oldPower == null) {
      // A first occurrence is stored with its scaled power as it is; only a merged sum that
      // reaches zero removes the entry.
      Rational factorPower = f.getPower().mult(power);
      map.put(u, factorPower);
    } else {
      // Example: with m^2 present, adding m^1 at power -2 gives 2 + (1 * -2) = 0, so m is removed
      // and the map ends up empty.
      Rational newPower = oldPower.plus(f.getPower().mult(power));
      if (newPower.isZero()) {
        map.remove(u);
      } else {
        map.put(u, newPower);
      }
    }
  }
  public void addFactors(Factors factors, Rational power) {
    for (Factor f: factors.getFactors()) {
      addFactor(f, power);
    }
  }

  public void removeFactor(Factor f) {
    // Drops the unit whatever its current power; the factor's own power is ignored.
    map.remove(f.getUnit());
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (! (o instanceof Factors)) return false;
    Factors other = (Factors) o;
    // Compares the unit-to-power maps, so the order in which factors were added does not matter.
    return map.equals(other.map);
  }

  @Override
  public int hashCode() {
    return map.hashCode();
  }

  public Set<Factor> getFactors() {
    Set<Factor> set = new HashSet<Factor>();
    for (Map.Entry<Unit, Rational> en : map.entrySet()) {
      Unit unit = en.getKey();
      Rational power = en.getValue();
      set.add(new Factor(unit, power));
    }
    return set;
  }
  public SortedSet<Factor> getSortedFactors() {
    // Sorted by Factor.compareTo, that is by unit symbol, whereas getFactors has no defined order.
    SortedSet<Factor> set = new TreeSet<Factor>();
    for (Map.Entry<Unit, Rational> en : map.entrySet()) {
      Unit unit = en.getKey();
      Rational power = en.getValue();
      set.add(new Factor(unit, power));
    }
    return set;
  }
  @Deprecated
  public SortedSet<Factor> getPositiveFactors() {
    SortedSet<Factor> result = new TreeSet<Factor>();
    for (Map.Entry<Unit, Rational> en : map.entrySet()) {
      Unit unit = en.getKey();
      Rational power = en.getValue();
      if (power.signum() > 0) {
        result.add(new Factor(unit, power));
      }
    }
    return result;
  }
  @Deprecated
  public SortedSet<Factor> getNegativeFactors() {
    SortedSet<Factor> result = new TreeSet<Factor>();
    for (Map.Entry<Unit, Rational> en : map.entrySet()) {
      Unit unit = en.getKey();
      Rational power = en.getValue();
      if (power.signum() < 0) {
        result.add(new Factor(unit, power));
      }
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Factors[");
    int i = 0;
    // Follows HashMap iteration, so the order of the text is unspecified; a power of one is
    // written without ^.
    for (Map.Entry<Unit, Rational> en : map.entrySet()) {
      Unit unit = en.getKey();
      Rational power = en.getValue();
      if (i > 0) {
        sb.append('.');
      }
      sb.append(unit.getSymbol());
      if (! power.isOne()) {
        sb.append('^');
        sb.append(power);
      }
      i++;
    }
    sb.append(']');
    return sb.toString();
  }
}
