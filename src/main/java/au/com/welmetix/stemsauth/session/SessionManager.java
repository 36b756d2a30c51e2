package au.com.welmetix.stemsauth.session;

import android.graphics.Bitmap;
import android.net.Uri;

import au.com.welmetix.stemsauth.entities.AuthResult;
import au.com.welmetix.stemsauth.entities.Company;
import au.com.welmetix.stemsauth.entities.CompanyRole;
import au.com.welmetix.stemsauth.entities.User;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Owns the current Session and the user, profile picture and company context tied to it. Most
 * operations return an RxJava Flowable.
 * A Java interface, so callers may read the session as a property (sessionManager.session).
 */
public interface SessionManager {

    void loadSession();

    Session getSession();

    Flowable<User> getCachedUser();

    Flowable<Bitmap> getProfilePicture();

    Flowable<Boolean> initSession(Session session);

    void save(Session session);

    Flowable<Boolean> syncUser();

    Flowable<AuthResult<Bitmap>> updateProfilePicture(Uri uri);

    void clear();

    Flowable<Boolean> setCompanyContext(CompanyRole role);

    Flowable<List<Company>> searchUserCompanies(String query);

}
