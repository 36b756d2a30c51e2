/*
 * Carries one user role row as a plain bean: the role and its company, an event-manager flag and
 * the owning userId, each set and read through its own accessor.
 */
package au.com.welmetix.stemsone.data.entities;

/**
 * A row of the user_roles table (UserRolesSchema): one role of a user in one company.
 */
public class UserRoleEntity {

    /**
     * The row id is a long while companyId, roleId and userId are ints.
     */
    private long id;
    private int companyId;
    /**
     * The company name is stored beside its id, so the two can disagree if set separately.
     */
    private String companyName;
    private int roleId;
    private boolean eventManager;
    private int userId;

    public UserRoleEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public boolean isEventManager() {
        return eventManager;
    }

    public void setEventManager(boolean eventManager) {
        this.eventManager = eventManager;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
