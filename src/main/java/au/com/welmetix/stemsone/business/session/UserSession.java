package au.com.welmetix.stemsone.business.session;

import au.com.welmetix.stemsone.business.auth.User;

/**
 * The tokens of a sign-in, handed to SessionManager.startSession, which adds the user it loads.
 * expiration is an absolute time in milliseconds (SessionUtils.ticksFromExpiresIn).
 */
public class UserSession {
    private String accessToken;
    private String refreshToken;
    private long expiration;
    private User user;

    public UserSession() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
