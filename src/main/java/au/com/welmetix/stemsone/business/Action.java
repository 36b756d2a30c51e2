/*
 * Carries one action between local storage, server JSON and Android's Parcel. setFromJson fills
 * only the server's id and the action text. The caller sets the local id, both referrer ids,
 * companyId and userId through setters. writeToParcel and the private Parcel constructor move all
 * seven fields in one fixed order, and CREATOR lets the framework rebuild an Action from a Parcel
 * or make typed arrays of them.
 */
package au.com.welmetix.stemsone.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A suggested action of a hazard or event. id is the local row id (hazard_actions._id) and
 * serverId the server's. localRefererId and serverRefererId are the owning record's local and
 * server ids.
 */
public class Action implements Parcelable, JsonSerializable {

    private int id;
    private int serverId;
    private String action;
    private long localRefererId;
    private int serverRefererId;
    private int companyId;
    private int userId;

    public Action() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getLocalRefererId() {
        return localRefererId;
    }

    public void setLocalRefererId(long localRefererId) {
        this.localRefererId = localRefererId;
    }

    public int getServerRefererId() {
        return serverRefererId;
    }

    public void setServerRefererId(int serverRefererId) {
        this.serverRefererId = serverRefererId;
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
     * Reads the server's "id" into serverId and "action" into action. Other fields keep their
     * values.
     */
    @Override
    public void setFromJson(String s) {

        // Null or empty input leaves every field as it was.
        if (TextUtils.isEmpty(s))
            return;

        try {
            JSONObject object = new JSONObject(s);

            // has() is true even for a key holding JSON null; getInt then throws, the catch below
            // logs it, and "action" is not read.
            if (object.has("id")) {
                serverId = object.getInt("id");
            }

            if (object.has("action")) {
                action = object.getString("action");
            }
        } catch (JSONException je) {
            // Invalid JSON changes nothing. A failure after "id" was read keeps the new serverId.
            Utils.LogError(je);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fourth write, localRefererId, is the only long. Each write type must stay paired
        // with the same read type at the same place in the constructor, or every later field reads
        // shifted bytes.
        dest.writeInt(id);
        dest.writeInt(serverId);
        dest.writeString(action);
        dest.writeLong(localRefererId);
        dest.writeInt(serverRefererId);
        dest.writeInt(companyId);
        dest.writeInt(userId);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    private Action(Parcel in) {
        id = in.readInt();
        serverId = in.readInt();
        action = in.readString();
        localRefererId = in.readLong();
        serverRefererId = in.readInt();
        companyId = in.readInt();
        userId = in.readInt();
    }

    /**
     * The framework finds this field by the name CREATOR when it unparcels an Action; newArray
     * lets it build typed arrays.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
