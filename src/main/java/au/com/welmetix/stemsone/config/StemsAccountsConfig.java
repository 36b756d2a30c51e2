/*
 * Supplies the fixed OAuth and OpenID Connect settings for the accounts service: authority,
 * endpoints, client credentials, redirect URI, scope and base URIs. get builds a single
 * process-wide instance on its first call and fills its fields from string literals. Every later
 * call returns that same object. The setters are private, so callers outside the class can only
 * read the values. The Context argument is never read.
 */
package au.com.welmetix.stemsone.config;

import android.content.Context;

public class StemsAccountsConfig {

    /**
     * Stays null until the first get call, which assigns it before filling its fields.
     */
    private static StemsAccountsConfig _config;

    private String authority;

    public String getAuthority() {
        return authority;
    }

    private void setAuthority(String value) {
        this.authority = value;
    }

    private String authorizationEndpoint;

    public String getAuthorizationEndpoint() {
        return authorizationEndpoint;
    }

    private void setAuthorizationEndpoint(String value) {
        this.authorizationEndpoint = value;
    }

    private String clientId;

    public String getClientId() {
        return clientId;
    }

    private void setClientId(String value) {
        this.clientId = value;
    }

    private String clientSecret;

    public String getClientSecret() {
        return clientSecret;
    }

    private void setClientSecret(String value) {
        this.clientSecret = value;
    }

    private String redirectUri;

    public String getRedirectUri() {
        return redirectUri;
    }

    private void setRedirectUri(String value) {
        this.redirectUri = value;
    }

    private String scope;

    public String getScope() {
        return scope;
    }

    private void setScope(String value) {
        this.scope = value;
    }

    private String tokenEndpoint;

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }

    private void setTokenEndpoint(String value) {
        this.tokenEndpoint = value;
    }

    private String idTokenValidationEndpoint;

    public String getIdTokenValidationEndpoint() {
        return idTokenValidationEndpoint;
    }

    private void setIdTokenValidationEndpoint(String value) {
        this.idTokenValidationEndpoint = value;
    }

    private String accountsApiBaseUri;

    public String getAccountsApiBaseUri() {
        return accountsApiBaseUri;
    }

    private void setAccountsApiBaseUri(String value) {
        this.accountsApiBaseUri = value;
    }

    private String accountsBaseUri;

    public String getAccountsBaseUri() {
        return accountsBaseUri;
    }

    private void setAccountsBaseUri(String value) {
        this.accountsBaseUri = value;
    }

    /**
     * Private, so the only instance is the one that get creates and caches.
     */
    private StemsAccountsConfig() {

    }

    /**
     * After the first call this returns the cached object untouched. Values set here can only
     * change by editing this method and restarting the process, and no context passed later has
     * any effect.
     */
    public static StemsAccountsConfig get(Context context) {
        if (_config != null) {
            return _config;
        }

        _config = new StemsAccountsConfig();

        _config.setAuthority("https://accounts.provider.example/auth");
        _config.setAuthorizationEndpoint("https://accounts.provider.example/auth/connect/authorize");
        _config.setClientId("YOUR_CLIENT_ID");
        _config.setClientSecret("YOUR_CLIENT_SECRET");
        // The scheme of this URI is the app's package name, and the authorization server redirects
        // back to this exact value after login.
        _config.setRedirectUri("au.com.welmetix.stemsone://oidc");
        // A single space-separated list of scope names, sent as one string in the OAuth scope
        // parameter.
        _config.setScope("openid offline_access resources_accounts_api resources_stems_api");
        _config.setTokenEndpoint("https://accounts.provider.example/auth/connect/token");
        _config.setAccountsBaseUri("https://accounts.provider.example");
        _config.setAccountsApiBaseUri("https://accountsapi.provider.example");

        return _config;
    }
}
