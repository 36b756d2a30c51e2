package au.com.welmetix.stemscommon.providers;

import android.content.Context;
import android.graphics.Bitmap;

import au.com.welmetix.stemscommon.models.CompanyModel;
import au.com.welmetix.stemscommon.models.OperationResult;
import au.com.welmetix.stemscommon.models.SessionContext;
import au.com.welmetix.stemscommon.models.TypedResult;
import au.com.welmetix.stemscommon.models.UserModel;

import io.reactivex.Flowable;

import java.util.List;

/**
 * UpdatesProvider checks hasSession, then hasSessionExpired, and renews before a remote call, so
 * these three must agree with each other.
 * A Java interface, so callers may use either form (authProvider.currentSession or
 * authProvider.getCurrentSession()).
 */
public interface AuthenticationProvider {
    /**
     * Returns the current logged in user information.
     */
    Flowable<UserModel> getCurrentUser();

    Flowable<TypedResult<Bitmap>> updateProfilePicture(String localPath);

    Flowable<Bitmap> getProfilePicture();

    /**
     * Nullable, but UpdatesProvider treats currentSession?.sub as non-null once hasSession() is
     * true. Implementations must keep a session with sub whenever hasSession() returns true.
     */
    SessionContext getCurrentSession();

    boolean isStaff();

    /**
     * Check if user has a valid refresh token session
     */
    boolean hasSession();

    /**
     * Gets the name of the role with the given id
     */
    String getRoleName(Context context, int id);

    /**
     * Checks if the user session has expired
     */
    boolean hasSessionExpired();

    /**
     * attempts a session renewal if we have a valid refresh token
     *
     */
    Flowable<OperationResult> renewSession();

    /**
     * Syncs User profile data
     */
    Flowable<OperationResult> syncUser();

    /**
     * Search for companies
     */
    Flowable<List<CompanyModel>> searchUserCompanies(String query);

    /**
     * Set the security context for the current company
     */
    Flowable<Boolean> setCompanyContext(int companyId, String companyName);

}
