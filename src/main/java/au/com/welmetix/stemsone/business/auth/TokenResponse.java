/*
 * Holds the token endpoint's JSON reply (access token, lifetime, type and refresh token) as filled
 * in by setFromJson, and can be passed between components as a Parcelable. Only JSON parsing sets
 * its fields, since there are no setters. The Parcel constructor reads the four fields in the
 * order writeToParcel writes them.
 */
package au.com.welmetix.stemsone.business.auth;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponse implements JsonSerializable, Parcelable {
    private String accessToken;
    /**
     * Lifetime taken from expires_in; it is 0 when that key is missing.
     */
    private int expiresIn;
    private String tokenType;
    private String refreshToken;

    public TokenResponse() {

    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    //region Serializable

    @Override
    public void setFromJson(String json) {

        // Null or empty input leaves every field at its default.
        if(json == null || json.isEmpty())
            return;

        try {
            // Keys absent from the reply are skipped, so their fields stay null or 0. A malformed
            // body, or a value that cannot be read as the expected type, is logged, and any fields
            // set before the failure are kept.
            JSONObject obj = new JSONObject(json);

            if(obj.has("access_token"))
                this.accessToken = obj.getString("access_token");

            if(obj.has("expires_in"))
                this.expiresIn = obj.getInt("expires_in");

            if(obj.has("token_type"))
                this.tokenType = obj.getString("token_type");


            if(obj.has("refresh_token"))
                this.refreshToken = obj.getString("refresh_token");


        } catch (JSONException e) {
            Utils.LogError(e);
        }

    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    //endregion


    //region Parcelable

    public static final Creator<TokenResponse> CREATOR = new Creator<TokenResponse>() {
        @Override
        public TokenResponse createFromParcel(Parcel parcel) {
            return new TokenResponse(parcel);
        }

        @Override
        public TokenResponse[] newArray(int i) {
            return new TokenResponse[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(accessToken);
        parcel.writeInt(expiresIn);
        parcel.writeString(tokenType);
        parcel.writeString(refreshToken);
    }

    private TokenResponse(Parcel parcel) {
        accessToken = parcel.readString();
        expiresIn = parcel.readInt();
        tokenType = parcel.readString();
        refreshToken = parcel.readString();
    }

    //endregion
}
