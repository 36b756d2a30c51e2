/*
 * Represents a photo attached to a hazard, with separate local and server ids for both the photo
 * and its hazard, plus a local file path, a server content path and a caption. setFromJson fills
 * only the server-side fields from a server response. Local ids and the path are set by callers
 * such as HazardManager.downloadPhoto. Instances travel between Android components as a
 * Parcelable, so writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HazardPhoto implements Parcelable, JsonSerializable{

    /**
     * The local id; HazardManager.downloadPhoto uses it for the file name and for the stored local
     * path update.
     */
    private int id;
    private int serverId;
    private int hazardId;
    private int serverHazardId;
    private String localPath;
    /**
     * A path relative to the API base URI; downloadPhoto appends it to that base to build the
     * download URL.
     */
    private String serverPath;
    private String caption;
    private int companyId;
    private int userId;

    public HazardPhoto(){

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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getHazardId() {
        return hazardId;
    }

    public void setHazardId(int hazardId) {
        this.hazardId = hazardId;
    }

    public int getServerHazardId() {
        return serverHazardId;
    }

    public void setServerHazardId(int serverHazardId) {
        this.serverHazardId = serverHazardId;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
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

    @Override
    public void setFromJson(String s) {

        // A null or empty string leaves every field unchanged.
        if (TextUtils.isEmpty(s))
            return;

        try{
            JSONObject object = new JSONObject(s);

            // The JSON "id" is stored in serverId, not id. Absent keys leave their fields as they
            // were.
            if (object.has("id")){
                serverId = object.getInt("id");
            }

            if (object.has("contentUrl")){
                serverPath = object.getString("contentUrl");
            }

            // The caption takes "name" and falls back to "filename" only when "name" is missing.
            if (object.has("name")){
                caption = object.getString("name");
            }else if(object.has("filename")){
                caption = object.getString("filename");
            }
        }catch (JSONException je){
            // A parse or type error is logged, not thrown, and fields read before the error keep
            // their new values.
            Utils.LogError(je);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the format that the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeInt(serverId);
        dest.writeInt(hazardId);
        dest.writeInt(serverHazardId);
        dest.writeString(localPath);
        dest.writeString(serverPath);
        dest.writeString(caption);
        dest.writeInt(companyId);
        dest.writeInt(userId);
    }

    private HazardPhoto(Parcel in){
        id = in.readInt();
        serverId = in.readInt();
        hazardId = in.readInt();
        serverHazardId = in.readInt();
        localPath = in.readString();
        serverPath = in.readString();
        caption = in.readString();
        companyId = in.readInt();
        userId = in.readInt();
    }

    public static final Parcelable.Creator<HazardPhoto> CREATOR = new Parcelable.Creator<HazardPhoto>() {
        public HazardPhoto createFromParcel(Parcel in) {
            return new HazardPhoto(in);
        }

        public HazardPhoto[] newArray(int size) {
            return new HazardPhoto[size];
        }
    };
}
