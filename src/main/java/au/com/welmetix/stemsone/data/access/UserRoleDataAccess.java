/*
 * Caches a user's company roles locally. save replaces the whole set for one user and getRoles
 * reads it back. Rows are tied to the user through the uid column, and each call opens and closes
 * its own database handle.
 */
package au.com.welmetix.stemsone.data.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welmetix.stemsone.data.entities.UserRoleEntity;
import au.com.welmetix.stemsone.data.sql.StemsMobileDbHelper;
import au.com.welmetix.stemsone.data.sql.schema.UserRolesSchema;

import java.util.ArrayList;
import java.util.List;

public class UserRoleDataAccess {

    private StemsMobileDbHelper helper;
    private UserRolesSchema schema;
    private static UserRoleDataAccess dao;

    private UserRoleDataAccess (StemsMobileDbHelper helper) {
        this.helper = helper;
        schema = new UserRolesSchema();
    }

    public static UserRoleDataAccess get (Context context) {
        if (dao == null) {
            dao = new UserRoleDataAccess(new StemsMobileDbHelper(context));
        }
        return dao;
    }

    public void save (List<UserRoleEntity> roles) {

        // A null or empty list returns early, which leaves the stored roles untouched rather than
        // clearing them.
        if (roles == null || roles.size() < 1) {
            return;
        }

        // The user id comes from the first entry only. Every role in the list must belong to that
        // user, since only that user's rows are deleted before the inserts.
        int userId = roles.get(0).getUserId();

        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(schema.TABLE_NAME, "uid = " + userId, null);

        ContentValues values = new ContentValues();

        for (UserRoleEntity e: roles) {
            // One ContentValues is reused for every role, so it is cleared on each pass to drop
            // every column left from the previous role.
            values.clear();
            values.put("cid", e.getCompanyId());
            values.put("cname", e.getCompanyName());
            values.put("evm", e.isEventManager());
            values.put("id", e.getId());
            values.put("rid", e.getRoleId());
            values.put("uid", e.getUserId());

            db.insert(schema.TABLE_NAME, null, values);
        }

        db.close();

    }

    public List<UserRoleEntity> getRoles (int userId) {
        List<UserRoleEntity> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor res = db.rawQuery(schema.getSelectScript() + " where uid = " + userId, null);

        while (res.moveToNext()) {

            UserRoleEntity r = new UserRoleEntity();
            // The user id is set from the argument, which equals the uid the query filtered on.
            r.setUserId(userId);
            r.setRoleId(res.getInt(res.getColumnIndex("rid")));
            r.setId(res.getLong(res.getColumnIndex("id")));
            r.setEventManager(res.getInt(res.getColumnIndex("evm")) == 1);
            r.setCompanyName(res.getString(res.getColumnIndex("cname")));
            r.setCompanyId(res.getInt(res.getColumnIndex("cid")));

            list.add(r);
        }

        res.close();
        db.close();

        return list;

    }

}
