/*
 * Runs a password sign-in off the main thread. It reads the email and password from the Intent and
 * requests a token through Authentication. It then stores the returned tokens as a new session
 * through SessionManager and reports the outcome in a local broadcast that carries a status code
 * and a message. Each return path sends exactly one broadcast, so a listener can wait for a single
 * token response intent.
 */
package au.com.welmetix.stemsone.business.auth;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.welmetix.stemsone.business.OperationResult;
import au.com.welmetix.stemsone.business.intents.IntentStore;
import au.com.welmetix.stemsone.business.session.SessionManager;
import au.com.welmetix.stemsone.business.session.SessionUtils;
import au.com.welmetix.stemsone.business.session.UserSession;
import au.com.welmetix.stemsone.data.http.HttpResponse;

public class TokenRequestService extends IntentService {
    public TokenRequestService() {
        super("TokenRequestService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Context context = getApplicationContext();

        String email = IntentStore.Authentication.getEmailExtra(intent);
        String password = IntentStore.Authentication.getPasswordExtra(intent);

        if(email == null || email.isEmpty()) {
            broadCastError("Email was null");
            return;
        }
        if(password == null || password.isEmpty()) {
            broadCastError("Password was null");
            return;
        }

        Authentication authentication = new Authentication(context);

        HttpResponse<TokenResponse> response = authentication.getToken(email, password);


        TokenResponse responseData = response.getData();
        // Missing data is treated like an HTTP error, and the server's code and error text are
        // passed straight to the broadcast.
        if(response.isError() || responseData == null) {
            handleSendBroadCast(response.getCode(), response.getError());
            return;
        }

        UserSession session = new UserSession();
        long expiresIn = responseData.getExpiresIn();

        session.setAccessToken(responseData.getAccessToken());
        session.setExpiration(SessionUtils.ticksFromExpiresIn(expiresIn));
        session.setRefreshToken(responseData.getRefreshToken());

        SessionManager sessionManager = new SessionManager(context);
        OperationResult result = sessionManager.startSession(session);

        // This code reflects session storage, not the HTTP status: 200 when the session started,
        // 400 when it failed.
        handleSendBroadCast(result.hasError() ? 400 : 200, result.getError());
    }


    private void broadCastError(String msg) {
        handleSendBroadCast(400, msg);
    }

    private void handleSendBroadCast(int code, String msg) {
        Context context = getApplicationContext();

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = IntentStore.Authentication.getTokenResponseIntent(code, msg);

        broadcastManager.sendBroadcast(intent);
    }
}
