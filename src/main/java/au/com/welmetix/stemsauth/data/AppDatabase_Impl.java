/*
 * Builds the SQLite open helper for AppDatabase. On first open it creates the user,
 * company_context and company_roles tables, and after a migration it checks their columns.
 * RoomOpenHelper drives the delegate: createAllTables runs for a new file, validateMigration runs
 * after migrating, and onOpen keeps the database and starts change tracking over the three tables.
 * clearAllTables empties all three in one transaction. The two DAO getters each lazily build one
 * shared instance under the database's lock.
 */
package au.com.welmetix.stemsauth.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import au.com.welmetix.stemsauth.data.dataAccess.CompanyContextDao;
import au.com.welmetix.stemsauth.data.dataAccess.CompanyContextDao_Impl;
import au.com.welmetix.stemsauth.data.dataAccess.UserDao;
import au.com.welmetix.stemsauth.data.dataAccess.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete Room database for AppDatabase (version 1), in the form Room 2.1 generates: the tables
 * user, company_roles and company_context as UserDao_Impl and CompanyContextDao_Impl use them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written once inside synchronized(this) in getUserDao. It is volatile so a thread on the
  // unlocked fast path sees the fully built instance.
  private volatile UserDao _userDao;

  private volatile CompanyContextDao _companyContextDao;

  // Wraps the delegate in a RoomOpenHelper with schema version 1 and the expected identity hash.
  // It then asks the configured factory for a helper under configuration.name, and no table is
  // touched until that helper first opens the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // user_id is the only NOT NULL column, so a UserData row may hold null in every other
        // field. is_avatar stores the Boolean? as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`user_id` INTEGER NOT NULL, `given_name` TEXT, `family_name` TEXT, `email` TEXT, `phone` TEXT, `mobile` TEXT, `address1` TEXT, `address2` TEXT, `locality` TEXT, `postcode` TEXT, `state` TEXT, `country` TEXT, `picture_id` TEXT, `is_avatar` INTEGER, `server_url` TEXT, `local_path` TEXT, PRIMARY KEY(`user_id`))");
        // Keyed on user_id alone, so a user has at most one company context row, and a second row
        // for the same user collides on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `company_context` (`user_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `company_name` TEXT NOT NULL, PRIMARY KEY(`user_id`))");
        // Keyed on the role's own id, not on user_id, so one user may own many rows. user_id here
        // has no foreign key or index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `company_roles` (`id` INTEGER NOT NULL, `role_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `role_name` TEXT, `role_key` TEXT, `company_id` INTEGER, `company_name` TEXT, `is_event_manager` INTEGER NOT NULL, `is_mobile_only` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper compares this stored hash with the one passed to its constructor when the
        // file opens, so both literals must change together with any schema edit.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d1e7a0c2f4b46b8a3e1c9d07f2b6a41')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables. room_master_table stays, and createAllTables
        // rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `company_context`");
        _db.execSQL("DROP TABLE IF EXISTS `company_roles`");
      }

      // Runs after createAllTables on a new file and forwards to each callback registered on the
      // builder, in order. mCallbacks is null when none were registered.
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
        // Keeps the opened database and starts change tracking for the three tables before any
        // user onOpen callback sees it.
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

      // After migrations, reads each table's live columns and compares them with the expected
      // ones, and the first mismatch aborts the open with an exception. A Column takes name, type,
      // notNull and primary-key position: user_id is (INTEGER, true, 1), given_name is (TEXT,
      // false, 0).
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(16);
        _columnsUser.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        // These 14 nullable TEXT columns share one shape, so a loop adds them. Together with
        // user_id and is_avatar they make the 16 entries the map was sized for.
        for (String _name : new String[]{"given_name", "family_name", "email", "phone", "mobile", "address1", "address2", "locality", "postcode", "state", "country", "picture_id", "server_url", "local_path"}) {
          _columnsUser.put(_name, new TableInfo.Column(_name, "TEXT", false, 0));
        }
        _columnsUser.put("is_avatar", new TableInfo.Column("is_avatar", "INTEGER", false, 0));
        check(_db, new TableInfo("user", _columnsUser, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "UserData");
        final HashMap<String, TableInfo.Column> _columnsCompanyContext = new HashMap<String, TableInfo.Column>(3);
        _columnsCompanyContext.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        _columnsCompanyContext.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsCompanyContext.put("company_name", new TableInfo.Column("company_name", "TEXT", true, 0));
        check(_db, new TableInfo("company_context", _columnsCompanyContext, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "CompanyContext");
        final HashMap<String, TableInfo.Column> _columnsCompanyRoles = new HashMap<String, TableInfo.Column>(9);
        _columnsCompanyRoles.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCompanyRoles.put("role_id", new TableInfo.Column("role_id", "INTEGER", true, 0));
        _columnsCompanyRoles.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsCompanyRoles.put("role_name", new TableInfo.Column("role_name", "TEXT", false, 0));
        _columnsCompanyRoles.put("role_key", new TableInfo.Column("role_key", "TEXT", false, 0));
        _columnsCompanyRoles.put("company_id", new TableInfo.Column("company_id", "INTEGER", false, 0));
        _columnsCompanyRoles.put("company_name", new TableInfo.Column("company_name", "TEXT", false, 0));
        _columnsCompanyRoles.put("is_event_manager", new TableInfo.Column("is_event_manager", "INTEGER", true, 0));
        _columnsCompanyRoles.put("is_mobile_only", new TableInfo.Column("is_mobile_only", "INTEGER", true, 0));
        check(_db, new TableInfo("company_roles", _columnsCompanyRoles, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "CompanyRoleData");
      }

      private void check(SupportSQLiteDatabase _db, TableInfo _info, String _entity) {
        // TableInfo.read describes the table as it exists in the file, so a missing table or a
        // changed column fails the equality. The message prints both descriptions so they can be
        // compared.
        final TableInfo _existing = TableInfo.read(_db, _info.name);
        if (! _info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle " + _info.name + "(au.com.welmetix.stemsauth.data." + _entity + ").\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
      }
    }, "5d1e7a0c2f4b46b8a3e1c9d07f2b6a41", "a0f3b5c6d7e8f9012b3c4d5e6f708192");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only the three named
    // tables are watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","company_context","company_roles");
  }

  // Must run off the main thread. The deletes share one transaction, so a failing delete leaves
  // all three tables unchanged.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `company_context`");
      _db.execSQL("DELETE FROM `company_roles`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally even after a failed delete. VACUUM is skipped
      // while an outer transaction is still open, since SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unlocked read returns the cached DAO, and only early callers take
  // the lock, where the repeated null check ensures one UserDao_Impl is built.
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Same lazy pattern as getUserDao, with its own field but the same lock.
  @Override
  public CompanyContextDao getCompanyContextDao() {
    if (_companyContextDao != null) {
      return _companyContextDao;
    } else {
      synchronized(this) {
        if(_companyContextDao == null) {
          _companyContextDao = new CompanyContextDao_Impl(this);
        }
        return _companyContextDao;
      }
    }
  }
}
