/*
 * Keeps notification records in a local SQLite table through one lazily created shared instance.
 * Each call opens the database from the helper and closes it before returning.
 */
package au.com.welmetix.stemsone.data.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import au.com.welmetix.stemsone.data.sql.StemsMobileDbHelper;
import au.com.welmetix.stemsone.data.sql.schema.NotificationsSchema;

import java.util.Locale;

public class NotificationsDataAccess {
    private StemsMobileDbHelper helper;
    private NotificationsSchema schema;

    private static NotificationsDataAccess da = null;

    private NotificationsDataAccess(StemsMobileDbHelper helper) {
        this.helper = helper;
        this.schema = new NotificationsSchema();
    }

    /**
     * The first caller's context creates the helper; later contexts are ignored.
     */
    public static NotificationsDataAccess get(Context context) {
        if (da == null) {
            da = new NotificationsDataAccess(new StemsMobileDbHelper(context));
        }

        return da;
    }

    /**
     * Returns the new row id narrowed to int, or -1 when the insert fails.
     */
    public int insert(int userId, int companyId, String referrerId, String type) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues notificationValues = new ContentValues();

        notificationValues.put("user_id", userId);
        notificationValues.put("company_id", companyId);
        notificationValues.put("referrer_id", referrerId);
        notificationValues.put("type", type);

        long id = db.insert(schema.TABLE_NAME, null, notificationValues);
        db.close();

        return (int) id;
    }

    /**
     * Removes rows where all four values match. The type and referrer are bound as arguments,
     * while the ids are formatted in; a null string becomes "null" through String.valueOf.
     */
    public void delete(String type, int userId, int companyId, String referrerId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();

        String where = String.format(Locale.US, "%s = ? and %s = %d and %s = %d and %s = ?",
                "type",
                "user_id", userId,
                "company_id", companyId,
                "referrer_id");

        db.delete(schema.TABLE_NAME, where, new String[] { String.valueOf(type), String.valueOf(referrerId) });
        db.close();
    }
}
