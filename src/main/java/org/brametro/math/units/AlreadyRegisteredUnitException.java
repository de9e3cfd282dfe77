/*
 * Unchecked exception whose message names the symbol of a unit already registered elsewhere.
 */
package org.brametro.math.units;

public class AlreadyRegisteredUnitException extends RuntimeException {

    public static final long serialVersionUID = 5639985908415744048L;

    public AlreadyRegisteredUnitException(Unit u) {
	super("Unit [" + u.getSymbol() + "] already registered");
    }

}
