package au.com.welmetix.stemsone.data.http;

/**
 * Headers for one HttpProxy request. A new instance sends and accepts JSON, with no token and no
 * company context (companyId 0).
 */
public class HttpRequestOptions {

    private String contentType = HttpContentTypes.JSON;
    private String accept = HttpAccepts.JSON;
    private String token;
    private int companyId;

    public HttpRequestOptions() {

    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
