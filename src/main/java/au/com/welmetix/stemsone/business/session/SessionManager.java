/*
 * Starts a session after sign-in: it stores the new tokens, fetches the current user and their
 * companies from UserApi, fixes a single company role in SessionContext, and writes the user and
 * its role rows through the local data access classes. Each failure returns an error
 * OperationResult at once, skipping the later steps.
 */
package au.com.welmetix.stemsone.business.session;

import android.content.Context;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.OperationResult;
import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.auth.RolesProvider;
import au.com.welmetix.stemsone.business.auth.User;
import au.com.welmetix.stemsone.business.auth.UserCompany;
import au.com.welmetix.stemsone.data.access.UserDataAccess;
import au.com.welmetix.stemsone.data.access.UserRoleDataAccess;
import au.com.welmetix.stemsone.data.apis.UserApi;
import au.com.welmetix.stemsone.data.entities.UserRoleEntity;
import au.com.welmetix.stemsone.data.http.HttpResponse;
import au.com.welmetix.stemsone.data.http.PagedResult;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private Context context;

    public SessionManager(Context context) {
        this.context = context;
    }

    /**
     * A null session fails before anything is written; OperationResult.make takes true for
     * failures here and false for success.
     */
    public OperationResult startSession(UserSession session) {
        if (session == null) return OperationResult.make(
                true,
                this.context.getString(R.string.failed_to_start_session)
        );

        SessionContext sessionContext = new SessionContext();
        sessionContext.setAccessToken(session.getAccessToken());
        sessionContext.setRefreshToken(session.getRefreshToken());
        sessionContext.setExpiration(session.getExpiration());
        // This first save puts only the tokens in the file, so an early return below leaves them
        // stored with sub still 0, which hasSession reports as no session.
        sessionContext.save(context);

        UserApi api = new UserApi(context);
        HttpResponse<User> httpResponse = api.getCurrentUser();
        if (httpResponse.isError()) {
            return OperationResult.make(true, httpResponse.getError());
        }
        User user = httpResponse.getData();
        List<CompanyRole> roles = user.getRoles();
        if (roles == null || roles.size() == 0) {
            return OperationResult.make(true, "Invalid user");
        }

        session.setUser(user);

        sessionContext.setSub(user.getId());
        sessionContext.setEmail(user.getEmail());
        sessionContext.setFamilyName(user.getFamilyName());
        sessionContext.setGivenName(user.getGivenName());
        sessionContext.setPictureUrl(user.getPictureUrl());

        PagedResult<UserCompany> userCompaniesResult = api.getCurrentUserCompanies();
        if (userCompaniesResult.isError()) {
            return OperationResult.make(true, userCompaniesResult.getError());
        }
        List<UserCompany> userCompanies = userCompaniesResult.getItems();
        if (userCompanies.size() < 1) {
            return OperationResult.make(true, "No companies found");
        }

        // The first company and the first role become the session's context; for staff the role
        // takes that company's name and id, and since the object comes from the roles list, that
        // change also shows there.
        UserCompany userCompany = userCompanies.get(0);
        CompanyRole companyRole = roles.get(0);
        if (RolesProvider.isStaff(user)) {
            companyRole.setCompanyName(userCompany.getName());
            companyRole.setCompanyId(userCompany.getId());
        }

        sessionContext.setCompanyContext(companyRole);

        // The second save writes profile and company fields and drops the cached instance, so the
        // next load sees them.
        sessionContext.save(context);

        UserDataAccess userDA = UserDataAccess.get(context);
        UserRoleDataAccess roleDA = UserRoleDataAccess.get(context);

        userDA.save(user.toEntity());

        List<UserRoleEntity> roleEntities = new ArrayList<>();
        // Non-staff get one row per role as returned; staff get one row per company, each built
        // from the chosen role's toEntity with that company's id and name, so a staff user with
        // three companies gets three rows.
        if (!RolesProvider.isStaff(user)){
            for (CompanyRole role : roles) {
                UserRoleEntity roleEntity = role.toEntity();
                roleEntity.setUserId(user.getId());
                roleEntities.add(roleEntity);
            }
        } else {
            for (UserCompany userCompany1 : userCompanies) {
                UserRoleEntity roleEntity = companyRole.toEntity();
                roleEntity.setCompanyId(userCompany1.getId());
                roleEntity.setCompanyName(userCompany1.getName());
                roleEntity.setUserId(user.getId());
                roleEntities.add(roleEntity);
            }
        }

        roleDA.save(roleEntities);

        syncData();

        return OperationResult.make(false);
    }

    public void syncData() {
    }
}
