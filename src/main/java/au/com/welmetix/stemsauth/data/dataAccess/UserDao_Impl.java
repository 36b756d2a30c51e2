/*
 * Persists a user profile in the user table and that user's company roles in company_roles through
 * Room, and exposes both as Flowables that requery when their table changes. The constructor
 * builds two insert adapters, a role delete adapter, a user update adapter and a shared
 * delete-by-user statement; each write method runs one of them inside its own transaction. save
 * runs the superclass's save inside one transaction, so its combined writes commit or roll back
 * together. The Flowables from get and getRoles each hold a bound pooled query that is released
 * only when its callable is finalized.
 */
package au.com.welmetix.stemsauth.data.dataAccess;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import au.com.welmetix.stemsauth.data.CompanyRoleData;
import au.com.welmetix.stemsauth.data.UserData;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class UserDao_Impl extends UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserData;

  private final EntityInsertionAdapter __insertionAdapterOfCompanyRoleData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCompanyRoleData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserData;

  /**
   * Reusable DELETE for all roles of one user. Each use must pair acquire with release so the
   * compiled statement can be shared.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUserRoles;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Writes all 16 user columns with OR IGNORE, so inserting a user whose row conflicts leaves
    // the existing row untouched and raises no error.
    this.__insertionAdapterOfUserData = new EntityInsertionAdapter<UserData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `user`(`user_id`,`given_name`,`family_name`,`email`,`phone`,`mobile`,`address1`,`address2`,`locality`,`postcode`,`state`,`country`,`picture_id`,`is_avatar`,`server_url`,`local_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserData value) {
        // Binding order must match the column list in createQuery: user_id is parameter 1, and
        // each nullable string is bound as SQL NULL when absent.
        stmt.bindLong(1, value.getUserId());
        if (value.getGivenName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGivenName());
        }
        if (value.getFamilyName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFamilyName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhone());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMobile());
        }
        if (value.getAddress1() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress1());
        }
        if (value.getAddress2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAddress2());
        }
        if (value.getLocality() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocality());
        }
        if (value.getPostcode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPostcode());
        }
        if (value.getState() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getState());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCountry());
        }
        if (value.getPictureId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPictureId());
        }
        // is_avatar is a nullable Boolean kept as three states: null binds SQL NULL, true binds 1
        // and false binds 0.
        final Integer _tmp;
        if (value.isAvatar() == null) {
          _tmp = null;
        } else {
          _tmp = value.isAvatar() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        if (value.getServerUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getServerUrl());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLocalPath());
        }
      }
    };
    // Role inserts also use OR IGNORE, so a role whose row conflicts is skipped rather than
    // replacing the stored one.
    this.__insertionAdapterOfCompanyRoleData = new EntityInsertionAdapter<CompanyRoleData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `company_roles`(`id`,`role_id`,`user_id`,`role_name`,`role_key`,`company_id`,`company_name`,`is_event_manager`,`is_mobile_only`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyRoleData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoleId());
        stmt.bindLong(3, value.getUserId());
        if (value.getRoleName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRoleName());
        }
        if (value.getRoleKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRoleKey());
        }
        // company_id is a nullable Integer, so a role without a company stores NULL rather than 0.
        if (value.getCompanyId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCompanyId());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCompanyName());
        }
        // The two flags are primitive booleans and always store 0 or 1, never NULL; e.g.
        // isEventManager true and isMobileOnly false bind 1 and 0.
        final int _tmp;
        _tmp = value.isEventManager() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMobileOnly() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    // Deletes match on id alone, so only the id of each passed role matters and its other fields
    // are not compared.
    this.__deletionAdapterOfCompanyRoleData = new EntityDeletionOrUpdateAdapter<CompanyRoleData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `company_roles` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyRoleData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Rewrites every column of the user row whose user_id equals parameter 17.
    this.__updateAdapterOfUserData = new EntityDeletionOrUpdateAdapter<UserData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `user` SET `user_id` = ?,`given_name` = ?,`family_name` = ?,`email` = ?,`phone` = ?,`mobile` = ?,`address1` = ?,`address2` = ?,`locality` = ?,`postcode` = ?,`state` = ?,`country` = ?,`picture_id` = ?,`is_avatar` = ?,`server_url` = ?,`local_path` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserData value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getGivenName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGivenName());
        }
        if (value.getFamilyName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFamilyName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhone());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMobile());
        }
        if (value.getAddress1() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress1());
        }
        if (value.getAddress2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAddress2());
        }
        if (value.getLocality() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocality());
        }
        if (value.getPostcode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPostcode());
        }
        if (value.getState() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getState());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCountry());
        }
        if (value.getPictureId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPictureId());
        }
        final Integer _tmp;
        if (value.isAvatar() == null) {
          _tmp = null;
        } else {
          _tmp = value.isAvatar() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp);
        }
        if (value.getServerUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getServerUrl());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLocalPath());
        }
        // The WHERE key comes from the same getUserId as parameter 1, so update cannot change a
        // row's user_id. If no row has that id, nothing is written.
        stmt.bindLong(17, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteAllUserRoles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM company_roles WHERE user_id = ?";
      }
    };
  }

  @Override
  public void insert(UserData data) {
    // Throws if called while a suspending transaction is open, then wraps the single insert in a
    // transaction that rolls back if the adapter throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRoles(CompanyRoleData... roles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All roles passed in one call are inserted in one transaction, so either every
      // non-conflicting role is written or none are.
      __insertionAdapterOfCompanyRoleData.insert(roles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserRoles(CompanyRoleData... roles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the id-keyed delete once per role inside this single transaction.
      __deletionAdapterOfCompanyRoleData.handleMultiple(roles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void deleteAllUserRoles(int userId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction and released in finally, after
    // endTransaction, so it returns to the shared slot even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUserRoles.acquire();
    _stmt.bindLong(1, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUserRoles.release(_stmt);
    }
  }

  @Override
  public void update(UserData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(UserData data, CompanyRoleData... roles) {
    // Runs whatever super.save does with the user and roles as one transaction; if it throws,
    // setTransactionSuccessful is skipped and all of its writes roll back.
    __db.beginTransaction();
    try {
      super.save(data, roles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<UserData> get(int userId) {
    final String _sql = "SELECT * from user WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Observes the user table: the callable runs on subscription and again after each change to
    // that table, reading the latest row. When no row matches, the callable returns null and
    // Room's Flowable emits nothing for that run rather than failing.
    return RxRoom.createFlowable(__db, false, new String[]{"user"}, new Callable<UserData>() {
      @Override
      public UserData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up once by name, and a missing column throws before any row
          // is read.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "given_name");
          final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "family_name");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
          final int _cursorIndexOfAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address2");
          final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
          final int _cursorIndexOfPostcode = CursorUtil.getColumnIndexOrThrow(_cursor, "postcode");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfPictureId = CursorUtil.getColumnIndexOrThrow(_cursor, "picture_id");
          final int _cursorIndexOfIsAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "is_avatar");
          final int _cursorIndexOfServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "server_url");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
          final UserData _result;
          // Only the first matching row is mapped; the UserData is built empty and filled through
          // setters.
          if(_cursor.moveToFirst()) {
            _result = new UserData();
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final String _tmpGivenName;
            _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
            _result.setGivenName(_tmpGivenName);
            final String _tmpFamilyName;
            _tmpFamilyName = _cursor.getString(_cursorIndexOfFamilyName);
            _result.setFamilyName(_tmpFamilyName);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _result.setEmail(_tmpEmail);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _result.setPhone(_tmpPhone);
            final String _tmpMobile;
            _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            _result.setMobile(_tmpMobile);
            final String _tmpAddress1;
            _tmpAddress1 = _cursor.getString(_cursorIndexOfAddress1);
            _result.setAddress1(_tmpAddress1);
            final String _tmpAddress2;
            _tmpAddress2 = _cursor.getString(_cursorIndexOfAddress2);
            _result.setAddress2(_tmpAddress2);
            final String _tmpLocality;
            _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
            _result.setLocality(_tmpLocality);
            final String _tmpPostcode;
            _tmpPostcode = _cursor.getString(_cursorIndexOfPostcode);
            _result.setPostcode(_tmpPostcode);
            final String _tmpState;
            _tmpState = _cursor.getString(_cursorIndexOfState);
            _result.setState(_tmpState);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _result.setCountry(_tmpCountry);
            final String _tmpPictureId;
            _tmpPictureId = _cursor.getString(_cursorIndexOfPictureId);
            _result.setPictureId(_tmpPictureId);
            final Boolean _tmpIsAvatar;
            final Integer _tmp;
            // isNull is checked first because getInt reads a NULL column as 0, which would turn a
            // missing value into false. Stored 0 gives false, 1 or any other non-zero value gives
            // true, and NULL gives null.
            if (_cursor.isNull(_cursorIndexOfIsAvatar)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsAvatar);
            }
            if (_tmp == null) {
              _tmpIsAvatar = null;
            } else {
              _tmpIsAvatar = _tmp != 0;
            }
            _result.setAvatar(_tmpIsAvatar);
            final String _tmpServerUrl;
            _tmpServerUrl = _cursor.getString(_cursorIndexOfServerUrl);
            _result.setServerUrl(_tmpServerUrl);
            final String _tmpLocalPath;
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            _result.setLocalPath(_tmpLocalPath);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<CompanyRoleData>> getRoles(int userId) {
    final String _sql = "select * from company_roles where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Observes company_roles, so any change to that table reruns the query and emits a fresh list.
    // No matching roles gives an empty list, not null.
    return RxRoom.createFlowable(__db, false, new String[]{"company_roles"}, new Callable<List<CompanyRoleData>>() {
      @Override
      public List<CompanyRoleData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "role_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "role_name");
          final int _cursorIndexOfRoleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "role_key");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final int _cursorIndexOfIsEventManager = CursorUtil.getColumnIndexOrThrow(_cursor, "is_event_manager");
          final int _cursorIndexOfIsMobileOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mobile_only");
          // The list is presized to the cursor's row count, and moveToNext starts before the first
          // row, so every row is visited once.
          final List<CompanyRoleData> _result = new ArrayList<CompanyRoleData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CompanyRoleData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpRoleId;
            _tmpRoleId = _cursor.getInt(_cursorIndexOfRoleId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpRoleName;
            _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
            final String _tmpRoleKey;
            _tmpRoleKey = _cursor.getString(_cursorIndexOfRoleKey);
            final Integer _tmpCompanyId;
            // company_id is read through isNull so that a role stored without a company comes back
            // as null rather than 0.
            if (_cursor.isNull(_cursorIndexOfCompanyId)) {
              _tmpCompanyId = null;
            } else {
              _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            }
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            final boolean _tmpIsEventManager;
            final int _tmp;
            // The flags are read with no null check, so 0 maps to false and any non-zero value to
            // true.
            _tmp = _cursor.getInt(_cursorIndexOfIsEventManager);
            _tmpIsEventManager = _tmp != 0;
            final boolean _tmpIsMobileOnly;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMobileOnly);
            _tmpIsMobileOnly = _tmp_1 != 0;
            // Values are passed to the constructor by position in column order, which must stay in
            // step with the insert adapter's binding order when columns change.
            _item = new CompanyRoleData(_tmpId,_tmpRoleId,_tmpUserId,_tmpRoleName,_tmpRoleKey,_tmpCompanyId,_tmpCompanyName,_tmpIsEventManager,_tmpIsMobileOnly);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query when the callable is finalized, which keeps the query bound
        // for every rerun of the Flowable.
        _statement.release();
      }
    });
  }
}
