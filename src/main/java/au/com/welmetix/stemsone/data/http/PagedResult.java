/*
 * Holds one page of a list reply: the status code, error text, page size, current page, total item
 * count and parsed items. make(json, responseClass) parses a JSON object body, and make(code,
 * error) records a failure that has no body. getItems never returns null, because the constructor
 * starts an empty list and the only replacement is a freshly built list.
 */
package au.com.welmetix.stemsone.data.http;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Structure for handling the response from various API.
 */
public class PagedResult<T extends JsonSerializable> {

    private int code;
    private String error;
    private int pageSize;
    private int currentPage;
    private int totalItems;

    private List<T> items;


    private PagedResult() {
        items = new ArrayList<>();
    }


    public static <T extends JsonSerializable> PagedResult<T> make(int code, String error) {
        PagedResult<T> result = new PagedResult<>();
        result.setCode(code);
        result.setError(error);
        return result;
    }

    public static <T extends JsonSerializable> PagedResult<T> make(String json, Class<T> responseClass) {

        PagedResult<T> result = new PagedResult<>();
        // OK is set first and is replaced by BAD_REQUEST when the body is empty or any parse step
        // fails.
        result.setCode(HttpStatusCodes.OK);

        if (json == null || json.isEmpty()) {
            result.setCode(HttpStatusCodes.BAD_REQUEST);
            result.setError("Invalid data");
            return result;
        }

        try {

            // Extract props.
            JSONObject response = new JSONObject(json);

            // pageSize.
            if (response.has("pageSize"))
                result.setPageSize(response.getInt("pageSize"));

            // currentPage.
            if (response.has("currentPage"))
                result.setCurrentPage(response.getInt("currentPage"));

            // totalItems.
            if (response.has("totalItems"))
                result.setTotalItems(response.getInt("totalItems"));

            // items.
            JSONArray itemsArr = response.optJSONArray("items");
            List<T> items = new ArrayList<>();

            // Try 'data' property.
            if (itemsArr == null)
                itemsArr = response.optJSONArray("data");

            // Convert each response item to {@code T}.
            if (itemsArr != null) {
                for (int i = 0; i <= itemsArr.length(); i++) {
                    JSONObject item = itemsArr.optJSONObject(i);
                    // Entries that are not JSON objects give null and are skipped, so [{"id":1},5]
                    // yields one item. Each object is turned back into text for setFromJson.
                    if (item != null) {
                        T itemObj = responseClass.newInstance();
                        itemObj.setFromJson(item.toString());
                        items.add(itemObj);
                    }
                }
            }

            result.setItems(items);

        } catch (Exception ex) {
            Utils.LogError(ex);
            result.setCode(HttpStatusCodes.BAD_REQUEST);
            result.setError(ex.getMessage());
        }

        return result;

    }


    public int getPageSize() {
        return pageSize;
    }

    private void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalItems() {
        return totalItems;
    }

    private void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public List<T> getItems() {
        return items;
    }

    private void setItems(List<T> items) {
        this.items = items;
    }

    public int getCode() {
        return code;
    }

    private void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    private void setError(String error) {
        this.error = error;
    }

    public boolean isError() {
        return code >= HttpStatusCodes.BAD_REQUEST || code == HttpStatusCodes.UNKNOWN;
    }


}
