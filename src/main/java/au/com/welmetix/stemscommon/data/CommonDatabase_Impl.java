/*
 * Builds the SQLite open helper for CommonDatabase. On first open it creates update_summary and
 * attachment, and after a migration it checks their columns. RoomOpenHelper drives the delegate:
 * createAllTables for a new file, validateMigration after migrating, and onOpen, which keeps the
 * database and starts change tracking on both tables. clearAllTables empties both tables in one
 * transaction, and getUpdatesDao lazily builds one shared UpdatesDao_Impl.
 */
package au.com.welmetix.stemscommon.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete Room database for CommonDatabase (version 1), in the form Room 2.1 generates: the tables
 * update_summary and attachment as UpdatesDao_Impl uses them. Both keys are assigned by the
 * database (AUTOINCREMENT), so a local id is never reused after its row is deleted.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonDatabase_Impl extends CommonDatabase {
  // Set once inside synchronized(this) in getUpdatesDao. It is volatile so a reader on the
  // unlocked path never sees a half-built DAO.
  private volatile UpdatesDao _updatesDao;

  // Wraps the delegate in a RoomOpenHelper with schema version 1 and the expected identity hash,
  // then has the configured factory build a helper named configuration.name. The file opens only
  // on first use.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // There are no foreign keys or indexes. title, content and totalAttachments are the only
        // nullable columns, and posted and seen must always hold a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `update_summary` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `posted` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `totalAttachments` INTEGER)");
        // updateId and updateServerId are plain columns with no foreign key. Deleting an
        // update_summary row leaves its attachment rows in place unless code deletes them too.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `updateId` INTEGER NOT NULL, `updateServerId` INTEGER NOT NULL, `serverId` INTEGER NOT NULL, `attachmentName` TEXT, `attachmentFileName` TEXT, `attachmentFileExtension` TEXT, `attachmentStorageName` TEXT, `attachmentFileSize` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper checks this stored hash against the one given to its constructor when the
        // file opens, so both must change with any schema edit.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a34010ebc4c6e29a577609d1d8fb2a83')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables. room_master_table is kept and rewritten by
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `update_summary`");
        _db.execSQL("DROP TABLE IF EXISTS `attachment`");
      }

      // Runs once for a newly created file, after createAllTables, calling each builder callback
      // in order. mCallbacks is null when none were added.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the database and starts change tracking before user onOpen callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After migrations, compares each table's live columns with the expected set and throws on
      // the first mismatch. For example, id is (INTEGER, notNull true, primary-key position 1) and
      // title is (TEXT, false, 0).
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUpdateSummary = new HashMap<String, TableInfo.Column>(8);
        _columnsUpdateSummary.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUpdateSummary.put("updateId", new TableInfo.Column("updateId", "INTEGER", true, 0));
        _columnsUpdateSummary.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsUpdateSummary.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsUpdateSummary.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsUpdateSummary.put("posted", new TableInfo.Column("posted", "INTEGER", true, 0));
        _columnsUpdateSummary.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0));
        _columnsUpdateSummary.put("totalAttachments", new TableInfo.Column("totalAttachments", "INTEGER", false, 0));
        // The entity name only shapes the error message and plays no part in the comparison.
        check(_db, new TableInfo("update_summary", _columnsUpdateSummary, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "UpdateData");
        final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(9);
        _columnsAttachment.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAttachment.put("updateId", new TableInfo.Column("updateId", "INTEGER", true, 0));
        _columnsAttachment.put("updateServerId", new TableInfo.Column("updateServerId", "INTEGER", true, 0));
        _columnsAttachment.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0));
        _columnsAttachment.put("attachmentName", new TableInfo.Column("attachmentName", "TEXT", false, 0));
        _columnsAttachment.put("attachmentFileName", new TableInfo.Column("attachmentFileName", "TEXT", false, 0));
        _columnsAttachment.put("attachmentFileExtension", new TableInfo.Column("attachmentFileExtension", "TEXT", false, 0));
        _columnsAttachment.put("attachmentStorageName", new TableInfo.Column("attachmentStorageName", "TEXT", false, 0));
        _columnsAttachment.put("attachmentFileSize", new TableInfo.Column("attachmentFileSize", "INTEGER", false, 0));
        check(_db, new TableInfo("attachment", _columnsAttachment, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "UpdateAttachmentData");
      }

      // A missing table or any changed column, type, nullability or key makes the equality fail.
      // The thrown message prints the expected and found descriptions side by side.
      private void check(SupportSQLiteDatabase _db, TableInfo _info, String _entity) {
        final TableInfo _existing = TableInfo.read(_db, _info.name);
        if (! _info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle " + _info.name + "(au.com.welmetix.stemscommon.data." + _entity + ").\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
      }
    }, "a34010ebc4c6e29a577609d1d8fb2a83", "49c53bd551305061ba1ed562e7180f2b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, both maps are empty and only update_summary and attachment
    // are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "update_summary","attachment");
  }

  // Must be called off the main thread. Both deletes share one transaction, so an error leaves
  // both tables as they were.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `update_summary`");
      _db.execSQL("DELETE FROM `attachment`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when a delete failed. VACUUM is skipped while an enclosing transaction is still
      // open, as SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: later calls return the cached DAO without locking, and the repeated
  // null check inside the lock ensures a single UpdatesDao_Impl is created.
  @Override
  public UpdatesDao getUpdatesDao() {
    if (_updatesDao != null) {
      return _updatesDao;
    } else {
      synchronized(this) {
        if(_updatesDao == null) {
          _updatesDao = new UpdatesDao_Impl(this);
        }
        return _updatesDao;
      }
    }
  }
}
