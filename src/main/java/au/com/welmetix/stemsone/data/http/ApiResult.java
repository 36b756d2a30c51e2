/*
 * Holds the outcome of an API call: a success flag, an error message and an optional typed
 * payload. Instances are built either directly from a flag and message or by parsing a JSON
 * response string. Parsed payloads are created by reflection through the item class and filled
 * with JsonSerializable.setFromJson. The setters are package-private, so only code in this package
 * fills results.
 */
package au.com.welmetix.stemsone.data.http;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResult<T extends JsonSerializable> {
    /**
     * Defaults to false, so a response without a "success" key reads as failure.
     */
    private boolean success;
    private String error;
    private T data;

    public static <T extends JsonSerializable>ApiResult<T> make(final boolean success, final String error) {
        final ApiResult<T> result = new ApiResult<>();
        result.setSuccess(success);
        result.setError(error);

        return result;
    }

    static <T extends JsonSerializable> ApiResult<T> make(final boolean success, final String error, final T data) {
        final ApiResult<T> result = new ApiResult<>();
        result.setSuccess(success);
        result.setError(error);
        result.setData(data);

        return result;
    }

    /**
     * Null or empty input gives a failure with "Invalid data" and no payload.
     */
    static <T extends JsonSerializable> ApiResult<T> make(final String data, final Class<T> itemClass) {
        final ApiResult<T> result = new ApiResult<>();

        if (data == null || data.isEmpty()) {
            result.setSuccess(false);
            result.setError("Invalid data");
            return result;
        }

        try {
            JSONObject obj = new JSONObject(data);

            if (obj.has("success")) {
                result.setSuccess(obj.getBoolean("success"));
            }

            if (obj.has("error")) {
                result.setError(obj.getString("error"));
            }

            // Read after "error", so the first entry of a non-empty "errors" array overrides it;
            // {"error":"a","errors":["b"]} yields "b".
            if (obj.has("errors")) {
                JSONArray arr = obj.getJSONArray("errors");
                if (arr.length() > 0) {
                    result.setError(arr.getString(0));
                }
            }

            if (obj.has("data")) {
                JSONObject jsonData = obj.getJSONObject("data");
                // itemClass needs an accessible no-argument constructor; a failure here lands in
                // the catch below.
                T _data = itemClass.newInstance();
                _data.setFromJson(jsonData.toString());
                result.setData(_data);
            }

            // Parsed after "data", so when both keys exist the "state" object replaces the
            // payload.
            if (obj.has("state")) {
                JSONObject jsonData = obj.getJSONObject("state");
                T _data = itemClass.newInstance();
                _data.setFromJson(jsonData.toString());
                result.setData(_data);
            }

        } catch (Exception er) {
            // Any parse or reflection failure marks the result failed with the exception message,
            // keeping fields set before the failure.
            Utils.LogError(er);
            result.setSuccess(false);
            result.setError(er.getMessage());
        }

        return result;
    }

    public ApiResult() {
        super();
    }

    public boolean isSuccess() {
        return success;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    void setData(T data) {
        this.data = data;
    }
}
