/*
 * Base for managers that need a live login before doing their work. ensureSession reads the stored
 * session and returns at once when there is none or when it is still valid. Otherwise it trades
 * the refresh token for new tokens and writes the new access token, refresh token and expiry back
 * to storage. Subclasses call it before API work and then reload the session themselves.
 */
package au.com.welmetix.stemsone.business;

import android.content.Context;

import au.com.welmetix.stemsone.business.auth.Authentication;
import au.com.welmetix.stemsone.business.auth.TokenResponse;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.business.session.SessionUtils;
import au.com.welmetix.stemsone.data.http.HttpResponse;
import au.com.welmetix.stemsone.utils.Utils;

public class StatefulManager {
    /**!
     * Ensures the current session is valid. If it the session is invalid, it will be refreshed.
     * @param context
     * @return The current session state.
     */
    protected boolean ensureSession(Context context) {
        Authentication auth = new Authentication(context);
        SessionContext session = SessionContext.load(context);

        Utils.Log("StatefulManager.ensureSession init");

        // With no stored session there is nothing to refresh, so false is returned without any
        // network call.
        if (!session.hasSession())
        {
            return false;
        }

        Utils.Log("StatefulManager.ensureSession: session context found");

        // A valid session is returned as is, so a refresh request is made only after the session
        // stops being valid.
        if (session.isValid()) {
            return true;
        }

        Utils.Log("StatefulManager.ensureSession: session context is not valid");

        HttpResponse<TokenResponse> r = auth.refreshToken(session.getRefreshToken());
        TokenResponse t = r.getData();
        boolean isError = r.isError();

        Utils.Log("StatefulManager.ensureSession: issuing refresh token request");

        // A failed request or an empty body leaves the stored session unchanged and reports false.
        if (isError || t == null) {
            return false;
        }

        Utils.Log("StatefulManager.ensureSession: refresh token request succeeded");

        // The token response gives a lifetime in expires_in form; SessionUtils turns it into the
        // absolute tick value that the session stores for its validity check.
        long expiration = SessionUtils.ticksFromExpiresIn(t.getExpiresIn());

        session.setRefreshToken(t.getRefreshToken());
        session.setAccessToken(t.getAccessToken());
        session.setExpiration(expiration);

        // The new tokens must be saved, because later callers call SessionContext.load again
        // instead of reusing this instance.
        session.save(context);

        return true;
    }
}
