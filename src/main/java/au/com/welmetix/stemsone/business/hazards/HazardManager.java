/*
 * Moves hazards between the server API, the local hazard and hazard-type stores, and photo files
 * in app storage. Most operations first call ensureSession, load the SessionContext, and take the
 * company id from its company role and the user id from getSub. They return an empty or error
 * result when the session or role is missing. sync merges server hazards into local rows, while
 * syncAll first posts locally pending hazards and then replaces the local hazards, photo files and
 * types with the server's copy. savePending stores a hazard locally as pending, and the next
 * syncAll posts it.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.content.Context;
import android.text.TextUtils;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.ApprovalStatuses;
import au.com.welmetix.stemsone.business.OperationResult;
import au.com.welmetix.stemsone.business.StatefulManager;
import au.com.welmetix.stemsone.business.SyncResult;
import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.filtering.FilteringProvider;
import au.com.welmetix.stemsone.business.filtering.FilteringProviderFactory;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.config.StemsConfig;
import au.com.welmetix.stemsone.data.access.HazardTypesDataAccess;
import au.com.welmetix.stemsone.data.access.HazardsDataAccess;
import au.com.welmetix.stemsone.data.apis.HazardApi;
import au.com.welmetix.stemsone.data.http.ApiResult;
import au.com.welmetix.stemsone.data.http.ArrayResponse;
import au.com.welmetix.stemsone.data.http.HttpProxy;
import au.com.welmetix.stemsone.data.http.HttpRequestOptions;
import au.com.welmetix.stemsone.data.http.PagedResult;
import au.com.welmetix.stemsone.utils.FileUtils;
import au.com.welmetix.stemsone.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HazardManager extends StatefulManager {

    private Context context;
    private HazardApi hazardApi;
    private HazardsDataAccess dataAccess;
    private HazardTypesDataAccess typesDataAccess;
    private HazardStatuses statuses;
    private FilteringProvider<Hazard, HazardFilter> filteringProvider;
    private StemsConfig stemsConfig;

    /**
     * Builds the API, storage and status helpers once; each method then uses them with the session
     * it loads at call time.
     */
    public HazardManager(Context context){
        this.stemsConfig = StemsConfig.get(context);
        this.context = context;
        hazardApi = new HazardApi(context);
        dataAccess = HazardsDataAccess.get(context);
        typesDataAccess = HazardTypesDataAccess.get(context);
        statuses = new HazardStatuses(context);
        filteringProvider = FilteringProviderFactory.getHazardProvider(context);
    }

    /**
     * Pulls down hazards from the server and merges them into local storage
     */
    public SyncResult<Hazard> sync(){

        Utils.Log("HazardManager.sync called");

        ensureSession(context);
        SessionContext session = SessionContext.load(context);
        if (session == null || !session.isValid())
            return SyncResult.make(true, context.getString(R.string.invalid_session), new ArrayList<Hazard>());

        CompanyRole role = session.getCompanyContext();
        if (role == null)
            return SyncResult.make(true, context.getString(R.string.invalid_session), new ArrayList<Hazard>());
        int companyId = role.getCompanyId();

        int userId = session.getSub();

        // Unlike syncAll, no error check comes before the merge; the result's error flag and
        // message are passed on in the returned SyncResult.
        PagedResult<Hazard> result = hazardApi.getHazards();

        List<Hazard> serverHazards = result.getItems();
        // Merges by server id: a match updates the existing row under its local id. Hazards that
        // are no longer on the server stay in local storage.
        for (Hazard h : serverHazards) {
            Hazard existingHazard = dataAccess.getByServerId(companyId, h.getServerId());

            if (existingHazard != null) {
                h.setUserId(userId);
                dataAccess.update(companyId, existingHazard.getId(), h);
            } else {
                // Stamps the owner so the new row is found by getAll(companyId, userId) below.
                h.setUserId(userId);
                dataAccess.insert(companyId, h);
            }
        }

        // Returns every local hazard for this company and user, sorted by HazardComparator, not
        // only the ones just received.
        List<Hazard> all = dataAccess.getAll(companyId, userId);
        Collections.sort(all, new HazardComparator());
        return SyncResult.make(result.isError(), result.getError(), all);
    }

    /**
     * Submits pending hazards, then replaces local hazards, photos and types with the server's
     */
    public SyncResult<Hazard> syncAll(){

        Utils.Log("HazardManager.syncAll called");

        ensureSession(context);
        SessionContext session = SessionContext.load(context);
        if (session == null || !session.isValid())
            return SyncResult.make(true, context.getString(R.string.invalid_session), new ArrayList<Hazard>());

        CompanyRole role = session.getCompanyContext();
        if (role == null)
            return SyncResult.make(true, context.getString(R.string.invalid_session), new ArrayList<Hazard>());
        int companyId = role.getCompanyId();

        int userId = session.getSub();

        // Pending hazards are posted before the local wipe below, which would otherwise delete
        // them unsent.
        submitPending(companyId, userId);

        PagedResult<Hazard> result = hazardApi.getHazards();
        // On a server error the local data is left untouched and is returned sorted, along with
        // the error.
        if (result.isError()) {
            List<Hazard> local = dataAccess.getAll(companyId, userId);
            Collections.sort(local, new HazardComparator());
            return SyncResult.make(true, result.getError(), local);
        }

        dataAccess.deleteAll(companyId, userId);

        // Stored hazard photo files are removed along with the rows; downloadPhoto can fetch them
        // again.
        FileUtils.removeInternalFiles(context, FileUtils.HAZARD_PHOTO_PREFIX);

        List<Hazard> hazards = result.getItems();
        for (Hazard h : hazards){
            h.setUserId(userId);
            h.setCompanyId(companyId);
            dataAccess.insert(companyId, h);
        }

        // Types are refreshed after the hazards.
        syncTypes(companyId);

        List<Hazard> all = dataAccess.getAll(companyId, userId);
        Collections.sort(all, new HazardComparator());
        return SyncResult.make(result.isError(), result.getError(), all);
    }


    private void syncTypes(int companyId){
        ArrayResponse<HazardType> hazardTypesResult = hazardApi.getTypes();

        if (hazardTypesResult.isError())
            return;

        List<HazardType> hazardTypes = hazardTypesResult.getItems();
        // Old types are deleted only after a successful response, so a failed request keeps the
        // existing types instead of leaving none.
        typesDataAccess.deleteAll(companyId);
        for (HazardType t : hazardTypes) {
            t.setCompanyId(companyId);
            typesDataAccess.insert(t);
        }
    }


    public OperationResult<Hazard> submitHazard(Hazard h){

        ensureSession(context);
        SessionContext session = SessionContext.load(context);
        if (session == null || !session.isValid()){
            return OperationResult.make(true, context.getString(R.string.invalid_session), null);
        }

        CompanyRole role = session.getCompanyContext();

        // A company id below 1 counts as missing and is reported with the generic error, not the
        // session message.
        if (role==null || role.getCompanyId() < 1){
            return OperationResult.make(true, context.getString(R.string.generic_error_message), null);
        }

        // Clears the approval status on the caller's own object before posting, so it stays
        // cleared even if the post fails.
        h.setApprovalStatus(null);

        ApiResult<Hazard> result = hazardApi.postHazard(h);
        if (result==null){
            return OperationResult.make(true, context.getString(R.string.generic_error_message), null);
        }
        if (!result.isSuccess()){
            return OperationResult.make(true, result.getError(),null);
        }

        Hazard resultHazard = result.getData();
        if (resultHazard==null)
            return OperationResult.make(true, context.getString(R.string.generic_error_message), null);

        return OperationResult.make(false, null, resultHazard);
    }

    public OperationResult<HazardPhoto> submitPhoto(int hazardId, String fileName){
        // Unlike the other methods, this one uses the result of ensureSession rather than checking
        // a loaded session.
        if (!ensureSession(context)){
            return OperationResult.make(true, context.getString(R.string.invalid_session), null);
        }

        ApiResult<HazardPhoto> result = hazardApi.postPhoto(hazardId, fileName);
        if (result==null){
            return OperationResult.make(true, context.getString(R.string.generic_error_message), null);
        }
        if (!result.isSuccess()){
            return OperationResult.make(true, result.getError(),null);
        }

        HazardPhoto photo = result.getData();
        if (photo==null)
            return OperationResult.make(true, context.getString(R.string.generic_error_message), null);

        return OperationResult.make(false, null, photo);
    }

    private void submitPending(int companyId, int userId){

        // Selects this user's hazards whose approval status equals the pending string that
        // savePending sets.
        List<Hazard> pending = dataAccess.getByApprovalStatus(companyId, userId, ApprovalStatuses.getPendingStatus(context));
        for (Hazard h : pending) {
            boolean success = hazardApi.postHazard(h).isSuccess();

            // A failed post is set back to draft, so the next call no longer selects it. A
            // successful one is deleted locally, and syncAll then inserts the server's copy.
            if (!success){
                h.setApprovalStatus(ApprovalStatuses.getDraftStatus(context));
                dataAccess.update(companyId, h.getId(), h);
            }else{
                dataAccess.deleteByLocalId(h.getId());
            }
        }
    }

    // Note this is synchronous, must call on background thread in most instances
    public List<Hazard> getHazards(HazardFilter filter){

        List<Hazard> hazards = new ArrayList<>();

        // A non-empty filter sends the query to the server and needs a valid session. Without a
        // filter, hazards come from local storage and only an existing session is needed.
        boolean hasFilter = (filter != null && !filter.isEmpty());

        if (hasFilter) {
            ensureSession(context);
        }

        SessionContext session = SessionContext.load(context);
        if (session ==null)
            return hazards; // 0 count

        if (hasFilter && !session.isValid())
            return hazards; // 0 count

        if (!session.hasSession())
            return hazards;

        CompanyRole role = session.getCompanyContext();
        if (role == null)
            return hazards;
        int companyId = role.getCompanyId();

        int userId = session.getSub();

        if (hasFilter) {
            // Server results are returned as received, unsorted, and any error gives an empty
            // list.
            PagedResult<Hazard> result = hazardApi.getHazards(filter);
            if (result.isError())
                return hazards;

            hazards = result.getItems();
        }else{
            hazards = dataAccess.getAll(companyId, userId);

            Collections.sort(hazards, new HazardComparator());
        }
        return hazards;
    }

    // Note this is synchronous, must call on background thread in most instances
    public List<HazardType> getTypes(){
        List<HazardType> types = new ArrayList<>();

        SessionContext session = SessionContext.load(context);
        if (session == null || !session.hasSession())
            return types;

        // An interrupted sleep is only logged, and the types are still read.
        try{
            Thread.sleep(50); // short delay before reading the types
        }catch (InterruptedException ie){
            Utils.LogError(ie);
        }

        CompanyRole role = session.getCompanyContext();
        if (role == null)
            return types;
        int companyId = role.getCompanyId();

        // Returns the stored types for the company; syncAll refreshes them.
        types = typesDataAccess.getAll(companyId);
        return types;
    }

    public OperationResult<Hazard> savePending(Hazard hazard){

        SessionContext session = SessionContext.load(context);
        if (!session.hasSession()){
            return OperationResult.make(true, context.getString(R.string.invalid_session), hazard);
        }

        int userId = session.getSub();

        CompanyRole role = session.getCompanyContext();
        if (role == null)
            return OperationResult.make(true, context.getString(R.string.invalid_session), hazard);
        int companyId = role.getCompanyId();

        // Marks the hazard pending so submitPending picks it up on the next syncAll. reportedBy
        // gets the user id as text, so 42 becomes "42".
        hazard.setApprovalStatus(ApprovalStatuses.getPendingStatus(context));
        hazard.setReportedBy(Integer.toString(userId));
        hazard.setUserId(userId);

        // Stored locally only; nothing is posted here.
        dataAccess.insert(companyId, hazard);

        return OperationResult.make(false, null, hazard);
    }


    public String downloadPhoto(HazardPhoto photo){
        // Returns the absolute path in the app files directory. Returns null when the photo is
        // null or has no server path, or when the download fails. The local path is stored only
        // once the download call has returned.
        ensureSession(context);
        SessionContext session = SessionContext.load(context);
        if (!session.isValid()){
            return null;
        }
        if (session.getCompanyContext() == null){
            return null;
        }
        int companyId = session.getCompanyContext().getCompanyId();

        String token = session.getAccessToken();
        String photoUri = null;
        // The target file is in the app files directory, under a name built from the hazard id and
        // the photo id.
        if (photo != null && !TextUtils.isEmpty(photo.getServerPath())){
            try{
                String name = FileUtils.makeHazardPhotoFileName(photo.getHazardId(), photo.getId());
                File file = new File(context.getFilesDir(), name);
                photoUri = file.getAbsolutePath();
                Utils.Log("HazardManager.downloadPhoto: downloading and saving file: %s", photoUri);
                // The base URI and the server path are joined with no separator added, so one of
                // them must supply the slash.
                String photoUrl = String.format("%s%s", stemsConfig.getStemsApiBaseUri(), photo.getServerPath());
                HttpRequestOptions options = new HttpRequestOptions();
                options.setCompanyId(companyId);
                options.setToken(token);
                // When the download returns false, the photo's local path and the stored path stay
                // unchanged.
                if (!new HttpProxy().downloadPhoto(photoUrl, file, options))
                    return null;
                photo.setLocalPath(photoUri);
                dataAccess.updateLocalPhoto(photo.getId(), photo.getLocalPath());

            }catch (Exception e){
                // Any exception during naming, download or the path update is logged and makes the
                // method return null.
                Utils.LogError(e);
                photoUri = null;
            }
        }

        return photoUri;
    }
}
