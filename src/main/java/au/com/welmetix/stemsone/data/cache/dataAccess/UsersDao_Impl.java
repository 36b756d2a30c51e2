/*
 * Stores and reads UserData rows in the Room `users` table and exposes each operation as an RxJava
 * type. Inserts and the bulk delete are Completables whose work runs only on subscription, each
 * inside its own transaction. getAll returns a Flowable that re-runs the select and maps every row
 * to UserData whenever Room reports the users table changed. The insert adapter and delete
 * statement are built once in the constructor and reused by every call.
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

import au.com.welmetix.stemsone.data.cache.entities.UserData;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UsersDao_Impl implements UsersDao {
  private final RoomDatabase db;

  /**
   * Holds the INSERT OR REPLACE statement and binds one UserData per row, and is reused by every
   * insertAll call.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Shared statement that deleteAll acquires for each call and must release afterwards.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public UsersDao_Impl(RoomDatabase db) {
    this.db = db;
    // Id 0 is turned into NULL by nullif, so SQLite assigns a new row id; any other id is inserted
    // as given. A clash on a unique key replaces the existing row.
    this.insertionAdapter = new EntityInsertionAdapter<UserData>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `users`(`id`,`user_id`,`surname`,`given_name`,`type`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserData value) {
        stmt.bindLong(1, value.getId());
        // Null string fields are bound with bindNull rather than bindString; the same pattern
        // repeats for parameters 3 to 5.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getSurname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSurname());
        }
        if (value.getGivenName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGivenName());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "delete from users";
        return _query;
      }
    };
  }

  @Override
  public Completable insertAll(final UserData... users) {
    // Nothing is written when insertAll is called; the callable runs only when the Completable is
    // subscribed.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the whole array all-or-nothing: if any row throws,
        // setTransactionSuccessful is skipped and endTransaction rolls every row back.
        db.beginTransaction();
        try {
          insertionAdapter.insert(users);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction and released in the finally after endTransaction, so the
        // shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<UserData>> getAll() {
    final String _sql = "select * from users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the `users` table; each invalidation re-runs the callable and emits a fresh list.
    // The false flag means the query is not wrapped in a transaction.
    return RxRoom.createFlowable(db, false, new String[]{"users"}, new Callable<List<UserData>>() {
      @Override
      public List<UserData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          // Column indexes are resolved once per query, not per row; a missing column throws
          // instead of reading a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "given_name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<UserData> _result = new ArrayList<UserData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpSurname;
            _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
            final String _tmpGivenName;
            _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item = new UserData(_tmpId,_tmpUserId,_tmpSurname,_tmpGivenName,_tmpType);
            _result.add(_item);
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
}
