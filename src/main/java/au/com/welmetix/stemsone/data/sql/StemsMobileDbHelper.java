/*
 * Opens the app's SQLite database file through Android's SQLiteOpenHelper and, when the file is
 * first created, builds all sixteen tables from the shared schema objects in SchemaFactory. After
 * every open it adjusts SQLite's autoincrement counters. The helper also keeps the Context it was
 * built with for callers that need it.
 */
package au.com.welmetix.stemsone.data.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.welmetix.stemsone.data.sql.schema.SchemaFactory;

public final class StemsMobileDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "StemsOne.db";
    /**
     * SQLiteOpenHelper records this number in the file; raising it makes the helper call onUpgrade
     * on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    private Context context;

    public StemsMobileDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist, inside a transaction opened by
        // SQLiteOpenHelper, so a failing script rolls back every table. No script declares foreign
        // keys, so the order of these statements is free.
        db.execSQL(SchemaFactory.HazardActions.getCreateTableScript());
        db.execSQL(SchemaFactory.HazardPhotos.getCreateTableScript());
        db.execSQL(SchemaFactory.Hazards.getCreateTableScript());
        db.execSQL(SchemaFactory.HazardSubTypes.getCreateTableScript());
        db.execSQL(SchemaFactory.HazardTypeDistribution.getCreateTableScript());
        db.execSQL(SchemaFactory.HazardTypes.getCreateTableScript());
        db.execSQL(SchemaFactory.News.getCreateTableScript());
        db.execSQL(SchemaFactory.Notifications.getCreateTableScript());
        db.execSQL(SchemaFactory.OrgStructures.getCreateTableScript());
        db.execSQL(SchemaFactory.SafetySummary.getCreateTableScript());
        db.execSQL(SchemaFactory.Sessions.getCreateTableScript());
        db.execSQL(SchemaFactory.Updates.getCreateTableScript());
        db.execSQL(SchemaFactory.UpdateAttachments.getCreateTableScript());
        db.execSQL(SchemaFactory.Users.getCreateTableScript());
        db.execSQL(SchemaFactory.UserRoles.getCreateTableScript());
        db.execSQL(SchemaFactory.UserSettings.getCreateTableScript());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public Context getContext() {
        return context;
    }



    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // sqlite_sequence holds the counter of each autoincrement table; any counter at 0 is
        // raised to 1, so that table's next generated key is at least 2. Read-only handles are
        // skipped because the write would fail there.
        if (!db.isReadOnly()) {
            db.execSQL("update sqlite_sequence set seq = 1 where seq = 0");
        }

    }
}
