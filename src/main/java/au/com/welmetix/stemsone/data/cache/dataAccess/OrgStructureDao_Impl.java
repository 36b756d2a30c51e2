/*
 * Caches an organisation structure for one user and company in two SQLite tables: the full
 * structure in org_structures and a reduced form with a selectable flag in
 * org_structures_filtered. Each table has its own insert adapter, its own delete statement scoped
 * by user and company, and its own observable query, all keyed by the same user id and company id
 * pair. Methods with OrgStructures in their name work on org_structures_filtered, while insertAll,
 * deleteAll and getAll work on org_structures. Writes are deferred Completables that run inside a
 * transaction only when subscribed. Reads bind their ids at call time and return Flowables that
 * query again when their own table changes. Because no method touches both tables, refreshing both
 * takes separate calls for each.
 */
package au.com.welmetix.stemsone.data.cache.dataAccess;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import au.com.welmetix.stemsone.data.cache.entities.OrgStructureData;
import au.com.welmetix.stemsone.data.cache.entities.OrgStructureFilteredData;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style implementation of OrgStructureDao over org_structures and the separate
 * org_structures_filtered; the two are filled and cleared independently. Both entities are built
 * through their constructors.
 */
@SuppressWarnings("unchecked")
public final class OrgStructureDao_Impl implements OrgStructureDao {
  /**
   * Database handle shared by every adapter and statement below.
   */
  private final RoomDatabase __db;

