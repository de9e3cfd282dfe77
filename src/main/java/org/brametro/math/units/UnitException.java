package org.brametro.math.units;

/**
 * Used to report an error on an unit calculation like a multiply of an ampere with meter.
 */
public class UnitException extends RuntimeException {
	public static final long serialVersionUID = 5639985908415744048L;

	/**
	 * getName is called on both units to build the message.
	 */
	public UnitException(Unit u1, Unit u2) {
		super("Non homogeneous units : " + u1.getName() + " and " + u2.getName());
	}
}
