/*
 * Holds the signed-in user's profile and company roles. setFromJson fills them from the users/me
 * JSON, toEntity saves the profile, and fromEntity restores it. The entity round trip copies every
 * profile field but not the roles, so a user read back from storage has an empty role list until
 * setRoles supplies one. setFromJson overwrites only fields whose keys are present and non-null,
 * and adds roles to the current list. Parsing into a fresh User is what gives a clean result.
 */
package au.com.welmetix.stemsone.business.auth;

import android.text.TextUtils;

import au.com.welmetix.stemsone.data.entities.UserEntity;
import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as the accounts API returns it (users/me), with the company roles. It maps
 * to and from UserEntity; the roles are stored apart, as UserRoleEntity rows.
 */
public class User implements JsonSerializable {
    private int id;
    private String email;
    private String givenName;
    private String familyName;
    private String pictureUrl;
    private String localPictureUrl;
    private boolean pictureAvatar;
    private String phone;
    private String mobile;
    private String address1;
    private String address2;
    private String locality;
    private String postcode;
    private String state;
    private String country;
    /**
     * Starts empty and stays non-null unless setRoles passes null. getRoles hands out this same
     * list, so changes through it show here.
     */
    private List<CompanyRole> roles = new ArrayList<>();

    public User() {
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getLocalPictureUrl() {
        return localPictureUrl;
    }

    public void setLocalPictureUrl(String localPictureUrl) {
        this.localPictureUrl = localPictureUrl;
    }

    public List<CompanyRole> getRoles() {
        return roles;
    }

    public void setRoles(List<CompanyRole> roles) {
        this.roles = roles;
    }

    //region Entity Maps

    public UserEntity toEntity() {
        UserEntity entity = new UserEntity();
        entity.setId(id);
        entity.setEmail(email);
        entity.setGivenName(givenName);
        entity.setFamilyName(familyName);
        entity.setPictureUrl(pictureUrl);
        entity.setLocalPictureUrl(localPictureUrl);
        entity.setPictureAvatar(pictureAvatar);
        entity.setPhone(phone);
        entity.setMobile(mobile);
        entity.setAddress1(address1);
        entity.setAddress2(address2);
        entity.setLocality(locality);
        entity.setPostcode(postcode);
        entity.setState(state);
        entity.setCountry(country);
        return entity;
    }

    /**
     * The roles are not part of the entity, so the user comes back with an empty role list.
     */
    public static User fromEntity(UserEntity entity) {
        User user = new User();
        user.id = entity.getId();
        user.email = entity.getEmail();
        user.givenName = entity.getGivenName();
        user.familyName = entity.getFamilyName();
        user.pictureUrl = entity.getPictureUrl();
        user.localPictureUrl = entity.getLocalPictureUrl();
        user.pictureAvatar = entity.isPictureAvatar();
        user.phone = entity.getPhone();
        user.mobile = entity.getMobile();
        user.address1 = entity.getAddress1();
        user.address2 = entity.getAddress2();
        user.locality = entity.getLocality();
        user.postcode = entity.getPostcode();
        user.state = entity.getState();
        user.country = entity.getCountry();
        return user;
    }

    //endregion

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    /**
     * Keys missing or null in the JSON keep the current values. Each role's company is its
     * customerId and customerName; the roles read are appended to the list.
     */
    @Override
    public void setFromJson(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject o = new JSONObject(json);

            // isNull is true for a missing key as well as for JSON null, so either keeps the old
            // value. The JSON names differ from the fields in places: "workEmail" fills email and
            // "surname" fills familyName.
            if (!o.isNull("id")) id = o.getInt("id");
            if (!o.isNull("workEmail")) email = o.getString("workEmail");
            if (!o.isNull("givenName")) givenName = o.getString("givenName");
            if (!o.isNull("surname")) familyName = o.getString("surname");
            if (!o.isNull("profilePictureUrl")) pictureUrl = o.getString("profilePictureUrl");
            // localPictureUrl has no JSON key. Only its setter or fromEntity sets it.
            if (!o.isNull("profilePictureIsAvatar")) pictureAvatar = o.getBoolean("profilePictureIsAvatar");
            if (!o.isNull("phone")) phone = o.getString("phone");
            if (!o.isNull("mobile")) mobile = o.getString("mobile");
            if (!o.isNull("address1")) address1 = o.getString("address1");
            if (!o.isNull("address2")) address2 = o.getString("address2");
            if (!o.isNull("locality")) locality = o.getString("locality");
            if (!o.isNull("postcode")) postcode = o.getString("postcode");
            if (!o.isNull("state")) state = o.getString("state");
            if (!o.isNull("country")) country = o.getString("country");

            JSONArray jsonRoles = o.optJSONArray("roles");
            if (jsonRoles != null) {
                for (int i = 0; i < jsonRoles.length(); i++) {
                    // getJSONObject throws if an array entry is not an object. Roles added before
                    // that entry stay in the list, and later entries are skipped.
                    JSONObject r = jsonRoles.getJSONObject(i);
                    CompanyRole role = new CompanyRole();
                    // Uses id as it stands after the profile keys above, so each role gets the id
                    // from this JSON when it has one, and the earlier id otherwise.
                    role.setUserId(id);
                    // "id", "roleId" and "isEventManager" are tested with has(), so a JSON null
                    // there reaches the getter, throws and ends the loop. "customerId" and
                    // "customerName" use isNull and just skip a null.
                    if (r.has("id")) role.setId(r.getLong("id"));
                    if (r.has("roleId")) role.setRoleId(r.getInt("roleId"));
                    if (!r.isNull("customerId")) role.setCompanyId(r.getInt("customerId"));
                    if (!r.isNull("customerName")) role.setCompanyName(r.getString("customerName"));
                    if (r.has("isEventManager")) role.setEventManager(r.getBoolean("isEventManager"));
                    // Added to the list, not replacing it: parsing the same JSON twice into one
                    // User doubles every role.
                    roles.add(role);
                }
            }
        } catch (JSONException e) {
            Utils.LogError(e);
        }
    }
}
