/*
 * Synchronises org structures from the server into local storage for the current user and company,
 * and reads them back. sync validates the session and company role, fetches through the API, then
 * replaces the stored rows for that company and user with the fetched list, stamped with both ids.
 * getAll reads those rows without contacting the server. Failures come back as a SyncResult with
 * the error flag, a message and an empty list rather than as exceptions.
 */
package au.com.welmetix.stemsone.business.orgStructure;

import android.content.Context;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.StatefulManager;
import au.com.welmetix.stemsone.business.SyncResult;
import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.data.access.OrgStructureDataAccess;
import au.com.welmetix.stemsone.data.apis.OrgStructureApi;
import au.com.welmetix.stemsone.data.http.ArrayResponse;

import java.util.ArrayList;
import java.util.List;

public class OrgStructureManager extends StatefulManager {

    private Context context;
    private OrgStructureApi api;
    private OrgStructureDataAccess dataAccess;

    public OrgStructureManager(Context context) {
        super();

        this.context = context;
        this.api = new OrgStructureApi(context);
        this.dataAccess = OrgStructureDataAccess.get(context);
    }

    /**
     * The error checks come before deleteAll, so a session or API failure leaves the previously
     * stored rows intact.
     */
    public SyncResult<OrgStructure> sync() {
        ensureSession(this.context);

        SessionContext sessionContext = SessionContext.load(context);
        // Uses isValid here, while getAll only requires hasSession.
        if (sessionContext == null || sessionContext.isValid() == false) {
            return SyncResult.make(true, this.context.getString(R.string.invalid_session), new ArrayList<>());
        }

        int userId = sessionContext.getSub();
        CompanyRole role = sessionContext.getCompanyContext();
        if (role == null) {
            return SyncResult.make(true, this.context.getString(R.string.invalid_session), new ArrayList<>());
        }
        int companyId = role.getCompanyId();

        ArrayResponse<OrgStructure> serverResponse = this.api.getOrgStructures();

        if (serverResponse.isError()) {
            return SyncResult.make(true, serverResponse.getError(), new ArrayList<>());
        }

        List<OrgStructure> orgstructures = serverResponse.getItems();

        // Delete-then-insert replaces the whole set, so an empty server list leaves no stored rows
        // for this company and user.
        dataAccess.deleteAll(companyId, userId);

        for (OrgStructure structure: orgstructures) {
            // Stamping both ids is what lets getAll find these rows, since it filters on the same
            // company and user.
            structure.setCompanyId(companyId);
            structure.setUserId(userId);
            dataAccess.insert(structure);
        }

        // Returns the same objects that were inserted, now carrying the company and user ids.
        return SyncResult.make(false, null, serverResponse.getItems());
    }

    /**
     * Reads local rows only. A missing session or a company id below 1 yields an empty list
     * instead of a query.
     */
    public List<OrgStructure> getAll() {
        SessionContext sessionContext = SessionContext.load(this.context);
        List<OrgStructure> list = new ArrayList<>();
        if (sessionContext == null || sessionContext.hasSession() == false){
            return list;
        }
        CompanyRole role = sessionContext.getCompanyContext();
        if (role == null || role.getCompanyId() < 1) {
            return list;
        }
        return dataAccess.getAll(role.getCompanyId(), sessionContext.getSub());
    }

}
