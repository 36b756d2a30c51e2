/*
 * Declares one method that renders an object as a single form string.
 */
package au.com.welmetix.stemsone.data.serialization;

public interface FormSerializable {
    String toForm();
}
