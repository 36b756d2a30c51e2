/*
 * Holds a list response as a status code, error message and items. One factory builds it directly
 * from a code and message; the other parses a JSON array string into one T per object element
 * using reflection and setFromJson. isError classifies the code, treating 400 and above or -1 as
 * failure.
 */
package au.com.welmetix.stemsone.data.http;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArrayResponse<T extends JsonSerializable> {
    private int code;
    private String error;
    /**
     * Starts empty, so a failed parse leaves an empty list rather than null.
     */
    private List<T> items = new ArrayList<>();

    private ArrayResponse() {
    }

    public static <T extends JsonSerializable>ArrayResponse<T> make(final int code, final String error) {
        final ArrayResponse<T> response = new ArrayResponse<>();
        response.setCode(code);
        response.setError(error);

        return response;
    }

    public static <T extends JsonSerializable>ArrayResponse<T> make(final String data, final Class<T> itemClass) {
        final ArrayResponse<T> result = new ArrayResponse<>();
        // Assumes success; invalid input or a parse failure changes the code to 400.
        result.setCode(200);

        if (data == null || data.isEmpty()) {
            result.setCode(400);
            result.setError("Invalid data");
            return result;
        }

        List<T> _items = new ArrayList<>();

        try {
            JSONArray obj = new JSONArray(data);

            if (obj.length() > 0) {

                for (int i = 0; i < obj.length(); i++) {
                    // optJSONObject returns null for non-object elements, which are skipped;
                    // [{},1] gives one item.
                    JSONObject jsonData = obj.optJSONObject(i);

                    if (jsonData != null) {
                        T _data = itemClass.newInstance();
                        _data.setFromJson(jsonData.toString());
                        _items.add(_data);
                    }
                }
            }

            // Set only after every element parsed; an exception leaves the initial empty list.
            result.setItems(_items);

        } catch (Exception er) {
            Utils.LogError(er);
            result.setCode(400);
            result.setError(er.getMessage());
        }

        return result;
    }

    public int getCode() {
        return code;
    }

    private void setCode(int code) {
        this.code = code;
    }

    public boolean isError() {
        // For example, 200 and 0 give false, while 404 and -1 give true.
        return (code >= 400 || code == -1);
    }

    public String getError() {
        return error;
    }

    private void setError(String error) {
        this.error = error;
    }

    public List<T> getItems() {
        return items;
    }

    private void setItems(List<T> items) {
        this.items = items;
    }

}
