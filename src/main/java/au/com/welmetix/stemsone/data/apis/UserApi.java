/*
 * Talks to the accounts API, whose base URI comes from StemsAccountsConfig rather than the main
 * API config. It fetches the current user, lists or searches the user's companies, and uploads a
 * new profile picture. Each method loads the session and returns a 400 invalid-session result
 * without a network call when the session is not valid. Otherwise it sends the access token
 * through a new HttpProxy. Unlike the company-scoped APIs, no company id is set and no company
 * context is checked.
 */
package au.com.welmetix.stemsone.data.apis;

import android.content.Context;
import android.net.Uri;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.auth.User;
import au.com.welmetix.stemsone.business.auth.UserCompany;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.business.users.UserPhoto;
import au.com.welmetix.stemsone.config.StemsAccountsConfig;
import au.com.welmetix.stemsone.data.http.HttpAccepts;
import au.com.welmetix.stemsone.data.http.HttpContentTypes;
import au.com.welmetix.stemsone.data.http.HttpProxy;
import au.com.welmetix.stemsone.data.http.HttpRequestOptions;
import au.com.welmetix.stemsone.data.http.HttpResponse;
import au.com.welmetix.stemsone.data.http.PagedResult;
import au.com.welmetix.stemsone.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

public final class UserApi {
    Context context ;
    /**
     * Read once in the constructor; every URI here is built on its accounts base URI.
     */
    StemsAccountsConfig config;

    public UserApi(Context context) {
        this.context = context;
        this.config = StemsAccountsConfig.get(context);

    }

    /**
     * Returns the signed-in user from /users/me; the invalid-session result carries a null body.
     */
    public HttpResponse<User> getCurrentUser() {

        // get the session context
        SessionContext session = SessionContext.load(this.context);
        if (!session.isValid()) {
            return HttpResponse.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session), null);
        }

        HttpRequestOptions options = new HttpRequestOptions();
        options.setContentType(null);
        options.setAccept(HttpAccepts.JSON);
        options.setToken(session.getAccessToken());


        String uri = String.format("%s/users/me", this.config.getAccountsApiBaseUri());

        HttpProxy proxy = new HttpProxy();
        HttpResponse<User> result = proxy.get(uri, User.class, options);
        return result;
    }

    /**
     * Lists the user's companies, narrowed by a keyword when query is non-empty; null or "" sends
     * no query string.
     */
    public PagedResult<UserCompany> searchCurrentUserCompanies(String query){
        // get the session context
        SessionContext session = SessionContext.load(this.context);
        if (!session.isValid()) {
            return PagedResult.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session));
        }

        HttpRequestOptions options = new HttpRequestOptions();
        options.setContentType(null);
        options.setAccept(HttpAccepts.JSON);
        options.setToken(session.getAccessToken());

        String queryString = "";

        if(query != null && !query.isEmpty()){
            try{
                // URLEncoder turns spaces into "+", so "north site" becomes "?q=north+site".
                queryString = String.format("?q=%s", URLEncoder.encode(query, StandardCharsets.UTF_8.name()));
            }
            catch (UnsupportedEncodingException ex){
                // If encoding fails, queryString stays "" and the unfiltered list is requested.
                Utils.LogError(ex);
            }
        }

        // the encoded query may contain '%', so it is passed as an argument rather than in the format
        String uri = String.format("%s/companies/me%s", this.config.getAccountsApiBaseUri(), queryString);

        HttpProxy proxy = new HttpProxy();
        PagedResult<UserCompany> result = proxy.getPagedResult(uri, UserCompany.class, options);
        return result;
    }

    /**
     * Delegates with null, so the URI is just the companies/me path with no query.
     */
    public PagedResult<UserCompany> getCurrentUserCompanies() {
        return this.searchCurrentUserCompanies(null);
    }

    /**
     * Uploads the picture as multipart in the "File" form field and returns the parsed UserPhoto.
     */
    public HttpResponse<UserPhoto> updatePhoto(Uri photo){

        // get the session context
        SessionContext session = SessionContext.load(this.context);
        if (!session.isValid()) {
            return HttpResponse.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session), null);
        }

        HttpRequestOptions options = new HttpRequestOptions();
        options.setToken(session.getAccessToken());
        options.setContentType(HttpContentTypes.MULTIPART);
        String uri = String.format(Locale.getDefault(), "%s/users/picture", this.config.getAccountsApiBaseUri());

        // Left empty, so no form fields are sent besides the file.
        HashMap<String, String> params = new HashMap<>();

        HttpProxy proxy = new HttpProxy();
        HttpResponse<UserPhoto> result = proxy.upload(this.context, uri, options, photo, "File", params, UserPhoto.class);

        return result;

    }

}
