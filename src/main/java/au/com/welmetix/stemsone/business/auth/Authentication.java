/*
 * Builds token requests and posts them to the configured token endpoint. getToken sends an email
 * and password with the password grant and the configured scope. refreshToken sends a refresh
 * token with the refresh_token grant. Both create a new HttpProxy per call and return its
 * HttpResponse unchanged, so callers must check for errors and null data themselves.
 */
package au.com.welmetix.stemsone.business.auth;

import android.content.Context;

import au.com.welmetix.stemsone.config.StemsAccountsConfig;
import au.com.welmetix.stemsone.data.http.HttpProxy;
import au.com.welmetix.stemsone.data.http.HttpResponse;

public class Authentication {


    private Context context;
    private StemsAccountsConfig config;

    public Authentication(Context context) {
        this.context = context;

        // Config is resolved once here; the endpoint and scope used by every later call come from
        // it.
        config = StemsAccountsConfig.get(context);
    }

    public HttpResponse<TokenResponse> getToken(String email, String password)
    {
        String endpoint = String.format("%s", config.getTokenEndpoint());

        HttpProxy cli = new HttpProxy();

        TokenRequest request = new TokenRequest();
        request.setClientId("YOUR_CLIENT_ID");
        request.setClientSecret("YOUR_CLIENT_SECRET");
        // Only the email is trimmed; the password is sent exactly as given.
        request.setUsername(email.trim());
        request.setPassword(password);
        request.setGrantType("password");
        request.setScope(config.getScope());

        HttpResponse<TokenResponse> response = cli.post(endpoint, request, TokenResponse.class);
        return response;
    }
    public HttpResponse<TokenResponse> refreshToken(String refreshToken)
    {
        String endpoint = String.format("%s", config.getTokenEndpoint());

        HttpProxy cli = new HttpProxy();

        TokenRequest request = new TokenRequest();
        request.setClientId("YOUR_CLIENT_ID");
        request.setClientSecret("YOUR_CLIENT_SECRET");

        request.setGrantType("refresh_token");
        request.setRefreshToken(refreshToken);

        HttpResponse<TokenResponse> response = cli.post(endpoint, request, TokenResponse.class);
        return response;
    }
}
