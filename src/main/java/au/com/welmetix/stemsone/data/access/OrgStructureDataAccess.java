/*
 * Stores and reads organisation-structure rows in the local SQLite table, always scoped to one
 * company and user pair. A single shared instance is created from the first Context passed to get,
 * and each method opens its own database handle and closes it before returning. A refresh can call
 * deleteAll for the pair and then insert once per item, and getAll later rebuilds the entities
 * from those rows.
 */
package au.com.welmetix.stemsone.data.access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welmetix.stemsone.business.orgStructure.OrgStructure;
import au.com.welmetix.stemsone.data.sql.StemsMobileDbHelper;
import au.com.welmetix.stemsone.data.sql.schema.OrgStructureSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrgStructureDataAccess {

    private StemsMobileDbHelper helper;
    private OrgStructureSchema schema;
    /**
     * Shared instance built on the first call to get; once it is set, later calls ignore their
     * Context argument.
     */
    private static OrgStructureDataAccess dao;

    private OrgStructureDataAccess (StemsMobileDbHelper helper) {
        this.helper = helper;
        schema = new OrgStructureSchema();
    }

    public static OrgStructureDataAccess get (Context context) {
        if (dao == null) {
            dao = new OrgStructureDataAccess(new StemsMobileDbHelper(context));
        }
        return dao;
    }

    public void deleteAll (int companyId, int userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Locale.ROOT keeps %d as plain ASCII digits whatever the device locale, so the where
        // clause stays valid SQL. Only rows matching both ids are removed: company 7 and user 3
        // gives "company_id = 7 and user_id = 3".
        db.delete(schema.TABLE_NAME, String.format(Locale.ROOT, "%s = %d and %s = %d", "company_id", companyId, "user_id", userId), null);
        db.close();
    }

    public void insert (OrgStructure entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("user_id", entity.getUserId());
        values.put("company_id", entity.getCompanyId());

        values.put("id", entity.getId());
        values.put("name", entity.getName());
        values.put("parent_id", entity.getParentId());
        values.put("item_id", entity.getItemId());
        values.put("description", entity.getDescription());
        values.put("type_name", entity.getTypeName());
        values.put("path", entity.getPath());
        // ContentValues stores booleans as 1 or 0, which getAll turns back into booleans by
        // comparing with 1.
        values.put("is_safety_assignable", entity.isSafetyAssignable());
        values.put("is_default", entity.isDefault());

        db.insert(schema.TABLE_NAME, null, values);
        db.close();
    }

    public List<OrgStructure> getAll (int companyId, int userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<OrgStructure> list = new ArrayList<>();
        Cursor res = db.rawQuery(String.format(Locale.ROOT, "%s where %s = %d and %s = %d", schema.getSelectScript(), "company_id", companyId, "user_id", userId), null);

        while (res.moveToNext()) {
            OrgStructure entity = new OrgStructure();
            // Company and user ids come from the arguments rather than the cursor, because the
            // query already filters on exactly these values.
            entity.setCompanyId(companyId);
            entity.setUserId(userId);

            entity.setDescription(res.getString(res.getColumnIndex("description")));
            entity.setId(res.getString(res.getColumnIndex("id")));
            entity.setItemId(res.getString(res.getColumnIndex("item_id")));
            entity.setName(res.getString(res.getColumnIndex("name")));
            entity.setParentId(res.getString(res.getColumnIndex("parent_id")));
            entity.setPath(res.getString(res.getColumnIndex("path")));
            entity.setSafetyAssignable(res.getInt(res.getColumnIndex("is_safety_assignable")) == 1);
            entity.setTypeName(res.getString(res.getColumnIndex("type_name")));
            entity.setDefault(res.getInt(res.getColumnIndex("is_default")) == 1);

            list.add(entity);
        }

        res.close();
        db.close();
        return list;
    }
}
