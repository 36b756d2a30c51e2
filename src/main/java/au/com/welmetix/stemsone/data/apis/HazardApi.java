/*
 * Wraps the hazard endpoints of the API whose base URI comes from StemsConfig: it lists hazards
 * with or without filters, lists hazard types, creates a hazard and uploads a photo for one. Every
 * method loads the SessionContext afresh and checks it first. An invalid session, or a company
 * context that is missing or has an id below 1, returns an invalid-session result without any
 * network call. Otherwise the method builds HttpRequestOptions carrying the access token and
 * company id and hands the request to a new HttpProxy, which produces the returned result.
 */
package au.com.welmetix.stemsone.data.apis;

import android.content.Context;
import android.net.Uri;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.hazards.Hazard;
import au.com.welmetix.stemsone.business.hazards.HazardFilter;
import au.com.welmetix.stemsone.business.hazards.HazardPhoto;
import au.com.welmetix.stemsone.business.hazards.HazardStatuses;
import au.com.welmetix.stemsone.business.hazards.HazardType;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.config.StemsConfig;
import au.com.welmetix.stemsone.data.http.ApiResult;
import au.com.welmetix.stemsone.data.http.ArrayResponse;
import au.com.welmetix.stemsone.data.http.HttpAccepts;
import au.com.welmetix.stemsone.data.http.HttpContentTypes;
import au.com.welmetix.stemsone.data.http.HttpProxy;
import au.com.welmetix.stemsone.data.http.HttpRequestOptions;
import au.com.welmetix.stemsone.data.http.PagedResult;
import au.com.welmetix.stemsone.utils.Strings;
import au.com.welmetix.stemsone.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class HazardApi {

    /**
     * Used to load the session, read string resources, build HazardStatuses and pass to HttpProxy
     * for post and upload.
     */
    private Context context;
    /**
     * Read once in the constructor; supplies the API base URI for every request this class builds.
     */
    private StemsConfig config;

    public HazardApi(Context context) {
        this.context = context;
        this.config = StemsConfig.get(this.context);
    }

    /**
     * Fetches the unfiltered hazard list; unlike the filtered overload, the URI has no trailing
     * slash or query.
     */
    public PagedResult<Hazard> getHazards(){
        // get the session context
        SessionContext session = SessionContext.load(this.context);

        // Read methods report a bad session as a 400 result with the invalid-session text, so
        // callers read the failure from the result.
        if(!session.isValid()){
            return PagedResult.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session));
        }

        CompanyRole companyContext = session.getCompanyContext();

        // A company id below 1 is treated as no company selected, since each request here carries
        // a company id.
        if(companyContext == null || companyContext.getCompanyId() < 1){
            return PagedResult.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session));
        }

        // setup the http request options to include the token that we got from above
        HttpRequestOptions httpRequestOptions = new HttpRequestOptions();
        // Content type stays null for this request, which passes no body, while postHazard sets
        // JSON for its body; only JSON responses are accepted.
        httpRequestOptions.setContentType(null);
        httpRequestOptions.setAccept(HttpAccepts.JSON);
        httpRequestOptions.setToken(session.getAccessToken());
        httpRequestOptions.setCompanyId(companyContext.getCompanyId());

        // call the http proxy to perform the request
        HttpProxy httpProxy = new HttpProxy();
        String hazardsUri = String.format("%s/hazards", this.config.getStemsApiBaseUri());
        PagedResult<Hazard> results = httpProxy.getPagedResult(hazardsUri, Hazard.class, httpRequestOptions);
        return results;
    }

    /**
     * Same request as getHazards() but with a query built from the filter; a null or empty filter
     * gives the bare hazards URI.
     */
    public PagedResult<Hazard> getHazards(HazardFilter filter){
        // get the session context
        SessionContext session = SessionContext.load(this.context);

        if(!session.isValid()){
            return PagedResult.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session));
        }

        CompanyRole companyContext = session.getCompanyContext();

        if(companyContext == null || companyContext.getCompanyId() < 1){
            return PagedResult.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session));
        }

        // construct the query string parameters from the filter
        String queryString = "";

        // Each set field appends "name=value&" after the "/?" prefix, and the last character is
        // cut at the end. For keyword "leak tank" and type 3 this gives "/?q=leak+tank&type=3&",
        // trimmed to "/?q=leak+tank&type=3".
        if (filter != null && !filter.isEmpty()){
            queryString = queryString + "/?";

            try{

                if(!Strings.isEmpty(filter.getKeywordFilter())){
                    queryString = queryString + "q=" + URLEncoder.encode(filter.getKeywordFilter(), StandardCharsets.UTF_8.displayName()) + "&";
                }

                // A value of -1 marks an unset date or id; 0 and above are sent as they are.
                if(filter.getStartDate() > -1){
                    queryString = queryString + "startDate=" + Long.toString(filter.getStartDate()) + "&";
                }

                if(filter.getEndDate() > -1){
                    queryString = queryString + "endDate=" + Long.toString(filter.getEndDate()) + "&";
                }

                if (filter.getTypeId() > -1){
                    queryString = queryString + "type=" + Integer.toString(filter.getTypeId()) + "&";
                }

                if (filter.getSubTypeId() > -1){
                    queryString = queryString + "subType=" + Integer.toString(filter.getSubTypeId()) + "&";
                }

                // Status display names are mapped to their server ids and joined with commas into
                // one status parameter.
                List<String> statusList = filter.getStatuses();

                if(statusList != null && statusList.size() > 0){
                    StringBuilder sb = new StringBuilder();
                    HazardStatuses hazardStatuses = new HazardStatuses(context);

                    // Each match is written with a leading comma. A name that matches none of the
                    // four known statuses adds nothing, so if no name matches, the parameter is
                    // sent with an empty value.
                    for(String s: statusList){
                        if(s.equals(hazardStatuses.getControlledStatusName())){
                            sb.append(",");
                            sb.append(Integer.toString(hazardStatuses.getControlledStatusId()));

                        }
                        else if(s.equals(hazardStatuses.getControlPendingStatusName())){
                            sb.append(",");
                            sb.append(Integer.toString(hazardStatuses.getControlPendingStatusId()));

                        }
                        else if(s.equals(hazardStatuses.getEliminatedStatusName())){
                            sb.append(",");
                            sb.append(Integer.toString(hazardStatuses.getEliminatedStatusId()));

                        }
                        else if(s.equals(hazardStatuses.getNoControlsStatusName())){
                            sb.append(",");
                            sb.append(Integer.toString(hazardStatuses.getNoControlsStatusId()));
                        }

                    }

                    // Drops the leading comma, so matched ids A and B become "A,B", which
                    // URLEncoder turns into "A%2CB".
                    if(sb.length() > 0){
                        sb.deleteCharAt(0);
                    }

                    queryString = queryString + "status=" + URLEncoder.encode(sb.toString(), StandardCharsets.UTF_8.displayName()) + "&";

                }

                if(!Strings.isEmpty(filter.getApprovalFilter())){
                    queryString = queryString + "approvalStatus=" + URLEncoder.encode(filter.getApprovalFilter(), StandardCharsets.UTF_8.displayName()) + "&";
                }

                // Removes the last character, which is the trailing "&" once any parameter has
                // been added.
                if(!Strings.isEmpty(queryString)){
                    queryString = queryString.substring(0, queryString.length() - 1);
                }

            }
            catch (UnsupportedEncodingException ucex){
                // On an encoding failure the error is only logged, and whatever query was built so
                // far is still used.
                Utils.LogError(ucex);
            }
        }

        // setup the http request options to include the token that we got from above
        HttpRequestOptions httpRequestOptions = new HttpRequestOptions();
        httpRequestOptions.setContentType(null);
        httpRequestOptions.setAccept(HttpAccepts.JSON);
        httpRequestOptions.setToken(session.getAccessToken());
        httpRequestOptions.setCompanyId(companyContext.getCompanyId());

        // call the http proxy to perform the request
        HttpProxy httpProxy = new HttpProxy();
        // When present, queryString starts with "/?", giving URIs such as base +
        // "/hazards/?q=leak+tank".
        String hazardsUri = String.format("%s/hazards%s", this.config.getStemsApiBaseUri(), queryString);
        PagedResult<Hazard> results = httpProxy.getPagedResult(hazardsUri, Hazard.class, httpRequestOptions);
        return results;
    }

    /**
     * Reads the hazard types as a plain array rather than a paged result, with the same session
     * checks and headers as the hazard list.
     */
    public ArrayResponse<HazardType> getTypes(){
        // get the session context
        SessionContext session = SessionContext.load(this.context);

        if(!session.isValid()){
            return ArrayResponse.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session));
        }

        CompanyRole companyContext = session.getCompanyContext();

        if(companyContext == null || companyContext.getCompanyId() < 1){
            return ArrayResponse.make(HttpURLConnection.HTTP_BAD_REQUEST, this.context.getString(R.string.invalid_session));
        }

        // setup the http request options to include the token that we got from above
        HttpRequestOptions httpRequestOptions = new HttpRequestOptions();
        httpRequestOptions.setContentType(null);
        httpRequestOptions.setAccept(HttpAccepts.JSON);
        httpRequestOptions.setToken(session.getAccessToken());
        httpRequestOptions.setCompanyId(companyContext.getCompanyId());

        // call the http proxy to perform the request
        HttpProxy httpProxy = new HttpProxy();
        String hazardTypesUri = String.format("%s/hazards/types", this.config.getStemsApiBaseUri());
        ArrayResponse<HazardType> results = httpProxy.getArray( hazardTypesUri, HazardType.class, httpRequestOptions );
        return results;
    }

    /**
     * Sends the hazard's JSON form to the hazards endpoint. The context and the hazard's server id
     * are passed to the proxy as well, and the response is parsed as a Hazard.
     */
    public ApiResult<Hazard> postHazard(Hazard hazard){

        // get the session context
        SessionContext session = SessionContext.load(this.context);

        if(!session.isValid()){
            // Write methods report a bad session as a false ApiResult with the message, not as an
            // HTTP status.
            return ApiResult.make(false, this.context.getString(R.string.invalid_session));
        }

        CompanyRole companyContext = session.getCompanyContext();

        if(companyContext == null || companyContext.getCompanyId() < 1){
            return ApiResult.make(false, this.context.getString(R.string.invalid_session));
        }

        // setup the http request options to include the token that we got from above
        HttpRequestOptions httpRequestOptions = new HttpRequestOptions();
        // Content type is JSON because the hazard is sent as a JSON body.
        httpRequestOptions.setContentType(HttpContentTypes.JSON);
        httpRequestOptions.setAccept(HttpAccepts.JSON);
        httpRequestOptions.setToken(session.getAccessToken());
        httpRequestOptions.setCompanyId(companyContext.getCompanyId());

        // call the http proxy to perform the request
        HttpProxy httpProxy = new HttpProxy();
        // The locale has no effect here, since the only argument is a string placed with %s.
        String hazardsUri = String.format(Locale.getDefault(),"%s/hazards", this.config.getStemsApiBaseUri());
        ApiResult<Hazard> result = httpProxy.post(this.context, hazardsUri, httpRequestOptions, hazard.toJsonObject(), hazard.getServerId(), Hazard.class);
        return result;

    }

    /**
     * Uploads one file as multipart to the photo endpoint of the given hazard id and returns the
     * parsed HazardPhoto.
     */
    public ApiResult<HazardPhoto> postPhoto(int hazardId, String filePath){
        // get the session context
        SessionContext session = SessionContext.load(this.context);

        if(!session.isValid()){
            return ApiResult.make(false, this.context.getString(R.string.invalid_session));
        }

        CompanyRole companyContext = session.getCompanyContext();

        if(companyContext == null || companyContext.getCompanyId() < 1){
            return ApiResult.make(false, this.context.getString(R.string.invalid_session));
        }

        // setup the http request options to include the token that we got from above
        HttpRequestOptions httpRequestOptions = new HttpRequestOptions();

        // No Accept header is set for this upload, unlike the reads and postHazard.
        httpRequestOptions.setContentType(HttpContentTypes.MULTIPART);
        httpRequestOptions.setToken(session.getAccessToken());
        httpRequestOptions.setCompanyId(companyContext.getCompanyId());

        // call the http proxy to perform the request
        Uri photo = Uri.parse(filePath);
        HttpProxy httpProxy = new HttpProxy();
        // Locale.ROOT keeps the %d hazard id in plain ASCII digits whatever the device locale.
        String hazardsUri = String.format(Locale.ROOT,"%s/hazards/%d/photo", this.config.getStemsApiBaseUri(), hazardId);
        // The file is sent in the form field "File" with no extra form parameters, since null is
        // passed for them.
        ApiResult<HazardPhoto> result = httpProxy.uploadWithResult(this.context, hazardsUri, httpRequestOptions, photo, "File", null, HazardPhoto.class,true);

        return result;

    }

}
