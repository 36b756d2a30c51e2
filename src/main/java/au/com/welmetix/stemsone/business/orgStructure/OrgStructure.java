/*
 * Holds one org structure node read from JSON. Ids are strings, and parentId links each node to
 * its parent. setFromJson fills the nine server fields and keeps current values where a key is
 * missing or null; the owning companyId and userId come only from their setters. The two boolean
 * fields use isSafetyAssignable and isDefault getters with setSafetyAssignable and setDefault
 * setters.
 */
package au.com.welmetix.stemsone.business.orgStructure;

import android.text.TextUtils;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An org structure node as the API lists it (orgstructures), stored per company and user in the
 * orgStructures table. companyId and userId are stamped locally.
 */
public class OrgStructure implements JsonSerializable {
    private String id;
    private String name;
    private String description;
    private String parentId;
    private String itemId;
    private String typeName;
    private String path;
    private boolean safetyAssignable;
    private boolean isDefault;
    private int companyId;
    private int userId;

    public OrgStructure() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSafetyAssignable() {
        return safetyAssignable;
    }

    public void setSafetyAssignable(boolean safetyAssignable) {
        this.safetyAssignable = safetyAssignable;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    /**
     * Keys missing or null in the JSON keep the current values. The path comes from
     * "orgStructurePath".
     */
    @Override
    public void setFromJson(String json) {
        // Null or empty input returns without change. Invalid JSON is logged and leaves every
        // field as it was.
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject o = new JSONObject(json);
            // getString also accepts a JSON number and returns its text, so an id sent as 42 is
            // stored as "42".
            if (!o.isNull("id")) id = o.getString("id");
            if (!o.isNull("name")) name = o.getString("name");
            if (!o.isNull("description")) description = o.getString("description");
            // A null parentId keeps the old value, so on a fresh object a root's parentId stays
            // null.
            if (!o.isNull("parentId")) parentId = o.getString("parentId");
            if (!o.isNull("itemId")) itemId = o.getString("itemId");
            if (!o.isNull("typeName")) typeName = o.getString("typeName");
            if (!o.isNull("orgStructurePath")) path = o.getString("orgStructurePath");
            // getBoolean also takes the strings "true" and "false"; any other value throws, and
            // isDefault is then left unread.
            if (!o.isNull("isSafetyAssignable")) safetyAssignable = o.getBoolean("isSafetyAssignable");
            if (!o.isNull("isDefault")) isDefault = o.getBoolean("isDefault");
        } catch (JSONException e) {
            // Fields read before a failure keep their new values; nothing is undone.
            Utils.LogError(e);
        }
    }
}
