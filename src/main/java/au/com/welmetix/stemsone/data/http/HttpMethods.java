/*
 * Package-private constants naming the HTTP methods POST, GET and PUT.
 */
package au.com.welmetix.stemsone.data.http;

final class HttpMethods {
    final static String POST           = "POST";
    final static String GET            = "GET";
    final static String PUT            = "PUT";
}
