/*
 * Fetches the organisation structures for the session's current company as one array. It follows
 * the same pattern as the other API classes: load the session, return a 400 invalid-session result
 * if the session is invalid or has no company id of at least 1, then send an authenticated JSON
 * request through a new HttpProxy.
 */
package au.com.welmetix.stemsone.data.apis;

import android.content.Context;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.orgStructure.OrgStructure;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.config.StemsConfig;
import au.com.welmetix.stemsone.data.http.ArrayResponse;
import au.com.welmetix.stemsone.data.http.HttpAccepts;
import au.com.welmetix.stemsone.data.http.HttpProxy;
import au.com.welmetix.stemsone.data.http.HttpRequestOptions;

import java.net.HttpURLConnection;

public class OrgStructureApi {

    private Context context;
    private StemsConfig config;

    public OrgStructureApi(Context context) {
        this.context = context;
        // Config is read once here, so every later call builds on the same base URI.
        this.config = StemsConfig.get(this.context);
    }

    /**
     * The session is loaded on each call rather than kept in a field.
     */
    public ArrayResponse<OrgStructure> getOrgStructures(){

        // get the session context
        SessionContext session = SessionContext.load(this.context);

        if(!session.isValid()){
            return ArrayResponse.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session));
        }

        CompanyRole companyContext = session.getCompanyContext();

        // Both checks return before any network call, using the same 400 code and message.
        if(companyContext == null || companyContext.getCompanyId() < 1){
            return ArrayResponse.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session));
        }

        // setup the http request options to include the token that we got from above
        HttpRequestOptions httpRequestOptions = new HttpRequestOptions();
        httpRequestOptions.setContentType(null);
        httpRequestOptions.setAccept(HttpAccepts.JSON);
        httpRequestOptions.setToken(session.getAccessToken());
        // The token and company id both go into the request options, since the endpoint path names
        // no company.
        httpRequestOptions.setCompanyId(companyContext.getCompanyId());

        // call the http proxy to perform the request
        HttpProxy httpProxy = new HttpProxy();
        String OrgStructuresUri = String.format("%s/orgstructures", this.config.getStemsApiBaseUri());
        ArrayResponse<OrgStructure> results = httpProxy.getArray( OrgStructuresUri, OrgStructure.class, httpRequestOptions );
        return results;
    }
}
