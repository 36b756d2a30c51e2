/*
 * Outcome of a sync: an error flag, an optional message and a list of items. It can only be built
 * through make, which sets all three fields.
 */
package au.com.welmetix.stemsone.business;

import java.util.ArrayList;
import java.util.List;

public class SyncResult<T> {
    private boolean hasErrors;

    private String error;

    /**
     * The empty list is only a default. make always replaces it with its argument, so calling make
     * with null data leaves getData returning null.
     */
    private List<T> data = new ArrayList<>();

    private SyncResult(){

    }

    /**
     * Returns a raw SyncResult. The flag and the message are stored separately, so a caller must
     * check hasError rather than whether the message is null.
     */
    public static <T> SyncResult make(boolean hasErrors, String error, List<T> data) {
        SyncResult<T> instance = new SyncResult<>();

        instance.setHasError(hasErrors);
        instance.setError(error);
        instance.setData(data);

        return instance;
    }

    public boolean hasError() {
        return this.hasErrors;
    }

    private void setHasError(boolean hasErrors) {
        this.hasErrors = hasErrors;
    }

    public String getError() {
        return this.error;
    }

    private void setError(String error) {
        this.error = error;
    }

    public List<T> getData() {
        return this.data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }


}
