/*
 * Reports text that could not be parsed entirely as one unit.
 */
package org.brametro.math.units;

public class UnknowUnitException extends IllegalArgumentException {

	public UnknowUnitException(String s) {
		super("Unknown unit : [" + s + "]");
	}

}
