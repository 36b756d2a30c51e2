package au.com.welmetix.stemsone.business.users;

/**
 * Settings of one user in one company (table user_settings): the time of the last sync.
 */
public class UserSettings {
    private int userId;
    private int companyId;
    private long lastSync;

    public UserSettings() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }
}
