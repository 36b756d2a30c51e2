package au.com.welmetix.stemsone.data.http;

/**
 * Content-Type header values. MULTIPART declares Boundary, the delimiter HttpProxy writes between
 * the parts of an upload.
 */
public class HttpContentTypes {
    public final static String Boundary  = "----StemsOneFormBoundary7MA4YWxkTrZu0gW";

    public final static String JSON      = "application/json";
    public final static String MULTIPART = "multipart/form-data; boundary=" + Boundary;
}