  /**
   * Writes the twelve org_structures columns; it is reused by every insertAll call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOrgStructureData;

  /**
   * Writes the eight org_structures_filtered columns; used by insertAllOrgStructures, not by
   * insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOrgStructureFilteredData;

  /**
   * Delete statement for org_structures, used by deleteAll and reused across calls through acquire
   * and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Despite its name, this deletes from org_structures_filtered; used by deleteAllOrgStructures.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOrgStructures;

  public OrgStructureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrgStructureData = new EntityInsertionAdapter<OrgStructureData>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so SQLite assigns a new rowid; any other id
        // replaces the row that already holds it.
        return "INSERT OR REPLACE INTO `org_structures`(`id`,`server_id`,`parent_id`,`item_id`,`name`,`description`,`type_name`,`org_structure_path`,`is_safety_assignable`,`is_default`,`user_id`,`company_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrgStructureData value) {
        // Placeholder positions must match the column list above one for one, so adding a column
        // means changing the query and this method in the same order.
        stmt.bindLong(1, value.getId());
        // Each nullable string column binds an explicit NULL when its getter returns null.
        if (value.getServerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServerId());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParentId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItemId());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getTypeName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTypeName());
        }
        if (value.getOrgStructurePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOrgStructurePath());
        }
        final int _tmp;
        // Flags are stored as 1 or 0; getAll turns any nonzero value back into true.
        _tmp = value.isSafetyAssignable() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // user_id and company_id are plain ints and are always bound, so every row carries the
        // scope that the delete and query filter on.
        stmt.bindLong(11, value.getUserId());
        stmt.bindLong(12, value.getCompanyId());
      }
    };
    this.__insertionAdapterOfOrgStructureFilteredData = new EntityInsertionAdapter<OrgStructureFilteredData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `org_structures_filtered`(`id`,`org_structure_id`,`name`,`type_name`,`parent_id`,`selectable`,`user_id`,`company_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrgStructureFilteredData value) {
        // Same nullif rule as org_structures: an id of 0 makes SQLite pick a new rowid.
        stmt.bindLong(1, value.getId());
        if (value.getOrgStructureId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOrgStructureId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getTypeName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTypeName());
        }
        if (value.getParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParentId());
        }
        final int _tmp;
        // selectable is stored as 1 for true and 0 for false; getAllOrgStructures reads any
        // nonzero value as true.
        _tmp = value.getSelectable() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getUserId());
        // These scope columns are the ones that deleteAllOrgStructures and getAllOrgStructures
        // both match on.
        stmt.bindLong(8, value.getCompanyId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is user_id and placeholder 2 is company_id, which is the order deleteAll
        // binds its parameters in.
        final String _query = "delete from org_structures where user_id = ? and company_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllOrgStructures = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only this table is cleared here; org_structures keeps its rows for the same user and
        // company.
        final String _query = "delete from org_structures_filtered where user_id = ? and company_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertAll(final OrgStructureData... orgStructureData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction per call: a failure part way through the array rolls back every row
        // inserted by that call.
        __db.beginTransaction();
        try {
          // No rowids are returned, so a caller cannot learn the ids SQLite assigned to new
          // entities from this call.
          __insertionAdapterOfOrgStructureData.insert(orgStructureData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAllOrgStructures(final OrgStructureFilteredData... orgStructure) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Writes only into org_structures_filtered; the full structure table is left as it is.
          __insertionAdapterOfOrgStructureFilteredData.insert(orgStructure);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Binding happens inside call, so each subscription runs the delete again with the same
        // user and company ids.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, companyId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction and in finally, so a failed delete still frees the
          // statement for the next call.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAllOrgStructures(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOrgStructures.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, companyId);
        __db.beginTransaction();
        try {
          // A user and company pair with no rows deletes nothing and the Completable still
          // completes.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllOrgStructures.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<OrgStructureData>> getAll(final int userId, final int companyId) {
    // companyId binds first, following the placeholders rather than the parameters. Roots (NULL
    // parent_id) sort first.
    final String _sql = "select * from org_structures where company_id = ? and user_id = ? order by parent_id asc, name asc";
    // Bound once when getAll is called; every re-emission reuses these ids, so a different user or
    // company needs a new call and a new Flowable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    // Watches only org_structures, so writes to org_structures_filtered do not make this list emit
    // again.
    return RxRoom.createFlowable(__db, false, new String[]{"org_structures"}, new Callable<List<OrgStructureData>>() {
      @Override
      public List<OrgStructureData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indices are resolved by name on each run and throw if a column is missing.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfOrgStructurePath = CursorUtil.getColumnIndexOrThrow(_cursor, "org_structure_path");
          final int _cursorIndexOfSafetyAssignable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_safety_assignable");
          final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          // Sized from the row count; a scope with no rows yields an empty list, not null.
          final List<OrgStructureData> _result = new ArrayList<OrgStructureData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrgStructureData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpServerId;
            _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            final String _tmpParentId;
            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            final String _tmpItemId;
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpTypeName;
            _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
            final String _tmpOrgStructurePath;
            _tmpOrgStructurePath = _cursor.getString(_cursorIndexOfOrgStructurePath);
            final boolean _tmpSafetyAssignable;
            final int _tmp;
            // SQLite returns the flag as an int; a stored 1 gives true, a stored 0 gives false,
            // and any other nonzero value also gives true.
            _tmp = _cursor.getInt(_cursorIndexOfSafetyAssignable);
            _tmpSafetyAssignable = _tmp != 0;
            final boolean _tmpDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDefault);
            _tmpDefault = _tmp_1 != 0;
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            // Arguments must follow the constructor's parameter order; swapping two of the String
            // values here would still compile but put data into the wrong fields.
            _item = new OrgStructureData(_tmpId,_tmpServerId,_tmpParentId,_tmpItemId,_tmpName,_tmpDescription,_tmpTypeName,_tmpOrgStructurePath,_tmpSafetyAssignable,_tmpDefault,_tmpUserId,_tmpCompanyId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a mapping failure doesn't leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query only when the callable is collected, since the Flowable may run it
        // again until then.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<OrgStructureFilteredData>> getAllOrgStructures(final int userId,
      final int companyId) {
    // Unlike getAll there is no ORDER BY, so callers get rows in whatever order SQLite produces;
    // companyId still binds to the first placeholder and userId to the second.
    final String _sql = "select * from org_structures_filtered where company_id = ? and user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    // Emits again only when org_structures_filtered changes.
    return RxRoom.createFlowable(__db, false, new String[]{"org_structures_filtered"}, new Callable<List<OrgStructureFilteredData>>() {
      @Override
      public List<OrgStructureFilteredData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrgStructureId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_structure_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
          final int _cursorIndexOfSelectable = CursorUtil.getColumnIndexOrThrow(_cursor, "selectable");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final List<OrgStructureFilteredData> _result = new ArrayList<OrgStructureFilteredData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrgStructureFilteredData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpOrgStructureId;
            _tmpOrgStructureId = _cursor.getString(_cursorIndexOfOrgStructureId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpTypeName;
            _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
            final String _tmpParentId;
            _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
            final boolean _tmpSelectable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelectable);
            // Any nonzero stored value means selectable; 0 means not.
            _tmpSelectable = _tmp != 0;
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            // The constructor order fixes the mapping here too; parentId comes fifth, after
            // typeName, unlike its third place in OrgStructureData.
            _item = new OrgStructureFilteredData(_tmpId,_tmpOrgStructureId,_tmpName,_tmpTypeName,_tmpParentId,_tmpSelectable,_tmpUserId,_tmpCompanyId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Frees the query once this callable is garbage-collected.
        _statement.release();
      }
    });
  }
}
