/*
 * Carries one session's tokens, expiry and user as a plain bean; the accessors store and return
 * values as given, with no check on expiry or token content.
 */
package au.com.welmetix.stemsone.data.entities;

/**
 * A row of the sessions table (SessionsSchema): sid is the session id column "id".
 */
public class UserSessionEntity {

    /**
     * The session id is text, not a number like userId.
     */
    private String sid;
    private String accessToken;
    private String refreshToken;
    /**
     * The expiration is a bare long; this class fixes no unit or epoch for it.
     */
    private long expiration;
    private int userId;

    public UserSessionEntity() {
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
