/*
 * Records whether a call succeeded, together with its error text, for calls whose body is not
 * needed. make sets success from the code: 200 gives true, while 404 or UNKNOWN give false.
 */
package au.com.welmetix.stemsone.data.http;

public class HttpResult {

    private boolean success;
    private String error;


    public static HttpResult make(int code, String error) {
        HttpResult result = new HttpResult();
        result.setError(error);
        result.setSuccess(code < HttpStatusCodes.BAD_REQUEST && code != HttpStatusCodes.UNKNOWN); // UNKNOWN indicates a failed request.
        return result;
    }


    public boolean isSuccess() {
        return success;
    }

    private void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    private void setError(String error) {
        this.error = error;
    }


}
