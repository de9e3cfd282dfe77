package org.brametro.math;

/**Interface for Serializable classes (Marker interface for Serializable
 * classes)
 * @todo Can't make it standard Serializable interface. Only standard solution
 *       is adding javadoc information about SERIAL_VERSION_UID for classes that
 *       implement this interface.
 * @todo For classes that implement this interface, add a static final long
 *       SERIAL_VERSION_UID field.*/
public interface NEAMathSerializable
{
   /**
    * DoubleRange uses this same number as its serialVersionUID.
    */
   public static final long SERIAL_VERSION_UID = 5639985908415744048L;
}
