/*
 * Stores hazard reports in local SQLite, together with two child tables: suggested actions linked
 * through hazard_local_id, and photos linked through hazard_id, both pointing at the hazard row's
 * _id. Callers reach it through one lazily created shared instance. Each public method opens a
 * database from the helper, does its work and closes it before returning. Private helpers take
 * that open database, so child rows are read or written within the same call. Inserts and updates
 * write the hazard row before its children, because the children need the local id; deleteAll
 * removes hazards and then sweeps up children left without a parent.
 */
package au.com.welmetix.stemsone.data.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.Action;
import au.com.welmetix.stemsone.business.hazards.Hazard;
import au.com.welmetix.stemsone.business.hazards.HazardPhoto;
import au.com.welmetix.stemsone.data.sql.StemsMobileDbHelper;
import au.com.welmetix.stemsone.data.sql.schema.HazardActionSchema;
import au.com.welmetix.stemsone.data.sql.schema.HazardPhotoSchema;
import au.com.welmetix.stemsone.data.sql.schema.HazardSchema;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HazardsDataAccess {
    /**
     * Shared database helper; every public method opens its database from here, and deleteAll also
     * uses its context to read string resources.
     */
    private StemsMobileDbHelper helper;
    /**
     * Schema objects supply each table's TABLE_NAME and the base select script that the read
     * methods extend with a where clause.
     */
    private HazardSchema schema;
    private HazardActionSchema actionSchema;
    private HazardPhotoSchema photosSchema;

    /**
     * Shared instance, created by the first call to get and never reset afterwards.
     */
    private static HazardsDataAccess dao = null;

    private HazardsDataAccess(StemsMobileDbHelper helper) {
        this.helper = helper;
        this.schema = new HazardSchema();
        this.actionSchema = new HazardActionSchema();
        this.photosSchema = new HazardPhotoSchema();
    }

    /**
     * Only the first caller's context is used to build the helper; contexts passed on later calls
     * are ignored because the instance already exists.
     */
    public static HazardsDataAccess get(Context context) {
        if (dao == null) {
            dao = new HazardsDataAccess(new StemsMobileDbHelper(context));
        }

        return dao;
    }

    /**
     * Removes the given user's hazards within the given company, except those whose
     * approval_status equals the pending or draft filter text, then removes child rows that no
     * longer have a parent.
     */
    public void deleteAll(int companyId, int userId) {
        SQLiteDatabase db = helper.getWritableDatabase();

        // Pending and draft hazards are kept
        String where = String.format(Locale.ROOT, "%s = %d and %s = %d and %s not in('%s', '%s')",
                "company_id", companyId,
                "user_id", userId,
                "approval_status", this.helper.getContext().getString(R.string.pending_filter_text),
                this.helper.getContext().getString(R.string.draft_filter_text));

        // The orphan sweeps below must run after this delete, because they keep only children
        // whose parent _id still exists in the hazard table; run earlier, they would leave behind
        // the children of the hazards just deleted.
        db.delete(schema.TABLE_NAME, where, null);
        deleteOrphanActions(db);
        deleteOrphanPhotos(db);

        db.close();
    }

    /**
     * id is the local _id, not the server id, and the row must also match companyId. user_id is
     * not in the values, so it keeps the value written at insert time. The child rows are replaced
     * even if the where clause matched no hazard row, because their delete is keyed on id alone.
     */
    public void update(int companyId, int id, Hazard hazard) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("server_id", hazard.getServerId());
        contentValues.put("title", hazard.getTitle());
        contentValues.put("description", hazard.getDescription());
        contentValues.put("org_structure_id", hazard.getOrgStructureId());
        contentValues.put("date", hazard.getDate());
        contentValues.put("type_id", hazard.getTypeId());
        contentValues.put("subtype_id", hazard.getSubTypeId());
        contentValues.put("type_string", hazard.getTypeString());
        contentValues.put("company_id", companyId);
        contentValues.put("action", hazard.getAction());
        contentValues.put("eliminated_comment", hazard.getEliminatedComment());
        contentValues.put("location", hazard.getLocation());
        contentValues.put("lat", hazard.getLocationLatitude());
        contentValues.put("lng", hazard.getLocationLongitude());
        contentValues.put("archived", hazard.isArchived());
        contentValues.put("processed_by", hazard.getProcessedBy());
        contentValues.put("date_processed", hazard.getDateProcessed());
        contentValues.put("rejected_reason", hazard.getRejectedReason());
        contentValues.put("reported_by", hazard.getReportedBy());
        contentValues.put("reported_by_name", hazard.getReportedByName());
        contentValues.put("reported_by_type", hazard.getReportedByType());
        contentValues.put("status_id", hazard.getStatusId());
        contentValues.put("approval_status", hazard.getApprovalStatus());

        // With id 12 and companyId 3 this produces "_id = 12 and company_id = 3"; Locale.ROOT
        // keeps the digits ASCII whatever the device locale.
        String where = String.format(Locale.ROOT, "%s = %d and %s = %d",
                "_id", id, "company_id", companyId);

        db.update(schema.TABLE_NAME, contentValues, where, null);

        // A null list leaves the stored actions untouched, while an empty list deletes them all
        // and inserts none, so callers can skip the action part of an update by passing null.
        List<Action> actions = hazard.getSuggestedActions();
        if (actions != null) {
            Utils.Log("HazardsDataAccess.update: suggested actions was NOT NULL");
            deleteActionsByLocalHazard(db, id);
            insertActions(db, companyId, hazard.getUserId(), id, hazard.getServerId(), actions);
        } else {
            Utils.Log("HazardsDataAccess.update: suggested actions was NULL");
        }

        // Photos follow the same rule: null keeps the existing rows, and an empty list clears
        // them.
        List<HazardPhoto> photos = hazard.getPhotos();
        if (photos != null) {
            deletePhotosByLocalHazard(db, id);
            insertPhotos(db, companyId, hazard.getUserId(), id, hazard.getServerId(), photos);
        }

        db.close();
    }

    /**
     * Writes a new hazard row and its children, then stores the new local id back into the hazard
     * that was passed in, so later calls to update or deleteByLocalId can find the row.
     */
    public void insert(int companyId, Hazard hazard) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues hazardValues = new ContentValues();

        hazardValues.put("server_id", hazard.getServerId());
        hazardValues.put("title", hazard.getTitle());
        hazardValues.put("description", hazard.getDescription());
        hazardValues.put("org_structure_id", hazard.getOrgStructureId());
        hazardValues.put("date", hazard.getDate());
        hazardValues.put("type_id", hazard.getTypeId());
        hazardValues.put("subtype_id", hazard.getSubTypeId());
        hazardValues.put("type_string", hazard.getTypeString());
        hazardValues.put("company_id", companyId);
        hazardValues.put("user_id", hazard.getUserId());
        hazardValues.put("action", hazard.getAction());
        hazardValues.put("eliminated_comment", hazard.getEliminatedComment());
        hazardValues.put("location", hazard.getLocation());
        hazardValues.put("lat", hazard.getLocationLatitude());
        hazardValues.put("lng", hazard.getLocationLongitude());
        hazardValues.put("archived", hazard.isArchived());
        hazardValues.put("processed_by", hazard.getProcessedBy());
        hazardValues.put("date_processed", hazard.getDateProcessed());
        hazardValues.put("rejected_reason", hazard.getRejectedReason());
        hazardValues.put("reported_by", hazard.getReportedBy());
        hazardValues.put("reported_by_name", hazard.getReportedByName());
        hazardValues.put("reported_by_type", hazard.getReportedByType());
        hazardValues.put("status_id", hazard.getStatusId());
        hazardValues.put("approval_status", hazard.getApprovalStatus());

        // SQLiteDatabase.insert returns -1 on failure; in that case the hazard's id is left
        // unchanged and no child rows are written.
        long id = db.insert(schema.TABLE_NAME, null, hazardValues);
        if (id > -1) {
            hazard.setId((int)id);

            List<Action> actions = hazard.getSuggestedActions();
            if (actions != null) {
                // The child rows take the new row id as their parent link, cast to int to match
                // the int id fields.
                insertActions(db, companyId, hazard.getUserId(), (int) id, hazard.getServerId(), actions);
            }

            List<HazardPhoto> photos = hazard.getPhotos();
            if (photos != null) {
                insertPhotos(db, companyId, hazard.getUserId(), (int) id, hazard.getServerId(), photos);
            }

        }

        db.close();
    }

    /**
     * Returns the user's hazards in the given company that are not archived, each with its actions
     * and photos attached. For companyId 3 and userId 7 the filter is "company_id = 3 and user_id
     * = 7 and archived = 0".
     */
    public List<Hazard> getAll(int companyId, int userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Hazard> hazards = new ArrayList<Hazard>();
        Hazard hazard;

        String where = String.format(Locale.ROOT, "%s = %d and %s = %d and %s = 0",
                "company_id", companyId,
                "user_id", userId,
                "archived");
        Cursor c = db.rawQuery(schema.getSelectScript() + " where " + where, null);

        if (c != null) {
            while (c.moveToNext()) {
                hazard = new Hazard();

                hazard.setId(c.getInt(c.getColumnIndex("_id")));
                hazard.setServerId(c.getInt(c.getColumnIndex("server_id")));
                hazard.setAction(c.getString(c.getColumnIndex("action")));
                hazard.setTitle(c.getString(c.getColumnIndex("title")));
                hazard.setDescription(c.getString(c.getColumnIndex("description")));
                hazard.setOrgStructureId(c.getString(c.getColumnIndex("org_structure_id")));
                hazard.setDate(c.getLong(c.getColumnIndex("date")));
                hazard.setTypeId(c.getInt(c.getColumnIndex("type_id")));
                hazard.setSubTypeId(c.getInt(c.getColumnIndex("subtype_id")));
                hazard.setTypeString(c.getString(c.getColumnIndex("type_string")));
                hazard.setEliminatedComment(c.getString(c.getColumnIndex("eliminated_comment")));
                hazard.setLocation(c.getString(c.getColumnIndex("location")));
                hazard.setLocationLatitude(c.getDouble(c.getColumnIndex("lat")));
                hazard.setLocationLongitude(c.getDouble(c.getColumnIndex("lng")));
                // The archived flag is stored as an integer, and only the value 1 is read back as
                // true.
                hazard.setArchived((c.getInt(c.getColumnIndex("archived")) == 1));
                hazard.setProcessedBy(c.getInt(c.getColumnIndex("processed_by")));
                hazard.setDateProcessed(c.getLong(c.getColumnIndex("date_processed")));
                hazard.setRejectedReason(c.getString(c.getColumnIndex("rejected_reason")));
                hazard.setReportedBy(c.getString(c.getColumnIndex("reported_by")));
                hazard.setReportedByName(c.getString(c.getColumnIndex("reported_by_name")));
                hazard.setReportedByType(c.getString(c.getColumnIndex("reported_by_type")));
                hazard.setStatusId(c.getInt(c.getColumnIndex("status_id")));
                hazard.setApprovalStatus(c.getString(c.getColumnIndex("approval_status")));

                // Company and user are taken from the arguments rather than from the cursor; the
                // where clause guarantees they match.
                hazard.setCompanyId(companyId);
                hazard.setUserId(userId);

                hazards.add(hazard);
            }

            c.close();
        }

        // Children are loaded only after the hazard cursor is closed, with two queries per hazard,
        // so 5 hazards cost 10 extra queries on the same open database.
        for (Hazard hazardItem : hazards) {
            List<Action> actions = getActionsByLocalHazard(db, hazardItem.getId());
            List<HazardPhoto> photos = getPhotosByLocalHazard(db, hazardItem.getId());
            hazardItem.setSuggestedActions(actions);
            hazardItem.setPhotos(photos);
        }

        db.close();

        return hazards;
    }

    /**
     * Same filter as getAll, plus an exact match on approval_status. Only suggested actions are
     * attached to the results; photos are not loaded here.
     */
    public List<Hazard> getByApprovalStatus(int companyId, int userId, String approvalStatus) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Hazard> hazards = new ArrayList<Hazard>();
        Hazard hazard;

        String where = String.format(Locale.ROOT, "%s = %d and %s = %d and %s = 0 and %s = ?",
                "company_id", companyId,
                "user_id", userId,
                "archived", "approval_status");
        // The status is passed as a bind argument rather than formatted into the SQL, so quotes in
        // it cannot change the query.
        Cursor c = db.rawQuery(schema.getSelectScript() + " where " + where,
                new String[] { String.valueOf(approvalStatus) });

        if (c != null) {
            while (c.moveToNext()) {
                hazard = new Hazard();

                hazard.setId(c.getInt(c.getColumnIndex("_id")));
                hazard.setServerId(c.getInt(c.getColumnIndex("server_id")));
                hazard.setAction(c.getString(c.getColumnIndex("action")));
                hazard.setTitle(c.getString(c.getColumnIndex("title")));
                hazard.setDescription(c.getString(c.getColumnIndex("description")));
                hazard.setOrgStructureId(c.getString(c.getColumnIndex("org_structure_id")));
                hazard.setDate(c.getLong(c.getColumnIndex("date")));
                hazard.setTypeId(c.getInt(c.getColumnIndex("type_id")));
                hazard.setSubTypeId(c.getInt(c.getColumnIndex("subtype_id")));
                hazard.setTypeString(c.getString(c.getColumnIndex("type_string")));
                hazard.setEliminatedComment(c.getString(c.getColumnIndex("eliminated_comment")));
                hazard.setLocation(c.getString(c.getColumnIndex("location")));
                hazard.setLocationLatitude(c.getDouble(c.getColumnIndex("lat")));
                hazard.setLocationLongitude(c.getDouble(c.getColumnIndex("lng")));
                hazard.setArchived((c.getInt(c.getColumnIndex("archived")) == 1));
                hazard.setProcessedBy(c.getInt(c.getColumnIndex("processed_by")));
                hazard.setDateProcessed(c.getLong(c.getColumnIndex("date_processed")));
                hazard.setRejectedReason(c.getString(c.getColumnIndex("rejected_reason")));
                hazard.setReportedBy(c.getString(c.getColumnIndex("reported_by")));
                hazard.setReportedByName(c.getString(c.getColumnIndex("reported_by_name")));
                hazard.setReportedByType(c.getString(c.getColumnIndex("reported_by_type")));
                hazard.setStatusId(c.getInt(c.getColumnIndex("status_id")));
                hazard.setApprovalStatus(c.getString(c.getColumnIndex("approval_status")));

                hazard.setCompanyId(companyId);
                hazard.setUserId(userId);

                hazards.add(hazard);
            }

            c.close();
        }

        for (Hazard hazardItem : hazards) {
            List<Action> actions = getActionsByLocalHazard(db, hazardItem.getId());
            hazardItem.setSuggestedActions(actions);
        }

        db.close();

        return hazards;
    }

    /**
     * Finds a hazard by its server id within a company. Returns null when no row matches; if
     * several rows match, only the first is used. Actions are attached, but photos are not loaded.
     */
    public Hazard getByServerId(int companyId, int serverId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Hazard hazard = null;

        String where = String.format(Locale.ROOT, "%s = %d and %s = %d", "server_id", serverId, "company_id", companyId);
        Cursor c = db.rawQuery(schema.getSelectScript() + " where " + where, null);
        if (c.moveToFirst()) {
            hazard = new Hazard();

            hazard.setId(c.getInt(c.getColumnIndex("_id")));
            hazard.setServerId(c.getInt(c.getColumnIndex("server_id")));
            hazard.setAction(c.getString(c.getColumnIndex("action")));
            hazard.setTitle(c.getString(c.getColumnIndex("title")));
            hazard.setDescription(c.getString(c.getColumnIndex("description")));
            hazard.setOrgStructureId(c.getString(c.getColumnIndex("org_structure_id")));
            hazard.setDate(c.getLong(c.getColumnIndex("date")));
            hazard.setTypeId(c.getInt(c.getColumnIndex("type_id")));
            hazard.setSubTypeId(c.getInt(c.getColumnIndex("subtype_id")));
            hazard.setTypeString(c.getString(c.getColumnIndex("type_string")));
            hazard.setEliminatedComment(c.getString(c.getColumnIndex("eliminated_comment")));
            hazard.setLocation(c.getString(c.getColumnIndex("location")));
            hazard.setLocationLatitude(c.getDouble(c.getColumnIndex("lat")));
            hazard.setLocationLongitude(c.getDouble(c.getColumnIndex("lng")));
            hazard.setArchived((c.getInt(c.getColumnIndex("archived")) == 1));
            hazard.setProcessedBy(c.getInt(c.getColumnIndex("processed_by")));
            hazard.setDateProcessed(c.getLong(c.getColumnIndex("date_processed")));
            hazard.setRejectedReason(c.getString(c.getColumnIndex("rejected_reason")));
            hazard.setReportedBy(c.getString(c.getColumnIndex("reported_by")));
            hazard.setReportedByName(c.getString(c.getColumnIndex("reported_by_name")));
            hazard.setReportedByType(c.getString(c.getColumnIndex("reported_by_type")));
            hazard.setStatusId(c.getInt(c.getColumnIndex("status_id")));
            hazard.setApprovalStatus(c.getString(c.getColumnIndex("approval_status")));
        }

        c.close();

        if (hazard != null) {
            List<Action> actions = getActionsByLocalHazard(db, hazard.getId());
            hazard.setSuggestedActions(actions);
        }

        db.close();

        return hazard;
    }

    /**
     * Deletes only the hazard row. Its action and photo rows stay in the database until the next
     * deleteAll removes them as orphans.
     */
    public void deleteByLocalId(int localId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = String.format(Locale.ROOT, "%s = %d", "_id", localId);
        db.delete(schema.TABLE_NAME, where, null);

        db.close();
    }

    /**
     * photoId is the photo table's own "id" column, the value that getPhotosByLocalHazard puts
     * into HazardPhoto.setId. The new path is bound as an argument; a null path becomes the text
     * "null" through String.valueOf.
     */
    public void updateLocalPhoto(int photoId, String filePath) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String update = String.format(Locale.ROOT, "update %s set %s = ? where %s = %d",
                photosSchema.TABLE_NAME, "local_path", "id", photoId);

        db.execSQL(update, new Object[] { String.valueOf(filePath) });

        db.close();
    }

    /**
     * Builds one Action per row whose hazard_local_id equals the given local hazard id, using the
     * caller's open database. Returns an empty list when there are no rows.
     */
    private List<Action> getActionsByLocalHazard(SQLiteDatabase db, int hazardLocalId) {
        List<Action> actions = new ArrayList<Action>();
        Action action;

        String where = String.format(Locale.ROOT, "%s = %d", "hazard_local_id", hazardLocalId);
        Cursor c = db.rawQuery(actionSchema.getSelectScript() + " where " + where, null);
        if (c != null) {
            while (c.moveToNext()) {
                action = new Action();

                action.setId(c.getInt(c.getColumnIndex("_id")));
                action.setServerId(c.getInt(c.getColumnIndex("hazard_local_id")));
                action.setServerId(c.getInt(c.getColumnIndex("server_id")));
                action.setServerId(c.getInt(c.getColumnIndex("server_id")));
                action.setAction(c.getString(c.getColumnIndex("action")));

                actions.add(action);
            }

            c.close();
        }

        return actions;
    }

    /**
     * Photos are matched on hazard_id, which holds the parent's local _id. The hazard id on each
     * photo is taken from the argument, while the server hazard id is read from its own column.
     */
    private List<HazardPhoto> getPhotosByLocalHazard(SQLiteDatabase db, int hazardLocalId) {
        List<HazardPhoto> photos = new ArrayList<HazardPhoto>();
        HazardPhoto photo;

        String where = String.format(Locale.ROOT, "%s = %d", "hazard_id", hazardLocalId);
        Cursor c = db.rawQuery(photosSchema.getSelectScript() + " where " + where, null);
        if (c != null) {
            while (c.moveToNext()) {
                photo = new HazardPhoto();

                photo.setId(c.getInt(c.getColumnIndex("id")));
                photo.setServerId(c.getInt(c.getColumnIndex("server_id")));
                photo.setCaption(c.getString(c.getColumnIndex("caption")));
                photo.setLocalPath(c.getString(c.getColumnIndex("local_path")));
                photo.setServerPath(c.getString(c.getColumnIndex("server_path")));
                photo.setHazardId(hazardLocalId);
                photo.setServerHazardId(c.getInt(c.getColumnIndex("hazard_server_id")));
                photo.setCompanyId(c.getInt(c.getColumnIndex("company_id")));
                photo.setUserId(c.getInt(c.getColumnIndex("user_id")));

                photos.add(photo);
            }

            c.close();
        }

        return photos;
    }

    /**
     * Called by update before it reinserts the actions, so that the actions from earlier saves are
     * not kept alongside the new ones.
     */
    private void deleteActionsByLocalHazard(SQLiteDatabase db, int hazardLocalId) {
        String where = String.format(Locale.ROOT, "%s = %d", "hazard_local_id", hazardLocalId);
        db.delete(actionSchema.TABLE_NAME, where, null);
        Utils.Log("HazardsDataAccess.deleteActionsByLocalHazard: actions for hazard %d deleted", hazardLocalId);
    }

    /**
     * Called by update before it reinserts the photos, for the same reason as the action delete.
     */
    private void deletePhotosByLocalHazard(SQLiteDatabase db, int hazardLocalId) {
        String where = String.format(Locale.ROOT, "%s = %d", "hazard_id", hazardLocalId);
        db.delete(photosSchema.TABLE_NAME, where, null);
    }

    /**
     * Deletes actions whose hazard_local_id no longer appears among the hazard _id values. For
     * example, if only hazards 1 and 4 remain, an action linked to 2 is removed.
     */
    private void deleteOrphanActions(SQLiteDatabase db) {
        String where = String.format(Locale.getDefault(), "%s not in(select %s from %s)",
                "hazard_local_id", "_id", schema.TABLE_NAME);
        db.delete(actionSchema.TABLE_NAME, where, null);
    }

    /**
     * Same sweep for photos, using their hazard_id link.
     */
    private void deleteOrphanPhotos(SQLiteDatabase db) {
        String where = String.format(Locale.getDefault(), "%s not in(select %s from %s)",
                "hazard_id", "_id", schema.TABLE_NAME);
        db.delete(photosSchema.TABLE_NAME, where, null);
    }

    /**
     * Writes one row per action. Each row gets the parent's local id, server id, company and user
     * passed in by the caller, and keeps only the action text and the action's own server id.
     * Insert results are not checked.
     */
    private void insertActions(SQLiteDatabase db, int companyId, int userId, int hazardLocalId, int hazardServerId, List<Action> actions) {
        for (Action action : actions) {
            ContentValues actionValues = new ContentValues();

            actionValues.put("action", action.getAction());
            actionValues.put("company_id", companyId);
            actionValues.put("hazard_local_id", hazardLocalId);
            actionValues.put("hazard_server_id", hazardServerId);
            actionValues.put("server_id", action.getServerId());
            actionValues.put("user_id", userId);

            db.insert(actionSchema.TABLE_NAME, null, actionValues);
        }
    }

    /**
     * Writes one row per photo, linked to the parent by its local id and server id.
     */
    private void insertPhotos(SQLiteDatabase db, int companyId, int userId, int hazardLocalId, int hazardServerId, List<HazardPhoto> photos) {
        for (HazardPhoto photo : photos) {
            ContentValues photoValues = new ContentValues();

            photoValues.put("server_id", photo.getServerId());
            photoValues.put("caption", photo.getCaption());
            photoValues.put("local_path", photo.getLocalPath());
            photoValues.put("server_path", photo.getServerPath());
            photoValues.put("hazard_id", hazardLocalId);
            photoValues.put("hazard_server_id", hazardServerId);
            photoValues.put("company_id", companyId);
            photoValues.put("user_id", userId);

            Utils.Log("HazardsDataAccess.insertPhotos: inserting photo = %s", photo.getServerPath());
            // Logs the id returned by insert, which is -1 when the row could not be written.
            Utils.Log("HazardsDataAccess.insertPhotos: inserted photo = %d", db.insert(photosSchema.TABLE_NAME, null, photoValues));
        }
    }
}
