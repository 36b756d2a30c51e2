/*
 * Carries one hazard sub type between JSON, its table and Parcels. setFromJson fills id and
 * subType; the setters supply typeId and companyId. writeToParcel and the private constructor move
 * all four fields in the same order. CREATOR sits before writeToParcel in this class, which Java
 * does not mind; only the field order inside the two Parcel methods matters.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hazard sub type (table hazard_sub_types). typeId and companyId are stamped by the parent
 * HazardType; setFromJson reads only "id" and "subType".
 */
public class HazardSubType implements Parcelable, JsonSerializable {

    private int id;
    private String subType;
    private int typeId;
    private int companyId;

    public HazardSubType() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    @Override
    public void setFromJson(String json) {
        // Null or empty input changes nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // has() also passes a key holding JSON null, and getInt then throws. The catch logs it
            // and subType is not read.
            if (jsonObject.has("id")) {
                id = jsonObject.getInt("id");
            }
            if (jsonObject.has("subType")) {
                subType = jsonObject.getString("subType");
            }
        } catch (JSONException e) {
            Utils.LogError(e);
        }
    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    private HazardSubType(Parcel in) {
        id = in.readInt();
        subType = in.readString();
        typeId = in.readInt();
        companyId = in.readInt();
    }

    public static final Parcelable.Creator<HazardSubType> CREATOR = new Parcelable.Creator<HazardSubType>() {
        public HazardSubType createFromParcel(Parcel in) {
            return new HazardSubType(in);
        }

        public HazardSubType[] newArray(int size) {
            return new HazardSubType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, subType, typeId and companyId in that order; a new field must go at the same
        // position here and in the constructor.
        dest.writeInt(id);
        dest.writeString(subType);
        dest.writeInt(typeId);
        dest.writeInt(companyId);
    }
}
