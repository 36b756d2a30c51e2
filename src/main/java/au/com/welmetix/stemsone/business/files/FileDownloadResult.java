/*
 * Carries the outcome of one download as an error flag, an error message and a stored file name.
 * The constructor and setters are private, so make is the only way to fill an instance and its
 * values never change after that.
 */
package au.com.welmetix.stemsone.business.files;

public class FileDownloadResult {

    private boolean isError;
    private String error;
    private String uri;

    private FileDownloadResult()
    {

    }

    /**
     * downloadFile passes (true, message, null) on failure and (false, null, file name) on
     * success.
     */
    public static FileDownloadResult make( boolean hasError, String error, String uri )
    {
        FileDownloadResult result = new FileDownloadResult();
        result.setError( error );
        result.setHasError( hasError );
        result.setUri( uri );

        return result;
    }

    public boolean hasError() {
        return isError;
    }

    private void setHasError(boolean error) {
        isError = error;
    }

    public String getError() {
        return error;
    }

    private void setError(String error) {
        this.error = error;
    }

    public String getUri() {
        return uri;
    }

    private void setUri(String uri) {
        this.uri = uri;
    }
}
