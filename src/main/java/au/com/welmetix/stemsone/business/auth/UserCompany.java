/*
 * Holds one company's id and name. setFromJson fills them from JSON and keeps the current value
 * for a missing or null key. writeToParcel and the private constructor carry both fields, id first
 * then name, so a UserCompany can be put in a Bundle and rebuilt through CREATOR.
 */
package au.com.welmetix.stemsone.business.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A company the user can work for, as the accounts API lists it (companies/me).
 */
public class UserCompany implements Parcelable, JsonSerializable {
    private int id;
    private String name;

    public UserCompany() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    @Override
    public void setFromJson(String json) {
        // Null or empty input returns at once. Invalid JSON is logged and leaves both fields
        // unchanged.
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject o = new JSONObject(json);
            if (!o.isNull("id")) id = o.getInt("id");
            if (!o.isNull("name")) name = o.getString("name");
        } catch (JSONException e) {
            Utils.LogError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The private constructor reads id and then name, so the two sides must change together.
        parcel.writeInt(id);
        parcel.writeString(name);
    }

    private UserCompany(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
    }

    public static final Creator<UserCompany> CREATOR = new Creator<UserCompany>() {
        @Override
        public UserCompany createFromParcel(Parcel parcel) {
            return new UserCompany(parcel);
        }

        @Override
        public UserCompany[] newArray(int size) {
            return new UserCompany[size];
        }
    };
}
