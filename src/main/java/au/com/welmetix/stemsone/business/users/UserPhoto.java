/*
 * Holds one user photo's URL and avatar flag, filled from a JSON string through setFromJson and
 * carried between Android components as a Parcelable. writeToParcel writes the URL and then a 0 or
 * 1 byte for the flag. The private Parcel constructor, reached through CREATOR, reads the two
 * values back in that same order, so the two methods must change together.
 */
package au.com.welmetix.stemsone.business.users;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhoto implements Parcelable, JsonSerializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    private boolean avatar;

    public boolean isAvatar() {
        return avatar;
    }

    public void setIsAvatar(boolean value) {
        this.avatar = value;
    }

    @Override
    public void setFromJson(String json) {
        // A null or empty string returns at once and leaves both fields as they were.
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject o = new JSONObject(json);
            // Each key is applied only when present, so {"url":"a"} replaces url and keeps the
            // current avatar value.
            if (o.has("url")) {
                this.url = o.getString("url");
            }

            if (o.has("isAvatar")) {
                this.avatar = o.getBoolean("isAvatar");
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and fields assigned before the failure stay assigned;
            // a non-boolean "isAvatar" still leaves the new url in place.
            Utils.LogError(e);
        }
    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    public UserPhoto() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.url);
        out.writeByte((byte) (this.avatar ? 1 : 0));
    }

    public static final Parcelable.Creator<UserPhoto> CREATOR
            = new Parcelable.Creator<UserPhoto>() {
        public UserPhoto createFromParcel(Parcel in) {
            return new UserPhoto(in);
        }

        public UserPhoto[] newArray(int size) {
            return new UserPhoto[size];
        }
    };

    private UserPhoto(Parcel in) {
        this.url = in.readString();
        // Only a byte of exactly 1 restores true; any other value reads as false.
        this.avatar = in.readByte() == 1;
    }
}
