/*
 * Stores and reads company_context rows through Room. The constructor builds an insert adapter and
 * an update adapter over the shared database, and insert and update each run one adapter call
 * inside their own transaction. upsert runs the superclass's upsert inside a transaction, so
 * everything it writes commits or rolls back together. get binds the user id at once but only
 * queries when the returned Maybe is subscribed, mapping the first matching row to a
 * CompanyContext.
 */
package au.com.welmetix.stemsauth.data.dataAccess;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import au.com.welmetix.stemsauth.data.CompanyContext;

import io.reactivex.Maybe;

import java.util.concurrent.Callable;

public final class CompanyContextDao_Impl extends CompanyContextDao {
  private final RoomDatabase __db;

  /**
   * Binds user_id, company_id and company_name in that order. With OR IGNORE, a row that breaks a
   * constraint is skipped without an exception.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCompanyContext;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCompanyContext;

  public CompanyContextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompanyContext = new EntityInsertionAdapter<CompanyContext>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `company_context`(`user_id`,`company_id`,`company_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyContext value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getCompanyId());
        // A null name is bound explicitly as SQL NULL; e.g. CompanyContext(5, 12, null) binds 5,
        // 12, NULL.
        if (value.getCompanyName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompanyName());
        }
      }
    };
    this.__updateAdapterOfCompanyContext = new EntityDeletionOrUpdateAdapter<CompanyContext>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `company_context` SET `user_id` = ?,`company_id` = ?,`company_name` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyContext value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getCompanyId());
        if (value.getCompanyName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompanyName());
        }
        // The WHERE key is bound from the same getUserId as parameter 1, so this rewrites the row
        // whose user_id matches and cannot move it to another user id. If no row has that id,
        // nothing is written.
        stmt.bindLong(4, value.getUserId());
      }
    };
  }

  @Override
  public void insert(CompanyContext context) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompanyContext.insert(context);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CompanyContext context) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCompanyContext.handle(context);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(CompanyContext context) {
    // The transaction makes whatever super.upsert does atomic; if it throws,
    // setTransactionSuccessful is never reached and its writes roll back.
    __db.beginTransaction();
    try {
      super.upsert(context);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<CompanyContext> get(int userId) {
    final String _sql = "SELECT * from company_context where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The query runs each time the Maybe is subscribed; a null result for a missing row makes the
    // Maybe complete empty instead of emitting.
    return Maybe.fromCallable(new Callable<CompanyContext>() {
      @Override
      public CompanyContext call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final CompanyContext _result;
          // Only the first matching row is read, and company_name may come back null.
          if(_cursor.moveToFirst()) {
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _result = new CompanyContext(_tmpUserId,_tmpCompanyId,_tmpCompanyName);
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
        // Returns the pooled query to Room once this callable is finalized, which keeps the bound
        // statement usable across repeated subscriptions.
        _statement.release();
      }
    });
  }
}
