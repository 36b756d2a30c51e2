/*
 * Builds random lowercase alphanumeric strings of a given length.
 */
package utils;

public class MathUtils {

    private final static String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String random(int count) {
        StringBuilder builder = new StringBuilder();
        // A count of 0 returns an empty string.
        while (count-- != 0) {
            // Math.random() is below 1, so the index runs from 0 to 35 and stays within the
            // alphabet.
            int character = (int) (Math.random() * ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString().toLowerCase();
    }

}
