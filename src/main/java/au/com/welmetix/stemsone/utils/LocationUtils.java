/*
 * Default latitude and longitude, both 0.0, kept as shared named constants.
 */
package au.com.welmetix.stemsone.utils;

public class LocationUtils {

    public static final double DEFAULT_LATITUDE = 0.0;
    public static final double DEFAULT_LONGITUDE = 0.0;
}
