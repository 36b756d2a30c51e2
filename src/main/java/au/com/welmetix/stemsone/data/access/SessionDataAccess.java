/*
 * Keeps a session row per user id. get reads that row and save inserts or overwrites it. save
 * calls get first to choose between insert and update, so one save opens and closes the database
 * twice.
 */
package au.com.welmetix.stemsone.data.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welmetix.stemsone.data.entities.UserSessionEntity;
import au.com.welmetix.stemsone.data.sql.StemsMobileDbHelper;
import au.com.welmetix.stemsone.data.sql.schema.SessionsSchema;

public class SessionDataAccess {

    private StemsMobileDbHelper helper;
    private SessionsSchema schema;
    private static SessionDataAccess dao;

    private SessionDataAccess (StemsMobileDbHelper helper) {
        this.helper = helper;
        schema = new SessionsSchema();
    }

    public static SessionDataAccess get (Context context) {
        if (dao == null) {
            dao = new SessionDataAccess(new StemsMobileDbHelper(context));
        }
        return dao;
    }

    public UserSessionEntity get (int userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = schema.getSelectScript() + " where user_id = " + userId;
        Cursor res = db.rawQuery(sql, null);

        UserSessionEntity entity = null;

        // If several rows match, each pass replaces entity, so the last row read wins. With no
        // match the method returns null.
        while (res.moveToNext()) {

            entity = new UserSessionEntity();

            entity.setUserId(res.getInt(res.getColumnIndex("user_id")));
            entity.setSid(res.getString(res.getColumnIndex("id")));
            entity.setRefreshToken(res.getString(res.getColumnIndex("r_token")));
            entity.setExpiration(res.getLong(res.getColumnIndex("exp")));
            entity.setAccessToken(res.getString(res.getColumnIndex("a_token")));
        }

        res.close();
        db.close();
        return entity;
    }

    public void save (UserSessionEntity entity) {
        // The existence check runs before the writable handle is opened, because get closes the
        // database it used.
        UserSessionEntity e = this.get(entity.getUserId());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", entity.getSid());
        values.put("a_token", entity.getAccessToken());
        values.put("r_token", entity.getRefreshToken());
        values.put("exp", entity.getExpiration());
        values.put("user_id", entity.getUserId());

        if (e == null) {
            db.insert(schema.TABLE_NAME, null, values);
        } else {

            // For an existing row, every column is overwritten with the new values, including id
            // and both tokens.
            db.update(schema.TABLE_NAME, values, "user_id = " + entity.getUserId(), null);
        }

        db.close();
    }
}
