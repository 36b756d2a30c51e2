/*
 * Stores one last-sync timestamp per user and company pair. save writes it with an
 * insert-or-ignore followed by an update. get always returns a UserSettings for the pair, and
 * fills in the timestamp from the table when a row exists.
 */
package au.com.welmetix.stemsone.data.access;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welmetix.stemsone.business.users.UserSettings;
import au.com.welmetix.stemsone.data.sql.StemsMobileDbHelper;
import au.com.welmetix.stemsone.data.sql.schema.UserSettingsSchema;

import java.util.Locale;

public class UserSettingsDataAccess {

    private StemsMobileDbHelper helper;
    private UserSettingsSchema schema;
    private static UserSettingsDataAccess dao;

    private UserSettingsDataAccess (StemsMobileDbHelper helper) {
        this.helper = helper;
        schema = new UserSettingsSchema();
    }

    public static UserSettingsDataAccess get (Context context) {
        if (dao == null) {
            dao = new UserSettingsDataAccess(new StemsMobileDbHelper(context));
        }
        return dao;
    }

    public void save (UserSettings settings) {

        if (settings == null) {
            return;
        }

        SQLiteDatabase db = helper.getWritableDatabase();

        // When the insert is ignored because it conflicts with an existing row, the update below
        // still writes the new last_sync. When the insert succeeds, the update sets the same value
        // again.
        db.execSQL(String.format(Locale.ROOT, "insert or ignore into %s (%s,%s,%s) values (%d,%d,%d)",
                schema.TABLE_NAME,
                "user_id",
                "company_id",
                "last_sync",
                settings.getUserId(),
                settings.getCompanyId(),
                settings.getLastSync()));

        db.execSQL(String.format(Locale.ROOT, "update %s set %s = %d where %s = %d and %s = %d",
                schema.TABLE_NAME,
                "last_sync",
                settings.getLastSync(),
                "user_id",
                settings.getUserId(),
                "company_id",
                settings.getCompanyId()));

        db.close();
    }

    public UserSettings get (int userId, int companyId) {
        // The ids are set before the query, so the result is never null. With no matching row,
        // last_sync keeps whatever value a new UserSettings holds.
        UserSettings settings = new UserSettings();
        settings.setCompanyId(companyId);
        settings.setUserId(userId);

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor res = db.rawQuery(String.format(Locale.ROOT, "%s where %s = %d and %s = %d", schema.getSelectScript(), "user_id", userId, "company_id", companyId), null);

        // Only the first matching row is read.
        if (res.moveToFirst()) {
            settings.setLastSync(res.getLong(res.getColumnIndex("last_sync")));
        }

        res.close();
        db.close();

        return settings;
    }
}
