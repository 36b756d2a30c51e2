package au.com.welmetix.stemsone.data.http;

public final class HttpStatusCodes {

    /* Custom code for when the request fails without an HTTP status. */
    public static final int UNKNOWN             = -1;

    public static final int OK                  = 200;
    public static final int BAD_REQUEST         = 400;


}
