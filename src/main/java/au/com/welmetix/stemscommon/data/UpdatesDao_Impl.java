/*
 * Stores and reads updates and their attachments through Room for RxJava callers. Each write
 * method wraps its statement in a Callable that opens a transaction, marks it successful only
 * after the statement returns, and ends it in finally, so a thrown error rolls the write back and
 * reaches the subscriber as an error. The constructor builds the insert, update and delete
 * statement holders once, and every method shares them and the one RoomDatabase. Queries bind
 * their arguments when the method is called, not on subscribe, so each returned source keeps the
 * values it was created with.
 */
package au.com.welmetix.stemscommon.data;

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

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of UpdatesDao, in the form Room 2.1 generates: the update_summary table
 * (UpdateData; server_id is the updateId column and dateMillis the posted column) and the
 * attachment table (UpdateAttachmentData, updateId holding the local update id). Writes run in a
 * transaction when the returned Rx source is subscribed; reads are Flowables that run again
 * whenever their table changes.
 */
public final class UpdatesDao_Impl implements UpdatesDao {
  /**
   * The database every statement runs against; it also opens the transactions each write uses and
   * sends the table-change notices that make the Flowables query again.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by insert; it binds one UpdateData to the INSERT OR REPLACE statement on
   * each run.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUpdateData;

  /**
   * Used only by insertAllAttachments, which passes it the whole array at once.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUpdateAttachmentData;

  /**
   * Used only by update; the row to change is matched by primary key id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUpdateData;

  /**
   * Holds the one delete statement that deleteAll acquires, binds and releases on each run, so it
   * can be reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Runs no SQL itself; it only builds the statement holders that the methods below share.
   */
  public UpdatesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUpdateData = new EntityInsertionAdapter<UpdateData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the database assigns the key; REPLACE
        // overwrites a row whose id already exists.
        return "INSERT OR REPLACE INTO `update_summary`(`id`,`updateId`,`userId`,`title`,`content`,`posted`,`seen`,`totalAttachments`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpdateData value) {
        // Bound into the nullif placeholder: id 0 lets the database pick the next free key, while
        // id 7 replaces row 7 if that row exists.
        stmt.bindLong(1, value.getId());
        // server_id goes to the updateId column, which is the column get looks rows up by.
        stmt.bindLong(2, value.getServer_id());
        stmt.bindLong(3, value.getUserId());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        // dateMillis is stored in posted, the column getAll sorts on.
        stmt.bindLong(6, value.getDateMillis());
        final int _tmp;
        // SQLite has no boolean type, so seen is stored as 1 or 0; the readers below turn any
        // nonzero value back into true.
        _tmp = value.getSeen() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // A null count stays NULL in the column rather than becoming 0; the readers check isNull
        // to keep that difference.
        if (value.getTotalAttachments() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTotalAttachments());
        }
      }
    };
    this.__insertionAdapterOfUpdateAttachmentData = new EntityInsertionAdapter<UpdateAttachmentData>(__db) {
      @Override
      public String createQuery() {
        // Same id rule as the update insert: id 0 gets a new key and an existing id is replaced.
        return "INSERT OR REPLACE INTO `attachment`(`id`,`updateId`,`updateServerId`,`serverId`,`attachmentName`,`attachmentFileName`,`attachmentFileExtension`,`attachmentStorageName`,`attachmentFileSize`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpdateAttachmentData value) {
        stmt.bindLong(1, value.getId());
        // The filter key for getAttachments; updateServerId below is stored beside it, but no
        // query here reads by it.
        stmt.bindLong(2, value.getUpdateId());
        stmt.bindLong(3, value.getUpdateServerId());
        stmt.bindLong(4, value.getServerId());
        if (value.getAttachmentName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAttachmentName());
        }
        if (value.getAttachmentFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAttachmentFileName());
        }
        if (value.getAttachmentFileExtension() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAttachmentFileExtension());
        }
        if (value.getAttachmentStorageName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAttachmentStorageName());
        }
        // A null size is stored as NULL, not 0, and is read back as null.
        if (value.getAttachmentFileSize() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getAttachmentFileSize());
        }
      }
    };
    this.__updateAdapterOfUpdateData = new EntityDeletionOrUpdateAdapter<UpdateData>(__db) {
      @Override
      public String createQuery() {
        // The 9th placeholder repeats id for the WHERE clause; a row with another id is untouched.
        return "UPDATE OR ABORT `update_summary` SET `id` = ?,`updateId` = ?,`userId` = ?,`title` = ?,`content` = ?,`posted` = ?,`seen` = ?,`totalAttachments` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpdateData value) {
        // Writing id back to itself leaves the key unchanged while every other column is
        // overwritten, so a null title or content in the object becomes NULL in the row.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServer_id());
        stmt.bindLong(3, value.getUserId());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        stmt.bindLong(6, value.getDateMillis());
        final int _tmp;
        _tmp = value.getSeen() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getTotalAttachments() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getTotalAttachments());
        }
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only this user's rows from update_summary; this statement does not touch the
        // attachment table.
        final String _query = "delete from update_summary where userId = ?";
        return _query;
      }
    };
  }

  /**
   * Emits the row id of the inserted (or replaced) update.
   */
  @Override
  public Maybe<Long> insert(final UpdateData update) {
    // Nothing runs until subscription, and each subscription inserts again. The boxed id is never
    // null, so the Maybe either emits or errors and does not complete empty.
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the row back before the error reaches the subscriber.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfUpdateData.insertAndReturnId(update);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAllAttachments(final UpdateAttachmentData... attachments) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // All rows share one transaction; an empty array inserts nothing and still commits.
        __db.beginTransaction();
        try {
          // Rows go in array order; if one fails, the transaction is not marked successful, so
          // rows already inserted in this call are rolled back too.
          __insertionAdapterOfUpdateAttachmentData.insert(attachments);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final UpdateData update) {
    // Completes normally even if no row has the given id, because the changed-row count from
    // handle is dropped; a constraint failure under OR ABORT errors instead and rolls back.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUpdateData.handle(update);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Completes normally when no row matches; the affected-row count is discarded.
   */
  @Override
  public Completable deleteAll(final int userId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction opens and released in finally only after endTransaction,
        // so the statement is given back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        // userId is captured when deleteAll is called, so every subscription deletes that same
        // user's rows.
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<UpdateData>> getAll(final int userId) {
    final String _sql = "select * from update_summary where userId = ? order by posted desc";
    // The statement comes from Room's shared pool and is bound once, here; it goes back to the
    // pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The false flag runs the query outside a transaction. The Flowable queries once on subscribe
    // and again after each change to update_summary, so any insert, update or deleteAll emits a
    // fresh list, even when the change was for another user.
    return RxRoom.createFlowable(__db, false, new String[]{"update_summary"}, new Callable<List<UpdateData>>() {
      @Override
      public List<UpdateData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indices are looked up by name once per run, not per row; a missing column throws
          // IllegalArgumentException instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The updateId column feeds the server_id field.
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "updateId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "posted");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfTotalAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAttachments");
          // Sized to the row count so the list does not grow; no rows yields an empty list, not
          // null, so the Flowable still emits.
          final List<UpdateData> _result = new ArrayList<UpdateData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UpdateData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpServer_id;
            _tmpServer_id = _cursor.getLong(_cursorIndexOfServerId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final long _tmpDateMillis;
            _tmpDateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
            final boolean _tmpSeen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp != 0;
            final Integer _tmpTotalAttachments;
            // getInt would return 0 for NULL, so isNull is checked first to keep an unknown count
            // as null.
            if (_cursor.isNull(_cursorIndexOfTotalAttachments)) {
              _tmpTotalAttachments = null;
            } else {
              _tmpTotalAttachments = _cursor.getInt(_cursorIndexOfTotalAttachments);
            }
            // Argument order must match the UpdateData constructor; swapping the long fields id
            // and server_id would still compile and would mix the two keys.
            _item = new UpdateData(_tmpId,_tmpServer_id,_tmpUserId,_tmpTitle,_tmpContent,_tmpDateMillis,_tmpSeen,_tmpTotalAttachments);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even when mapping throws, so the cursor is released before the error reaches
          // the Flowable.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement only when the Callable is garbage-collected, since the
        // Flowable may query again at any time until then.
        _statement.release();
      }
    });
  }

  /**
   * Completes empty when no update of this user has the given server id (updateId).
   */
  @Override
  public Maybe<UpdateData> get(final long id, final int userId) {
    // Matches on both the server id column and the user, so the same server id under two users
    // gives two separate rows.
    final String _sql = "select * from update_summary where updateId = ? and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    // Unlike getAll, this reads once per subscription and does not follow later table changes.
    return Maybe.fromCallable(new Callable<UpdateData>() {
      @Override
      public UpdateData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "updateId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfDateMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "posted");
          final int _cursorIndexOfSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfTotalAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAttachments");
          final UpdateData _result;
          // Only the first row is read; if several match, the query has no order by, so which one
          // comes first is not fixed.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpServer_id;
            _tmpServer_id = _cursor.getLong(_cursorIndexOfServerId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final long _tmpDateMillis;
            _tmpDateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
            final boolean _tmpSeen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSeen);
            _tmpSeen = _tmp != 0;
            final Integer _tmpTotalAttachments;
            if (_cursor.isNull(_cursorIndexOfTotalAttachments)) {
              _tmpTotalAttachments = null;
            } else {
              _tmpTotalAttachments = _cursor.getInt(_cursorIndexOfTotalAttachments);
            }
            _result = new UpdateData(_tmpId,_tmpServer_id,_tmpUserId,_tmpTitle,_tmpContent,_tmpDateMillis,_tmpSeen,_tmpTotalAttachments);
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
  public Flowable<List<UpdateAttachmentData>> getAttachments(final long updateId) {
    // No order by, so the list comes back in whatever order SQLite returns.
    final String _sql = "select * from attachment where updateId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, updateId);
    // Queries again on any change to the attachment table, such as an insertAllAttachments call
    // for any update.
    return RxRoom.createFlowable(__db, false, new String[]{"attachment"}, new Callable<List<UpdateAttachmentData>>() {
      @Override
      public List<UpdateAttachmentData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUpdateId = CursorUtil.getColumnIndexOrThrow(_cursor, "updateId");
          final int _cursorIndexOfUpdateServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "updateServerId");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
          final int _cursorIndexOfAttachmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentName");
          final int _cursorIndexOfAttachmentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentFileName");
          final int _cursorIndexOfAttachmentFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentFileExtension");
          final int _cursorIndexOfAttachmentStorageName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentStorageName");
          final int _cursorIndexOfAttachmentFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentFileSize");
          final List<UpdateAttachmentData> _result = new ArrayList<UpdateAttachmentData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UpdateAttachmentData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpUpdateId;
            _tmpUpdateId = _cursor.getLong(_cursorIndexOfUpdateId);
            final long _tmpUpdateServerId;
            _tmpUpdateServerId = _cursor.getLong(_cursorIndexOfUpdateServerId);
            final long _tmpServerId;
            _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            final String _tmpAttachmentName;
            _tmpAttachmentName = _cursor.getString(_cursorIndexOfAttachmentName);
            final String _tmpAttachmentFileName;
            _tmpAttachmentFileName = _cursor.getString(_cursorIndexOfAttachmentFileName);
            final String _tmpAttachmentFileExtension;
            _tmpAttachmentFileExtension = _cursor.getString(_cursorIndexOfAttachmentFileExtension);
            final String _tmpAttachmentStorageName;
            _tmpAttachmentStorageName = _cursor.getString(_cursorIndexOfAttachmentStorageName);
            final Long _tmpAttachmentFileSize;
            // A null size stays null instead of 0, matching the insert binding.
            if (_cursor.isNull(_cursorIndexOfAttachmentFileSize)) {
              _tmpAttachmentFileSize = null;
            } else {
              _tmpAttachmentFileSize = _cursor.getLong(_cursorIndexOfAttachmentFileSize);
            }
            // Argument order must follow the UpdateAttachmentData constructor; the four long
            // fields sit side by side, and a swap among them would still compile.
            _item = new UpdateAttachmentData(_tmpId,_tmpUpdateId,_tmpUpdateServerId,_tmpServerId,_tmpAttachmentName,_tmpAttachmentFileName,_tmpAttachmentFileExtension,_tmpAttachmentStorageName,_tmpAttachmentFileSize);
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
