/*
 * Callback that hands a background task's result, a success flag and an error message back to the
 * caller.
 */
package au.com.welmetix.stemsone.services;

public interface AsyncTaskListener<T> {
    void onCompleted(T result, boolean success, String errorMessage);
}
