/*
 * Holds one user's role within one company and converts it both to and from the UserRoleEntity
 * storage type and through Android Parcels. fromEntity and toEntity copy the same six fields. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package au.com.welmetix.stemsone.business.auth;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.welmetix.stemsone.data.entities.UserRoleEntity;

public class CompanyRole implements Parcelable{
    private long id;
    private int userId;
    private int companyId;
    private String companyName;
    /**
     * RolesProvider compares this against StemsRoles ordinals, so its meaning depends on the order
     * of that enum's constants.
     */
    private int roleId;
    private boolean eventManager;

    public CompanyRole () {}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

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

    //region Entity Maps

    public UserRoleEntity toEntity() {
        UserRoleEntity entity = new UserRoleEntity();
        entity.setCompanyId(companyId);
        entity.setCompanyName(companyName);
        entity.setEventManager(eventManager);
        entity.setId(id);
        entity.setRoleId(roleId);
        entity.setUserId(userId);
        return entity;
    }

    /**
     * A null entity gives null, so a missing record maps to no role rather than to an empty one.
     */
    public static CompanyRole fromEntity(UserRoleEntity entity) {
        if(entity == null)
            return null;

        CompanyRole role = new CompanyRole();
        role.setCompanyName(entity.getCompanyName());
        role.setEventManager(entity.isEventManager());
        role.setRoleId(entity.getRoleId());
        role.setCompanyId(entity.getCompanyId());
        role.setId(entity.getId());
        role.setUserId(entity.getUserId());
        return role;
    }

    //endregion

    //region Parcelable

    public static final Creator<CompanyRole> CREATOR = new Creator<CompanyRole>() {
        @Override
        public CompanyRole createFromParcel(Parcel parcel) {
            return new CompanyRole(parcel);
        }

        @Override
        public CompanyRole[] newArray(int i) {
            return new CompanyRole[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeInt(companyId);
        parcel.writeString(companyName);
        parcel.writeInt(roleId);
        // The flag travels as a byte, 1 for true and 0 for false, and the reader treats only 1 as
        // true.
        parcel.writeByte((byte)(eventManager ? 1 : 0));
        parcel.writeInt(userId);
    }

    private CompanyRole(Parcel parcel) {
        id = parcel.readLong();
        companyId = parcel.readInt();
        companyName = parcel.readString();
        roleId = parcel.readInt();
        eventManager = parcel.readByte() == 1;
        userId = parcel.readInt();
    }

    //endregion
}
