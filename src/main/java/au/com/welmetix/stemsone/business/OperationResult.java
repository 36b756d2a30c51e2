/*
 * Immutable carrier for the outcome of an action: an error flag, an optional message and an
 * optional payload. It can only be built through the static make overloads, since the constructor
 * and setters are private.
 */
package au.com.welmetix.stemsone.business;

public final class OperationResult<T> {

    private boolean isError;

    private String error;

    private T data;

    private OperationResult() {}

    /**
     * Returns a raw OperationResult with null message and data; callers use it when only success
     * or failure matters.
     */
    public static OperationResult make(boolean isError)
    {
        return make(isError, null, null);
    }

    public static OperationResult make(boolean isError, String error)
    {
        return make(isError, error, null);
    }

    /**
     * All overloads end here. The flag is stored as given and is not derived from error, so
     * make(false, "x") is a success that carries a message.
     */
    public static <T> OperationResult<T> make(boolean isError, String error, T data)
    {
        OperationResult<T> o = new OperationResult<>();

        o.setError(error);
        o.setHasError(isError);
        o.setData(data);

        return o;
    }

    public boolean hasError() {
        return this.isError;
    }

    private void setHasError(boolean isError) {
        this.isError = isError;
    }

    public String getError() {
        return this.error;
    }

    private void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return this.data;
    }

    private void setData(T data) {
        this.data = data;
    }
}
