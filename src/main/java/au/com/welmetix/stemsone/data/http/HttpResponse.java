/*
 * Holds one request outcome: a status code, an error message and the parsed body. HttpProxy builds
 * it through make, and on every failure path it passes null data, so getData only returns a value
 * after a successful parse.
 */
package au.com.welmetix.stemsone.data.http;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;

public class HttpResponse<T extends JsonSerializable> {

    private int code;
    private String error;
    private T data;


    /**
     * Package-private and raw-typed so that readError can return it for any T; data stays null.
     */
    static <T extends JsonSerializable> HttpResponse make(int code, String error) {
        HttpResponse<T> response = new HttpResponse<>();
        response.setCode(code);
        response.setError(error);
        return response;
    }

    public static <T extends JsonSerializable> HttpResponse<T> make(int code, String error, T data) {

        HttpResponse<T> response = new HttpResponse<>();
        response.setCode(code);
        response.setError(error);
        response.setData(data);

        return response;

    }


    public int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    private void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    void setData(T data) {
        this.data = data;
    }

    /**
     * True for 400 and above, and for UNKNOWN (-1), the code of a request that failed without an
     * HTTP status.
     */
    public boolean isError() {
        return code >= HttpStatusCodes.BAD_REQUEST || code == HttpStatusCodes.UNKNOWN;
    }


}
