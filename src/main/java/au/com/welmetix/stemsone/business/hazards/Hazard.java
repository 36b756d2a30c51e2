/*
 * Holds one hazard report and moves it between three forms: an Android Parcel for passing between
 * components, a JSON object sent to the server, and JSON text received from it. The local id and
 * serverId are separate, and a serverId of zero marks a hazard not yet on the server, which
 * changes how actions are written. writeToParcel and the Parcel constructor must handle fields in
 * the same order. setFromJson copies only the keys present, appends to the action and photo lists,
 * and stamps each child with the current id, serverId and companyId, so set those first.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.welmetix.stemsone.business.Action;
import au.com.welmetix.stemsone.data.serialization.JsonSerializable;
import au.com.welmetix.stemsone.utils.FileUtils;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hazard implements Parcelable, JsonSerializable {
    /**
     * Read from JSON and kept in the Parcel, but never written by toJsonObject.
     */
    private boolean archived;
    /**
     * Sent as reportedDate only when above zero, so zero means unset.
     */
    private long date;
    private long dateProcessed;
    private String description;
    private String eliminatedComment;
    private String rejectedReason;
    /**
     * Travels only through the Parcel; neither JSON method touches it.
     */
    private int processedBy;
    /**
     * Starts as Draft, is read from JSON and kept in the Parcel, but is never sent.
     */
    private String approvalStatus;
    private String orgStructureId;
    /**
     * The local identifier: it is never in JSON, but it is copied onto parsed actions and photos.
     */
    private int id;
    private String location;
    private String action;
    /**
     * Zero means not yet on the server; the JSON key id maps here, not to the local id.
     */
    private int serverId;
    private String title;
    /**
     * Travels only through the Parcel; statusId is what the JSON methods use.
     */
    private String status;
    /**
     * Defaults to 1, is sent when above zero, and decides the eliminated flag.
     */
    private int statusId;
    private int subTypeId;
    private int typeId;
    /**
     * A value of exactly zero counts as absent in toJsonObject.
     */
    private double locationLatitude;
    private double locationLongitude;
    private String reportedBy;
    /**
     * Built as given name, a space and surname by setFromJson, and split on spaces again by
     * toJsonObject.
     */
    private String reportedByName;
    private String reportedByType;
    /**
     * Read from JSON but not sent back.
     */
    private String typeString;
    /**
     * Copied onto each action parsed in setFromJson, so it must be set before that call to reach
     * them.
     */
    private int companyId;
    /**
     * Travels only through the Parcel.
     */
    private int userId;
    /**
     * Filled by setFromJson only from files entries whose filename passes FileUtils.isPhoto.
     */
    private List<HazardPhoto> photos;
    /**
     * Written as plain strings or as id/action objects depending on serverId.
     */
    private List<Action> suggestedActions;

    /**
     * Both lists start empty rather than null, so toJsonObject can iterate the actions directly.
     */
    public Hazard() {
        archived = false;
        status = "";
        statusId = 1;
        approvalStatus = "Draft";

        suggestedActions = new ArrayList<>();
        photos = new ArrayList<>();

        locationLatitude = 0;
        locationLongitude = 0;
    }

    /**
     * The defaults set first are all overwritten by the reads below, which follow writeToParcel
     * field by field; a mismatch shifts every later value.
     */
    private Hazard(Parcel in) {

        this.archived = false;
        this.status = "";
        this.statusId = 1;
        this.approvalStatus = "Draft";

        this.suggestedActions = new ArrayList<>();
        this.photos = new ArrayList<>();

        // The two lists come first in the stream because writeToParcel writes them first.
        in.readTypedList( this.photos, HazardPhoto.CREATOR );
        in.readTypedList( this.suggestedActions, Action.CREATOR );
        this.id = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.date = in.readLong();
        this.action = in.readString();
        this.eliminatedComment = in.readString();
        this.location = in.readString();
        this.locationLatitude = in.readDouble();
        this.locationLongitude = in.readDouble();
        this.serverId = in.readInt();
        // The boolean travels as a byte, 1 for true.
        this.archived = in.readByte() == 1;
        this.rejectedReason = in.readString();
        this.typeId = in.readInt();
        this.subTypeId = in.readInt();
        this.typeString = in.readString();
        this.orgStructureId = in.readString();
        this.processedBy = in.readInt();
        this.dateProcessed = in.readLong();
        this.reportedBy = in.readString();
        this.reportedByName = in.readString();
        this.reportedByType = in.readString();
        this.status = in.readString();
        this.statusId = in.readInt();
        this.approvalStatus = in.readString();
        this.companyId = in.readInt();
        this.userId = in.readInt();
    }

    /**
     * The Parcelable machinery uses this to rebuild hazards and arrays of them.
     */
    public static final Creator<Hazard> CREATOR = new Creator<Hazard>() {
        @Override
        public Hazard createFromParcel(Parcel in) {
            return new Hazard(in);
        }

        @Override
        public Hazard[] newArray(int size) {
            return new Hazard[size];
        }
    };

    @Override
    public int describeContents() {
        // The Parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEliminatedComment() {
        return eliminatedComment;
    }

    public void setEliminatedComment(String eliminatedComment) {
        this.eliminatedComment = eliminatedComment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    /**
     * Returns the stored list itself, so changes to it show in this hazard.
     */
    public List<HazardPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<HazardPhoto> photos) {
        this.photos = photos;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public List<Action> getSuggestedActions() {
        return suggestedActions;
    }

    public void setSuggestedActions(List<Action> suggestedActions) {
        this.suggestedActions = suggestedActions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public String getRejectedReason() {
        return rejectedReason;
    }

    public void setRejectedReason(String rejectedReason) {
        this.rejectedReason = rejectedReason;
    }

    public int getProcessedBy() {
        return processedBy;
    }

    public void setProcessedBy(int processedBy) {
        this.processedBy = processedBy;
    }

    public long getDateProcessed() {
        return dateProcessed;
    }

    public void setDateProcessed(long dateProcessed) {
        this.dateProcessed = dateProcessed;
    }

    public String getReportedBy() {
        return reportedBy;
    }

    public void setReportedBy(String reportedBy) {
        this.reportedBy = reportedBy;
    }

    public String getReportedByName() {
        return reportedByName;
    }

    public void setReportedByName(String reportedByName) {
        this.reportedByName = reportedByName;
    }

    public String getReportedByType() {
        return reportedByType;
    }

    public void setReportedByType(String reportedByType) {
        this.reportedByType = reportedByType;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getOrgStructureId() {
        return orgStructureId;
    }

    public void setOrgStructureId(String orgStructureId) {
        this.orgStructureId = orgStructureId;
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

    /**
     * Maps fields to server keys, leaving out unset ones so the server sees only known values. A
     * JSONException stops the filling at that point, and the partial object is still returned.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A new hazard posts without an id, which is what marks it as new.
            if (serverId > 0) {
                jsonObject.put( "id", serverId );
            }

            if (title != null) {
                jsonObject.put( "title", title );
            }

            if (description != null) {
                jsonObject.put( "description", description );
            }

            if (date > 0) {
                jsonObject.put( "reportedDate", date );
            }

            if (typeId > 0) {
                jsonObject.put("typeId", typeId);
            }

            if (subTypeId > 0) {
                jsonObject.put("subTypeId", subTypeId);
            }

            if (action != null) {
                jsonObject.put("immediateAction", action);
            }

            if (statusId > 0) {
                jsonObject.put("statusId", statusId);
            }

            if (orgStructureId != null) {
                jsonObject.put( "orgStructureId", orgStructureId );
            }

            // TextUtils.isEmpty covers both null and the empty string.
            if (!TextUtils.isEmpty(eliminatedComment)) {
                jsonObject.put("eliminatedComment", eliminatedComment);
            }

            // The flag is always present, and true only when statusId equals
            // HazardStatuses.ELIMINATED_STATUS_ID.
            jsonObject.put("eliminated", statusId == HazardStatuses.ELIMINATED_STATUS_ID);

            // The reportedBy object is sent only when there is a reporter id.
            if (!TextUtils.isEmpty(reportedBy)) {
                JSONObject jsonReportedBy = new JSONObject();
                jsonReportedBy.put("id", reportedBy);
                if (!TextUtils.isEmpty(reportedByName)) {
                    // A single-word name has no surname part
                    String[] nameParts = reportedByName.split(" ");
                    // Only the second word becomes the surname. For example, Jane Doe gives Doe,
                    // Jane gives an empty surname, Jane van Doe gives van, and Jane  Doe with two
                    // spaces splits to Jane, an empty part and Doe, so the surname is empty.
                    jsonReportedBy.put("surname", nameParts.length > 1 && !TextUtils.isEmpty(nameParts[1]) ? nameParts[1] : "");
                }
                // The given name is the first word, so Jane Doe gives Jane.
                if (!TextUtils.isEmpty(reportedByName))
                    jsonReportedBy.put("givenName", reportedByName.split(" ")[0]);
                if (!TextUtils.isEmpty(reportedByType))
                    jsonReportedBy.put("type", reportedByType);
                jsonObject.put("reportedBy", jsonReportedBy);
            }

            JSONArray jsonActions = new JSONArray();
            // For a new hazard the actions are bare texts such as ["Fence off"]. Otherwise each
            // becomes {"id": its server id, "action": text}, with an empty string for null or
            // empty text.
            if (serverId == 0) {
                for (Action suggestedAction : suggestedActions) {
                    jsonActions.put(suggestedAction.getAction());
                }
            } else {
                for (Action suggestedAction : suggestedActions) {
                    JSONObject action = new JSONObject();
                    action.put("id", suggestedAction.getServerId());
                    action.put("action", (!TextUtils.isEmpty(suggestedAction.getAction())) ? suggestedAction.getAction() : "");
                    jsonActions.put(action);
                }
            }

            // Always present, even as an empty array.
            jsonObject.put("actions", jsonActions);

            // Zero coordinates count as absent, so latitude 0 with longitude 151 sends only lng.
            if (location != null || locationLatitude != 0 || locationLongitude != 0) {
                JSONObject loc = new JSONObject();
                if (location != null) {
                    loc.put("description", location);
                }

                if (locationLatitude != 0) {
                    loc.put("lat", locationLatitude);
                }

                if (locationLongitude != 0) {
                    loc.put("lng", locationLongitude);
                }

                jsonObject.put("location", loc);
            }

        } catch (JSONException e) {
            // org.json also throws here for NaN or infinite doubles, such as a NaN coordinate.
            Utils.LogError(e);
        }

        return jsonObject;
    }

    /**
     * Null or empty input leaves the hazard unchanged.
     */
    @Override
    public void setFromJson( String strJson) {
        if ( strJson == null || strJson.isEmpty() )
            return;

        try {
            // A parse failure or a wrong-typed value stops at that key; fields set before it keep
            // their new values.
            JSONObject jsonObject = new JSONObject(strJson);

            // The server's id fills serverId before the action and photo loops, so children
            // receive the new server id.
            if (jsonObject.has("id"))
                serverId = jsonObject.getInt("id");

            if (jsonObject.has("title"))
                title = jsonObject.getString("title");

            if (jsonObject.has("description"))
                description = jsonObject.getString("description");

            if (jsonObject.has("reportedDate"))
                date = jsonObject.getLong("reportedDate");

            if (jsonObject.has("immediateAction"))
                action = jsonObject.getString("immediateAction");

            if (jsonObject.has("statusId"))
                statusId = jsonObject.getInt("statusId");

            if (jsonObject.has("archived"))
                archived = jsonObject.getBoolean("archived");

            // The server key is rejectReason while the field is rejectedReason.
            if (jsonObject.has("rejectReason"))
                rejectedReason = jsonObject.getString("rejectReason");

            if (jsonObject.has("dateProcessed"))
                dateProcessed = jsonObject.getLong("dateProcessed");

            if (jsonObject.has("approvalStatus"))
                approvalStatus = jsonObject.getString("approvalStatus");

            if (jsonObject.has("typeId"))
                typeId = jsonObject.getInt("typeId");

            if (jsonObject.has("subTypeId"))
                subTypeId = jsonObject.getInt("subTypeId");

            if (jsonObject.has("typeString"))
                typeString = jsonObject.getString("typeString");

            if (jsonObject.has("orgStructureId"))
                orgStructureId = jsonObject.getString("orgStructureId");

            // optJSONObject gives null when the key is missing or not an object, skipping the
            // block.
            JSONObject jsonObjectReportedBy = jsonObject.optJSONObject( "reportedBy" );
            if ( jsonObjectReportedBy != null )
            {
                if (jsonObjectReportedBy.has("id"))
                    reportedBy = jsonObjectReportedBy.getString("id");
                if (jsonObjectReportedBy.has("givenName"))
                    reportedByName = jsonObjectReportedBy.getString("givenName");
                // A surname is appended after a space, so Jane and Doe become Jane Doe, which
                // toJsonObject splits back the same way.
                if (jsonObjectReportedBy.has("surname"))
                    reportedByName += " " + jsonObjectReportedBy.getString("surname");
                if (jsonObjectReportedBy.has("type"))
                    reportedByType = jsonObjectReportedBy.getString("type");
            }

            JSONObject jsonObjectLocation = jsonObject.optJSONObject( "location" );
            if ( jsonObjectLocation != null )
            {
                if (jsonObjectLocation.has("description"))
                    location = jsonObjectLocation.getString("description");
                if (jsonObjectLocation.has("lat"))
                    locationLatitude = jsonObjectLocation.getDouble("lat");
                if (jsonObjectLocation.has("lng"))
                    locationLongitude = jsonObjectLocation.getDouble("lng");
            }

            // Parsed actions are added to the existing list, so a second call duplicates them.
            JSONArray jsonActions = jsonObject.optJSONArray( "actions");
            if ( jsonActions != null ) {
                for ( int i = 0; i < jsonActions.length(); i++)
                {
                    // An element that is not an object throws and ends parsing of the remaining
                    // actions and files.
                    JSONObject jsonAction = jsonActions.getJSONObject(i);
                    Action action = new Action();
                    // Each action is seeded with the parent ids first, so its own setFromJson can
                    // still override them from its JSON.
                    action.setCompanyId(companyId);
                    action.setServerRefererId(serverId);
                    action.setLocalRefererId(id);
                    action.setFromJson( jsonAction.toString() );
                    suggestedActions.add(action);
                }
            }

            JSONArray jsonFiles = jsonObject.optJSONArray( "files" );
            if ( jsonFiles != null ) {
                for ( int i = 0; i < jsonFiles.length(); i++)
                {
                    JSONObject jsonPhoto = jsonFiles.getJSONObject(i);
                    // Entries without a filename, or whose filename FileUtils.isPhoto rejects, are
                    // skipped.
                    if ( !jsonPhoto.has( "filename") || !FileUtils.isPhoto( jsonPhoto.getString( "filename" ) ) )
                        continue;

                    HazardPhoto photo = new HazardPhoto();

                    if (jsonPhoto.has("id"))
                        photo.setServerId( jsonPhoto.getInt("id") );
                    if (jsonPhoto.has("contentUrl"))
                        photo.setServerPath( jsonPhoto.getString("contentUrl") );
                    // The caption uses name when present and falls back to filename.
                    if (jsonPhoto.has("name"))
                        photo.setCaption( jsonPhoto.getString("name") );
                    else
                        photo.setCaption( jsonPhoto.getString("filename") );

                    // Links the photo to both the local and the server hazard id as they stand at
                    // this call.
                    photo.setHazardId(id);
                    photo.setServerHazardId(serverId);

                    // Photos are appended, so repeated calls add them again.
                    photos.add(photo);
                }
            }
        } catch ( JSONException e ) {
            Utils.LogError( e );
        }
    }

    /**
     * The write order defines the Parcel layout that the private constructor reads back; a new
     * field must go in the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList( this.photos );
        dest.writeTypedList( this.suggestedActions );
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeLong(this.date);
        dest.writeString(this.action);
        dest.writeString(this.eliminatedComment);
        dest.writeString(this.location);
        dest.writeDouble(this.locationLatitude);
        dest.writeDouble(this.locationLongitude);
        dest.writeInt(this.serverId);
        // Stored as a byte because the read side expects 1 for true.
        dest.writeByte((byte) (this.archived ? 1 : 0));
        dest.writeString(this.rejectedReason);
        dest.writeInt(this.typeId);
        dest.writeInt(this.subTypeId);
        dest.writeString(this.typeString);
        dest.writeString(this.orgStructureId);
        dest.writeInt(this.processedBy);
        dest.writeLong(this.dateProcessed);
        dest.writeString(this.reportedBy);
        dest.writeString(this.reportedByName);
        dest.writeString(this.reportedByType);
        dest.writeString(this.status);
        dest.writeInt(this.statusId);
        dest.writeString(this.approvalStatus);
        dest.writeInt(this.companyId);
        dest.writeInt(this.userId);
    }
}
