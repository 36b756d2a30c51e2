/*
 * Stores hazard types and their sub types in two SQLite tables keyed by company id, and rebuilds
 * HazardType objects with their sub type lists attached. insert writes the type row and then its
 * sub types on one connection. getAll reads the type rows, closes that cursor, and then runs one
 * sub type query per type before closing the database. deleteAll clears both tables for a single
 * company.
 */
package au.com.welmetix.stemsone.data.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welmetix.stemsone.business.hazards.HazardSubType;
import au.com.welmetix.stemsone.business.hazards.HazardType;
import au.com.welmetix.stemsone.data.sql.StemsMobileDbHelper;
import au.com.welmetix.stemsone.data.sql.schema.HazardSubTypeSchema;
import au.com.welmetix.stemsone.data.sql.schema.HazardTypeSchema;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HazardTypesDataAccess {

    private static HazardTypesDataAccess dao;

    private StemsMobileDbHelper helper;
    private HazardTypeSchema schema;
    private HazardSubTypeSchema subTypeSchema;

    private HazardTypesDataAccess(StemsMobileDbHelper helper) {
        this.helper = helper;
        schema = new HazardTypeSchema();
        subTypeSchema = new HazardSubTypeSchema();
    }

    /**
     * Each call builds a new helper and a new instance, so no object is shared between callers.
     */
    public static HazardTypesDataAccess get(Context context) {
        StemsMobileDbHelper helper = new StemsMobileDbHelper(context);
        return new HazardTypesDataAccess(helper);
    }

    public void insert(HazardType hazardType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", hazardType.getId());
        values.put("company_id", hazardType.getCompanyId());
        values.put("type", hazardType.getType());
        db.insert(schema.TABLE_NAME, null, values);

        // The company id comes from the type, but each sub type row takes type_id from that sub
        // type's own getTypeId, not from hazardType.getId().
        insertSubTypes(db, hazardType.getCompanyId(), hazardType.getSubTypes());

        // insertSubTypes reuses db, so it has to run before this close.
        db.close();
    }

    public List<HazardType> getAll(int companyId) {
        SQLiteDatabase db = helper.getReadableDatabase();

        List<HazardType> list = new ArrayList<>();

        // Locale.ROOT keeps the digits ASCII whatever the device locale is. For company 12 this
        // gives the select script followed by " where company_id = 12". Because companyId is an
        // int, only digits enter the SQL.
        String query = String.format(Locale.ROOT, schema.getSelectScript() + " where %s = %d", "company_id", companyId);
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            HazardType item = new HazardType();
            // The company id is set from the argument, so the company_id column is never read.
            item.setCompanyId(companyId);

            int idx = cursor.getColumnIndex("id");
            item.setId(cursor.getInt(idx));

            idx = cursor.getColumnIndex("type");
            item.setType(cursor.getString(idx));
            list.add(item);
        }
        cursor.close();

        // The sub types are loaded only after the type cursor is closed, and db stays open until
        // this loop ends. An empty list means no sub type queries run.
        for (HazardType ht : list) {
            List<HazardSubType> subTypes = getSubtypes(db, companyId, ht.getId());
            ht.setSubTypes(subTypes);
        }

        db.close();

        return list;
    }

    public void deleteAll(int companyId) {
        SQLiteDatabase db = helper.getWritableDatabase();

        db.delete(schema.TABLE_NAME, String.format(Locale.ROOT, "%s = %d", "company_id", companyId), null);
        // This filter uses the company only, so every sub type of the company is removed,
        // including any whose type_id matches no type row.
        db.delete(subTypeSchema.TABLE_NAME, String.format(Locale.ROOT, "%s = %d", "company_id", companyId), null);

        db.close();
    }

    // region Hazard Sub Types

    public List<HazardSubType> getSubtypes(SQLiteDatabase db, int companyId, int typeId) {
        // Uses the caller's open db and leaves closing it to the caller. For company 3 and type 7
        // the filter is "company_id = 3 and type_id = 7", and with no matching rows the method
        // returns an empty list.
        List<HazardSubType> list = new ArrayList<>();

        String query = String.format(Locale.ROOT, subTypeSchema.getSelectScript() + " where %s = %d and %s = %d", "company_id", companyId, "type_id", typeId);
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            HazardSubType item = new HazardSubType();
            item.setTypeId(typeId);
            item.setCompanyId(companyId);

            int idx = cursor.getColumnIndex("id");
            item.setId(cursor.getInt(idx));

            idx = cursor.getColumnIndex("sub_type");
            item.setSubType(cursor.getString(idx));

            list.add(item);
        }
        cursor.close();

        return list;
    }

    /**
     * Writes on the caller's db without closing it. A null subTypes list throws at the loop, and
     * an empty list inserts nothing.
     */
    private void insertSubTypes(SQLiteDatabase db, int companyId, List<HazardSubType> subTypes) {
        Utils.Log("HazardTypesDataAccess.insertSubTypes called");
        Utils.Log("HazardTypesDataAccess.insertSubTypes: companyId = %d", companyId);

        for (HazardSubType t : subTypes) {
            Utils.Log("HazardTypesDataAccess.insertSubTypes: inserting subTypeId: %d", t.getId());
            Utils.Log("HazardTypesDataAccess.insertSubTypes: inserting subType: %s", t.getSubType());

            ContentValues values = new ContentValues();
            values.put("id", t.getId());
            values.put("company_id", companyId);
            values.put("type_id", t.getTypeId());
            values.put("sub_type", t.getSubType());
            db.insert(subTypeSchema.TABLE_NAME, null, values);
        }
    }

    // endregion Hazard Sub Types

}
