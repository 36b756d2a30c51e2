/*
 * Carries the fields of a token request and renders them as a URL-encoded form body through
 * toForm. Callers set only the fields their grant needs. Unset or empty fields are left out of the
 * body, so the same class serves both the password and refresh-token requests built in
 * Authentication.
 */
package au.com.welmetix.stemsone.business.auth;

import au.com.welmetix.stemsone.data.serialization.FormSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TokenRequest implements FormSerializable {

    private String clientId;
    private String clientSecret;
    private String username;
    private String password;
    private String grantType;
    private String scope;
    /**
     * Only the refresh-token grant sets this; toForm sends it as refresh_token when it is
     * non-empty.
     */
    private String refreshToken;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public String toForm() {
        StringBuilder builder = new StringBuilder();
        try {

            // Null and empty values are treated alike: either one skips the field.
            if(clientId != null && !clientId.isEmpty()) {
                builder.append(String.format("client_id=%s&", URLEncoder.encode(clientId, StandardCharsets.UTF_8.name())));
            }
            if(clientSecret != null && !clientSecret.isEmpty()) {
                builder.append(String.format("client_secret=%s&", URLEncoder.encode(clientSecret, StandardCharsets.UTF_8.name())));
            }
            if(username != null && !username.isEmpty()) {
                builder.append(String.format("username=%s&", URLEncoder.encode(username, StandardCharsets.UTF_8.name())));
            }
            if(password != null && !password.isEmpty()) {
                builder.append(String.format("password=%s&", URLEncoder.encode(password, StandardCharsets.UTF_8.name())));
            }
            if(grantType != null && !grantType.isEmpty()) {
                builder.append(String.format("grant_type=%s&",grantType));
            }
            if(refreshToken != null && !refreshToken.isEmpty()) {
                builder.append(String.format("refresh_token=%s&", URLEncoder.encode(refreshToken, StandardCharsets.UTF_8.name())));
            }
            // Scope is the one field written without a trailing separator, which is why it comes
            // last.
            if(scope != null && !scope.isEmpty()) {
                builder.append(String.format("scope=%s",URLEncoder.encode(scope, StandardCharsets.UTF_8.name())));
            }
        } catch (UnsupportedEncodingException e) {
            Utils.LogError(e);
        }
        return builder.toString();
    }


}
