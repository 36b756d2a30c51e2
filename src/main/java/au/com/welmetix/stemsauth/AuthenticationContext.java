package au.com.welmetix.stemsauth;

/**
 * Every property is a non-null String, so implementations must supply each one.
 * A Java interface, so Kotlin callers read them as properties (authCtx.clientId) and
 * implementations override the getters (getClientId()).
 */
public interface AuthenticationContext {

    String getClientId();
    String getAuthServerHost();
    String getRedirectUri();
    String getNonce();
    String getAuthorizationEndpoint();
    String getEndSessionEndpoint();
    String getClientScopes();
    String getAuthority();
    String getClientSecret();
    String getPasswordResetUrl();
}
