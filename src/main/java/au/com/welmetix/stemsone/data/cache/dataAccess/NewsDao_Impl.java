/*
 * Caches news items and their file attachments in two SQLite tables for RxJava callers. Writes use
 * adapters or a delete statement that are built once and reused, and each write is wrapped in a
 * Maybe or Completable whose body runs only when subscribed. Reads bind their arguments as soon as
 * the method is called. News items are scoped by company id, while attachments are read for every
 * company at once. insertAll returns the rowids of the news items it writes, which gives a caller
 * the values to put in news_id on attachments it inserts afterwards.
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

import au.com.welmetix.stemsone.data.cache.entities.NewsAttachmentData;
import au.com.welmetix.stemsone.data.cache.entities.NewsItemData;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style implementation of NewsDao over news and news_attachments. Every write runs in its own
 * transaction; every read is a Flowable that runs again when its table changes.
 */
@SuppressWarnings("unchecked")
public final class NewsDao_Impl implements NewsDao {
  /**
   * Database handle that every adapter and statement below is created against; each write opens
   * its transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertAll call; it fills the news columns in
   * the order of the INSERT placeholders.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNewsItemData;

  /**
   * Counterpart for news_attachments, used only by insertAttachments.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNewsAttachmentData;

  /**
   * Delete statement reused across calls: a caller acquires it, binds the company id and must
   * release it so the next deleteAll can acquire it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsItemData = new EntityInsertionAdapter<NewsItemData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity with the default id 0 gets a fresh rowid
        // from SQLite, while a nonzero id replaces the row with that id; id 0 inserts a new row
        // and id 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `news`(`id`,`server_id`,`title`,`content`,`company_id`,`read_date`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsItemData value) {
        // Placeholders are 1-based and must match the column list in createQuery one for one;
        // nullable strings bind an explicit NULL when their getter returns null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        stmt.bindLong(5, value.getCompanyId());
        if (value.getReadDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReadDate());
        }
      }
    };
    this.__insertionAdapterOfNewsAttachmentData = new EntityInsertionAdapter<NewsAttachmentData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `news_attachments`(`id`,`news_id`,`news_server_id`,`server_id`,`attachment_file_name`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsAttachmentData value) {
        // Same placeholder rule as the news insert; news_id and news_server_id are bound as plain
        // longs, so they are never NULL from this adapter.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNewsId());
        stmt.bindLong(3, value.getNewsServerId());
        if (value.getServerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServerId());
        }
        if (value.getAttachmentFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAttachmentFileName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the news rows; the foreign key takes their attachments with them.
        final String _query = "delete from news where company_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Maybe<List<Long>> insertAll(final NewsItemData... item) {
    return Maybe.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The whole array is one transaction: if any row fails, endTransaction runs without
        // setTransactionSuccessful and every row from this call is rolled back.
        __db.beginTransaction();
        try {
          // The list holds the rowid of each item in argument order, including the ids SQLite
          // generated through the nullif rule.
          List<Long> _result = __insertionAdapterOfNewsItemData.insertAndReturnIdsList(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAttachments(final NewsAttachmentData... attachmentData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Unlike insertAll, no rowids are returned; the subscriber only sees completion or an
          // error.
          __insertionAdapterOfNewsAttachmentData.insert(attachmentData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll(final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquiring and binding happen inside call, on each subscription, so subscribing twice to
        // the same Completable runs the delete twice for the same company.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, companyId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, and in finally, so a failed
          // delete still makes it available to the next call.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<NewsItemData>> getNews(final int companyId) {
    final String _sql = "select * from news where company_id = ?";
    // Acquired and bound once, when getNews is called rather than on each emission; every re-query
    // reuses this bound statement with the same company id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    // Emits a fresh list each time the news table is invalidated, for example after insertAll or
    // deleteAll commits.
    return RxRoom.createFlowable(__db, false, new String[]{"news"}, new Callable<List<NewsItemData>>() {
      @Override
      public List<NewsItemData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indices are looked up by column name on every run; a missing column throws rather than
          // reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "read_date");
          final List<NewsItemData> _result = new ArrayList<NewsItemData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewsItemData _item;
            _item = new NewsItemData();
            final int _tmpId;
            // getInt returns 0 for a NULL column, so the int fields are never null, while the
            // string columns come back as null when stored as NULL.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            final String _tmpReadDate;
            _tmpReadDate = _cursor.getString(_cursorIndexOfReadDate);
            _item.setReadDate(_tmpReadDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when this callable is garbage-collected, because the Flowable
        // may run it again at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<NewsAttachmentData>> getNewsAttachments() {
    // No WHERE clause: attachments for every company and news item come back together, and
    // matching them to items by news_id or news_server_id is left to the caller.
    final String _sql = "select * from news_attachments";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only news_attachments is observed, so this Flowable emits again on attachment writes but not
    // on writes to the news table alone.
    return RxRoom.createFlowable(__db, false, new String[]{"news_attachments"}, new Callable<List<NewsAttachmentData>>() {
      @Override
      public List<NewsAttachmentData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
          final int _cursorIndexOfNewsServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_server_id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfAttachmentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_file_name");
          final List<NewsAttachmentData> _result = new ArrayList<NewsAttachmentData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewsAttachmentData _item;
            _item = new NewsAttachmentData();
            final long _tmpId;
            // Ids are read as longs here, unlike the int reads in getNews, which matches the long
            // setters on NewsAttachmentData.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpNewsId;
            _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
            _item.setNewsId(_tmpNewsId);
            final long _tmpNewsServerId;
            _tmpNewsServerId = _cursor.getLong(_cursorIndexOfNewsServerId);
            _item.setNewsServerId(_tmpNewsServerId);
            final String _tmpServerId;
            _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpAttachmentFileName;
            _tmpAttachmentFileName = _cursor.getString(_cursorIndexOfAttachmentFileName);
            _item.setAttachmentFileName(_tmpAttachmentFileName);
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
