/*
 * Holds one hazard category: its id, name, owning company and the subtypes under it. setFromJson
 * fills it from a JSON object and builds each HazardSubType, stamping it with this type's id and
 * company id. Instances can also travel between Android components as a Parcel. writeToParcel and
 * the private Parcel constructor must handle the fields in the same order, subtypes first.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HazardType implements Parcelable, JsonSerializable {

    private int id;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String type;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private int companyId;
    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    /**
     * Starts as an empty list so setFromJson and callers of getSubTypes can add to it without a
     * null check; setSubTypes stores the caller's list reference as given.
     */
    private List<HazardSubType> subTypes = new ArrayList<>();
    public List<HazardSubType> getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(List<HazardSubType> subTypes) {
        this.subTypes = subTypes;
    }

    public HazardType() {
    }

    public HazardType(int id, String type){
        this.id = id;
        this.type = type;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: subtype list, id, type, companyId.
     * Changing the order on either side would misread every field after the change.
     */
    private HazardType(Parcel in) {
        subTypes = new ArrayList<>();
        in.readTypedList(subTypes, HazardSubType.CREATOR);
        id = in.readInt();
        type = in.readString();
        companyId = in.readInt();
    }

    @Override
    public void setFromJson(String json){
        if(json == null || json.isEmpty()){
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("id")){
                id = jsonObject.getInt("id");
            }
            if(jsonObject.has("type")){
                type = jsonObject.getString("type");
            }
            JSONArray jsonArray = jsonObject.optJSONArray("subTypes");
            if(jsonArray != null){
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject subTypeJson = jsonArray.getJSONObject(i);
                    HazardSubType subType = new HazardSubType();
                    subType.setCompanyId(companyId);
                    subType.setTypeId(id);
                    subType.setFromJson(subTypeJson.toString());
                    subTypes.add(subType);
                }
            }
        } catch (JSONException e){
            Utils.LogError(e);
        }
    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    public static final Parcelable.Creator<HazardType> CREATOR = new Parcelable.Creator<HazardType>() {
        public HazardType createFromParcel(Parcel in) {
            return new HazardType(in);
        }

        public HazardType[] newArray(int size) {
            return new HazardType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(subTypes);
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeInt(companyId);
    }
}
