/*
 * Reads and writes the local profile row for a user, keyed by the numeric id column. get maps one
 * row's columns onto a UserEntity, with fname going to the given name and lname to the family
 * name. save writes the same fields back and calls get first to choose between insert and update.
 * Each call opens and closes its own database handle.
 */
package au.com.welmetix.stemsone.data.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welmetix.stemsone.data.entities.UserEntity;
import au.com.welmetix.stemsone.data.sql.StemsMobileDbHelper;
import au.com.welmetix.stemsone.data.sql.schema.UsersSchema;

public class UserDataAccess {

    private StemsMobileDbHelper helper;
    private UsersSchema schema;
    /**
     * Shared instance built on the first call to get; once it is set, later Context arguments are
     * ignored.
     */
    private static UserDataAccess dao;

    private UserDataAccess (StemsMobileDbHelper helper) {
        this.helper = helper;
        schema = new UsersSchema();
    }

    public static UserDataAccess get (Context context) {
        if (dao == null) {
            dao = new UserDataAccess(new StemsMobileDbHelper(context));
        }
        return dao;
    }

    public UserEntity get (int userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = schema.getSelectScript() + " where id = " + userId;
        Cursor res = db.rawQuery(sql, null);

        UserEntity entity = null;

        // Returns null when no row has this id. If more than one row matched, the last one read
        // would be kept.
        while (res.moveToNext()) {

            entity = new UserEntity();
            entity.setId(res.getInt(res.getColumnIndex("id")));
            entity.setEmail(res.getString(res.getColumnIndex("email")));
            entity.setFamilyName(res.getString(res.getColumnIndex("lname")));
            entity.setGivenName(res.getString(res.getColumnIndex("fname")));
            entity.setPictureUrl(res.getString(res.getColumnIndex("server_pic_url")));
            entity.setPhone(res.getString(res.getColumnIndex("phone")));
            entity.setMobile(res.getString(res.getColumnIndex("mobile")));
            // Stored as an integer, so only 1 maps to true; 0 or any other value gives false.
            entity.setPictureAvatar(res.getInt(res.getColumnIndex("is_picture_avatar")) == 1);
            entity.setAddress2(res.getString(res.getColumnIndex("address2")));
            entity.setAddress1(res.getString(res.getColumnIndex("address1")));
            entity.setLocality(res.getString(res.getColumnIndex("locality")));
            entity.setPostcode(res.getString(res.getColumnIndex("postcode")));
            entity.setState(res.getString(res.getColumnIndex("state")));
            entity.setCountry(res.getString(res.getColumnIndex("country")));
            entity.setLocalPictureUrl(res.getString(res.getColumnIndex("local_pic_url")));
        }

        res.close();
        db.close();
        return entity;
    }

    public void save (UserEntity user) {

        // Looked up before the writable handle is opened, because get closes the database it reads
        // from. A null result means the id is new.
        UserEntity u = this.get(user.getId());

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("email", user.getEmail());
        values.put("id", user.getId());
        values.put("fname", user.getGivenName());
        values.put("lname", user.getFamilyName());
        values.put("server_pic_url", user.getPictureUrl());
        values.put("phone", user.getPhone());
        // ContentValues stores the boolean as 1 or 0, which matches the == 1 test in get.
        values.put("is_picture_avatar", user.isPictureAvatar());
        values.put("address1", user.getAddress1());
        values.put("address2", user.getAddress2());
        values.put("locality", user.getLocality());
        values.put("postcode", user.getPostcode());
        values.put("state", user.getState());
        values.put("country", user.getCountry());
        values.put("mobile", user.getMobile());
        values.put("local_pic_url", user.getLocalPictureUrl());

        if (u == null) {
            db.insert(schema.TABLE_NAME, null, values);
        } else {
            // The update rewrites all fifteen columns of the row with this id, so a field left
            // null on the entity clears the stored value.
            db.update(schema.TABLE_NAME, values, "id = " + user.getId(), null);
        }
        db.close();
    }
}
