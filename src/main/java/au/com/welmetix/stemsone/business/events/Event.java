package au.com.welmetix.stemsone.business.events;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event as EventManager reads it from the bundled json/events.json page, sent to receivers in
 * the EVENTS_LOADED broadcast.
 */
public class Event implements Parcelable, JsonSerializable {
    private int id;
    private String title;

    public Event() {
    }

    @Override
    public JSONObject toJsonObject() {
        return null;
    }

    /**
     * Reads "id" and "title"; keys missing or null in the JSON keep the current values.
     */
    @Override
    public void setFromJson(String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject o = new JSONObject(json);
            if (!o.isNull("id")) id = o.getInt("id");
            if (!o.isNull("title")) title = o.getString("title");
        } catch (JSONException e) {
            Utils.LogError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }

    private Event(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
