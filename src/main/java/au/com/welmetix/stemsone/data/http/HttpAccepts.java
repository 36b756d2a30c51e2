/*
 * Holds the standard JSON media type string for HTTP requests.
 */
package au.com.welmetix.stemsone.data.http;

public class HttpAccepts {
    public final static String JSON     = "application/json";
}
