/*
 * Room data-access layer for a cached set of actions and the four child tables that hang off them:
 * suggested changes, documents, communications and logs. Each write returns a deferred RxJava
 * Completable or Maybe that opens its own transaction only when subscribed. Each read returns a
 * Flowable that runs its query once on subscription and again whenever its observed table changes.
 * Inserts and deletes therefore reach subscribed readers through the database's change tracking
 * rather than through any direct link in this class. Actions are scoped by the user_id and
 * company_id pair; child rows are read by the local action_id and deleted one at a time by their
 * own local id.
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

import au.com.welmetix.stemsone.data.cache.entities.ActionCommunicationsData;
import au.com.welmetix.stemsone.data.cache.entities.ActionDocumentsData;
import au.com.welmetix.stemsone.data.cache.entities.ActionLogData;
import au.com.welmetix.stemsone.data.cache.entities.ActionSuggestedChangesData;
import au.com.welmetix.stemsone.data.cache.entities.ActionsData;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ActionsDao over one RoomDatabase. Every bind index and cursor column name below must
 * stay in step with the table columns written in the SQL strings, so any change to an entity's
 * columns means changing its insert text, its bind method and every read loop that builds that
 * entity.
 */
public final class ActionsDao_Impl implements ActionsDao {
  /**
   * Every prepared statement, transaction and change notification in this class runs through this
   * one database instance.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert statement for the actions table. The adapter is built once in the constructor
   * and reused for every call to insertAll, not rebuilt per call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfActionsData;

  private final EntityInsertionAdapter __insertionAdapterOfActionSuggestedChangesData;

  private final EntityInsertionAdapter __insertionAdapterOfActionDocumentsData;

  private final EntityInsertionAdapter __insertionAdapterOfActionCommunicationsData;

  private final EntityInsertionAdapter __insertionAdapterOfActionLogData;

  /**
   * Shared delete statements, one per table. Each is taken with acquire, bound, run and handed
   * back with release, so that later calls can reuse the same prepared statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSuggestedChanges;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDocuments;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCommunications;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLogs;

  public ActionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapters only supply SQL text and binding rules; the database layer prepares
    // the statement from createQuery when the adapter is first used.
    this.__insertionAdapterOfActionsData = new EntityInsertionAdapter<ActionsData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, leaving the key for the database to
        // assign, while any other id, such as 42, is written as given. The 25 columns are listed
        // in the same order as bind indices 1 to 25, so adding a column means inserting it here
        // and shifting every later index.
        return "INSERT OR ABORT INTO `actions`(`id`,`server_id`,`origin_created_from`,`origin_reference_id`,`date_raised`,`raised_by_id`,`raised_by_name`,`raised_against_id`,`raised_against_name`,`cc_id`,`cc_name`,`description`,`due_date`,`status`,`type_id`,`type_name`,`priority_id`,`priority_name`,`org_id`,`org_name`,`date_closed`,`closed_comment`,`is_archived`,`user_id`,`company_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActionsData value) {
        // Positions match the column list above. For example, index 19 is org_id, which is filled
        // from getOrgStructureId, not from a getter named after the column.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        // Nullable text is checked first because the Android statement rejects a null passed to
        // bindString. A null field is therefore stored as SQL NULL through bindNull.
        if (value.getOriginCreatedFrom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOriginCreatedFrom());
        }
        // Numeric ids are bound with no null check, so a missing value on the entity is whatever
        // its numeric getter returns, typically 0, not SQL NULL.
        stmt.bindLong(4, value.getOriginReferenceId());
        if (value.getDateRaised() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDateRaised());
        }
        stmt.bindLong(6, value.getRaisedById());
        if (value.getRaisedByName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRaisedByName());
        }
        stmt.bindLong(8, value.getRaisedAgainstId());
        if (value.getRaisedAgainstName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRaisedAgainstName());
        }
        stmt.bindLong(10, value.getCcId());
        if (value.getCcName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCcName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        if (value.getDueDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDueDate());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStatus());
        }
        stmt.bindLong(15, value.getTypeId());
        if (value.getTypeName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTypeName());
        }
        stmt.bindLong(17, value.getPriorityId());
        if (value.getPriorityName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPriorityName());
        }
        // Both org columns carry text, not numbers, and they are read back in the same way at the
        // two query sites below.
        if (value.getOrgStructureId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOrgStructureId());
        }
        if (value.getOrgStructureName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getOrgStructureName());
        }
        if (value.getDateClosed() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDateClosed());
        }
        if (value.getClosedComment() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getClosedComment());
        }
        // SQLite has no boolean type, so the archived flag is stored as 1 for true and 0 for
        // false. The readers turn any nonzero value back into true.
        final int _tmp;
        _tmp = value.isArchived() ? 1 : 0;
        stmt.bindLong(23, _tmp);
        // user_id and company_id are the scope that getAll, getClosedActions and deleteAll filter
        // on. A row inserted with the wrong pair is invisible to those methods.
        stmt.bindLong(24, value.getUserId());
        stmt.bindLong(25, value.getCompanyId());
      }
    };
    // Adapter for suggested changes. Each row carries both the local action_id and the
    // server_action_id, but only action_id is used for lookups in this class.
    this.__insertionAdapterOfActionSuggestedChangesData = new EntityInsertionAdapter<ActionSuggestedChangesData>(__db) {
      @Override
      public String createQuery() {
        // The same nullif rule applies here, so a change whose id is 0 gets a fresh key from the
        // database.
        return "INSERT OR ABORT INTO `action_suggested_changes`(`id`,`server_id`,`action_id`,`server_action_id`,`field_name`,`suggested_value`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActionSuggestedChangesData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getActionId());
        stmt.bindLong(4, value.getServerActionId());
        if (value.getFieldName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFieldName());
        }
        if (value.getSuggestedValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSuggestedValue());
        }
      }
    };
    // Adapter for documents. Columns 5 to 8 (name, extension, date_uploaded, tag) are all nullable
    // text.
    this.__insertionAdapterOfActionDocumentsData = new EntityInsertionAdapter<ActionDocumentsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `action_documents`(`id`,`server_id`,`action_id`,`server_action_id`,`name`,`extension`,`date_uploaded`,`tag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActionDocumentsData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getActionId());
        stmt.bindLong(4, value.getServerActionId());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExtension());
        }
        if (value.getDateUploaded() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDateUploaded());
        }
        if (value.getTag() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTag());
        }
      }
    };
    // Adapter for communications, laid out like the documents adapter: four numeric columns
    // followed by four nullable text columns.
    this.__insertionAdapterOfActionCommunicationsData = new EntityInsertionAdapter<ActionCommunicationsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `action_communications`(`id`,`server_id`,`action_id`,`server_action_id`,`description`,`from_user`,`date_added`,`read_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActionCommunicationsData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getActionId());
        stmt.bindLong(4, value.getServerActionId());
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getFromUser() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFromUser());
        }
        if (value.getDateAdded() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDateAdded());
        }
        if (value.getReadDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReadDate());
        }
      }
    };
    // Adapter for logs. Unlike the other child tables this one has no server_id column, so
    // action_id sits at index 2 instead of 3, and every later index is one lower than in the
    // sibling adapters.
    this.__insertionAdapterOfActionLogData = new EntityInsertionAdapter<ActionLogData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `action_logs`(`id`,`action_id`,`server_action_id`,`description`,`date`,`status`,`comment`,`user_replied_by_id`,`user_replied_by_name`,`user_to_reply_id`,`user_to_reply_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActionLogData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getActionId());
        stmt.bindLong(3, value.getServerActionId());
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatus());
        }
        if (value.getComment() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getComment());
        }
        // The two user ids are bound as plain longs, while their matching name columns may be
        // NULL.
        stmt.bindLong(8, value.getUserRepliedById());
        if (value.getUserRepliedByName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserRepliedByName());
        }
        stmt.bindLong(10, value.getUserToReplyId());
        if (value.getUserToReplyName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserToReplyName());
        }
      }
    };
    // Removes every action row for one user and company pair. It targets only the actions table;
    // child rows in the other four tables are not removed by this statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from actions where user_id = ? and company_id = ?";
        return _query;
      }
    };
    // The child-table deletes match on the row's own local id, not on action_id, so each call
    // removes at most the one matching row.
    this.__preparedStmtOfDeleteSuggestedChanges = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from action_suggested_changes where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDocuments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from action_documents where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCommunications = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from action_communications where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from action_logs where id = ?";
        return _query;
      }
    };
  }

  /**
   * Nothing runs until the Maybe is subscribed, and the work runs on the subscriber's thread or
   * scheduler. The returned list is never null, so the Maybe emits a list, which is empty when no
   * actions are passed, instead of completing with no value.
   */
  @Override
  public Maybe<List<Long>> insertAll(final ActionsData... action) {
    return Maybe.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // Wrapping the batch in one transaction makes it all-or-nothing. If the third of five
        // inserts hits a constraint under OR ABORT, the first two are rolled back as well.
        __db.beginTransaction();
        try {
          // Returns one row id per entity, in argument order. For example, two actions with id 0
          // come back as the two keys the database assigned, which callers can use as the local
          // action_id for child rows.
          List<Long> _result = __insertionAdapterOfActionsData.insertAndReturnIdsList(action);
          // setTransactionSuccessful is called only after the insert returns. If the insert
          // throws, this line is skipped and endTransaction in the finally block rolls everything
          // back before the error reaches the subscriber.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred until subscription. It inserts all given suggested changes in one transaction and
   * completes with no value. With zero arguments it commits an empty transaction and still
   * completes.
   */
  @Override
  public Completable insertSuggestedChanges(final ActionSuggestedChangesData... suggestedChange) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses insert rather than the list-returning variant, so the new keys are not reported.
          // A caller that needs a change's id must read it back through getSuggestedChanges.
          __insertionAdapterOfActionSuggestedChangesData.insert(suggestedChange);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Same transactional batch insert as insertSuggestedChanges, for document rows. Subscribers of
   * getDocuments are re-notified after the commit.
   */
  @Override
  public Completable insertDocuments(final ActionDocumentsData... document) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfActionDocumentsData.insert(document);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Batch insert for communications. A failure on any row aborts the whole batch and surfaces as
   * an onError on the Completable.
   */
  @Override
  public Completable insertCommunications(final ActionCommunicationsData... communication) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfActionCommunicationsData.insert(communication);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Batch insert for log rows. getLogs subscribers see the new rows in date order once the
   * transaction ends.
   */
  @Override
  public Completable insertLogs(final ActionLogData... logs) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfActionLogData.insert(logs);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred delete of all actions for the given user and company. It completes normally even when
   * no row matches.
   */
  @Override
  public Completable deleteAll(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired and bound before the transaction begins. For example,
        // userId 7 and companyId 3 bind ?1 = 7 and ?2 = 3, matching the user_id and company_id
        // placeholders in that order.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, companyId);
        __db.beginTransaction();
        try {
          // The count of deleted rows returned here is dropped, so callers cannot tell zero
          // deletions from many.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // The statement is released after endTransaction and inside the finally block, so it is
          // handed back even when the delete throws. Skipping this would leave the shared
          // statement marked as in use.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  /**
   * Deletes one suggested change by its local row id. The id is a long here, matching how ids are
   * read back with getLong.
   */
  @Override
  public Completable deleteSuggestedChanges(final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSuggestedChanges.acquire();
        int _argIndex = 1;
        // The single placeholder is index 1. Passing an id that is not in the table is a no-op
        // that still completes.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteSuggestedChanges.release(_stmt);
        }
      }
    });
  }

  /**
   * Deletes one document row by local id, with the same acquire, bind, transaction and release
   * order as the other single-row deletes.
   */
  @Override
  public Completable deleteDocuments(final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDocuments.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteDocuments.release(_stmt);
        }
      }
    });
  }

  /**
   * Deletes one communication row by local id. getCommunications subscribers re-query after the
   * transaction commits.
   */
  @Override
  public Completable deleteCommunications(final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommunications.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteCommunications.release(_stmt);
        }
      }
    });
  }

  /**
   * Deletes one log row by local id. Log ids come from the key assigned at insert, since this
   * table has no server id to match on.
   */
  @Override
  public Completable deleteLogs(final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogs.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteLogs.release(_stmt);
        }
      }
    });
  }

  /**
   * Streams the open actions for one user and company. The query is built and bound once here, and
   * the resulting Flowable re-runs it whenever the actions table changes, so each emission is a
   * fresh, complete list.
   */
  @Override
  public Flowable<List<ActionsData>> getAll(final int userId, final int companyId) {
    // != "Closed" also drops rows whose status is NULL, because comparing NULL yields NULL, not
    // true. The text comparison is case-sensitive, so a status of "closed" stays in this list.
    // due_date is text, so ordering is by string comparison, with NULL due dates first.
    final String _sql = "select * from actions where user_id = ? and company_id = ? and status!= \"Closed\" ORDER BY due_date ASC";
    // Takes a pooled query object sized for two arguments. Binding it here means every re-run
    // triggered by table changes reuses the same userId and companyId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);
    // The table array tells the database which changes should trigger a new emission. Any
    // insertAll or deleteAll on actions, for any user, causes a re-query; the false flag means the
    // query is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"actions"}, new Callable<List<ActionsData>>() {
      @Override
      public List<ActionsData> call() throws Exception {
        // Runs the bound query once per emission. The cursor is closed in the finally block below
        // even if building an entity throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name on each run, so the column order of select *
          // does not matter. A missing column throws, which surfaces as an error on the Flowable.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfOriginCreatedFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_created_from");
          final int _cursorIndexOfOriginReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_reference_id");
          final int _cursorIndexOfDateRaised = CursorUtil.getColumnIndexOrThrow(_cursor, "date_raised");
          final int _cursorIndexOfRaisedById = CursorUtil.getColumnIndexOrThrow(_cursor, "raised_by_id");
          final int _cursorIndexOfRaisedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "raised_by_name");
          final int _cursorIndexOfRaisedAgainstId = CursorUtil.getColumnIndexOrThrow(_cursor, "raised_against_id");
          final int _cursorIndexOfRaisedAgainstName = CursorUtil.getColumnIndexOrThrow(_cursor, "raised_against_name");
          final int _cursorIndexOfCcId = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_id");
          final int _cursorIndexOfCcName = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_id");
          final int _cursorIndexOfPriorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_name");
          final int _cursorIndexOfOrgStructureId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_id");
          final int _cursorIndexOfOrgStructureName = CursorUtil.getColumnIndexOrThrow(_cursor, "org_name");
          final int _cursorIndexOfDateClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "date_closed");
          final int _cursorIndexOfClosedComment = CursorUtil.getColumnIndexOrThrow(_cursor, "closed_comment");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          // The list is pre-sized from the row count, so an empty result yields an empty list
          // rather than null.
          final List<ActionsData> _result = new ArrayList<ActionsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActionsData _item;
            _item = new ActionsData();
            // Integer getters on the cursor return 0 for a NULL column, so nullable numeric
            // columns come back as 0, mirroring how they were written.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            // server_id is read with getInt, while it was written with bindLong.
            _item.setServerId(_cursor.getInt(_cursorIndexOfServerId));
            _item.setOriginCreatedFrom(_cursor.getString(_cursorIndexOfOriginCreatedFrom));
            _item.setOriginReferenceId(_cursor.getInt(_cursorIndexOfOriginReferenceId));
            _item.setDateRaised(_cursor.getString(_cursorIndexOfDateRaised));
            _item.setRaisedById(_cursor.getInt(_cursorIndexOfRaisedById));
            _item.setRaisedByName(_cursor.getString(_cursorIndexOfRaisedByName));
            _item.setRaisedAgainstId(_cursor.getInt(_cursorIndexOfRaisedAgainstId));
            _item.setRaisedAgainstName(_cursor.getString(_cursorIndexOfRaisedAgainstName));
            _item.setCcId(_cursor.getInt(_cursorIndexOfCcId));
            _item.setCcName(_cursor.getString(_cursorIndexOfCcName));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setDueDate(_cursor.getString(_cursorIndexOfDueDate));
            _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
            _item.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
            _item.setTypeName(_cursor.getString(_cursorIndexOfTypeName));
            _item.setPriorityId(_cursor.getInt(_cursorIndexOfPriorityId));
            _item.setPriorityName(_cursor.getString(_cursorIndexOfPriorityName));
            // org_id is copied into the org-structure field, the reverse of the mapping used in
            // the insert binding.
            _item.setOrgStructureId(_cursor.getString(_cursorIndexOfOrgStructureId));
            _item.setOrgStructureName(_cursor.getString(_cursorIndexOfOrgStructureName));
            _item.setDateClosed(_cursor.getString(_cursorIndexOfDateClosed));
            _item.setClosedComment(_cursor.getString(_cursorIndexOfClosedComment));
            final boolean _tmpIsArchived;
            final int _tmp;
            // Decodes the archived flag: 1 becomes true and 0 becomes false; any other nonzero
            // value would also read as true.
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp != 0;
            _item.setArchived(_tmpIsArchived);
            _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
            _item.setCompanyId(_cursor.getInt(_cursorIndexOfCompanyId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage-collected, not when a
      // subscriber cancels, because every re-run of the Flowable needs the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Streams closed actions for one user and company, newest closing first. Between them, this
   * method and getAll split rows on the exact text "Closed", but a NULL status appears in neither
   * list.
   */
  @Override
  public Flowable<List<ActionsData>> getClosedActions(final int userId, final int companyId) {
    // == "Closed" uses the default case-sensitive comparison. date_closed is text sorted
    // descending, which puts NULL closing dates last.
    final String _sql = "select * from actions where user_id = ? and company_id = ? and status == \"Closed\" ORDER BY date_closed DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);
    // It observes the same actions table as getAll, so one write that closes an action re-emits
    // both the open list and the closed list.
    return RxRoom.createFlowable(__db, false, new String[]{"actions"}, new Callable<List<ActionsData>>() {
      @Override
      public List<ActionsData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfOriginCreatedFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_created_from");
          final int _cursorIndexOfOriginReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_reference_id");
          final int _cursorIndexOfDateRaised = CursorUtil.getColumnIndexOrThrow(_cursor, "date_raised");
          final int _cursorIndexOfRaisedById = CursorUtil.getColumnIndexOrThrow(_cursor, "raised_by_id");
          final int _cursorIndexOfRaisedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "raised_by_name");
          final int _cursorIndexOfRaisedAgainstId = CursorUtil.getColumnIndexOrThrow(_cursor, "raised_against_id");
          final int _cursorIndexOfRaisedAgainstName = CursorUtil.getColumnIndexOrThrow(_cursor, "raised_against_name");
          final int _cursorIndexOfCcId = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_id");
          final int _cursorIndexOfCcName = CursorUtil.getColumnIndexOrThrow(_cursor, "cc_name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_id");
          final int _cursorIndexOfPriorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_name");
          final int _cursorIndexOfOrgStructureId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_id");
          final int _cursorIndexOfOrgStructureName = CursorUtil.getColumnIndexOrThrow(_cursor, "org_name");
          final int _cursorIndexOfDateClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "date_closed");
          final int _cursorIndexOfClosedComment = CursorUtil.getColumnIndexOrThrow(_cursor, "closed_comment");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          // Same cursor-to-entity mapping as getAll. A column change must be made in both loops.
          final List<ActionsData> _result = new ArrayList<ActionsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActionsData _item;
            _item = new ActionsData();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setServerId(_cursor.getInt(_cursorIndexOfServerId));
            _item.setOriginCreatedFrom(_cursor.getString(_cursorIndexOfOriginCreatedFrom));
            _item.setOriginReferenceId(_cursor.getInt(_cursorIndexOfOriginReferenceId));
            _item.setDateRaised(_cursor.getString(_cursorIndexOfDateRaised));
            _item.setRaisedById(_cursor.getInt(_cursorIndexOfRaisedById));
            _item.setRaisedByName(_cursor.getString(_cursorIndexOfRaisedByName));
            _item.setRaisedAgainstId(_cursor.getInt(_cursorIndexOfRaisedAgainstId));
            _item.setRaisedAgainstName(_cursor.getString(_cursorIndexOfRaisedAgainstName));
            _item.setCcId(_cursor.getInt(_cursorIndexOfCcId));
            _item.setCcName(_cursor.getString(_cursorIndexOfCcName));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setDueDate(_cursor.getString(_cursorIndexOfDueDate));
            _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
            _item.setTypeId(_cursor.getInt(_cursorIndexOfTypeId));
            _item.setTypeName(_cursor.getString(_cursorIndexOfTypeName));
            _item.setPriorityId(_cursor.getInt(_cursorIndexOfPriorityId));
            _item.setPriorityName(_cursor.getString(_cursorIndexOfPriorityName));
            _item.setOrgStructureId(_cursor.getString(_cursorIndexOfOrgStructureId));
            _item.setOrgStructureName(_cursor.getString(_cursorIndexOfOrgStructureName));
            _item.setDateClosed(_cursor.getString(_cursorIndexOfDateClosed));
            _item.setClosedComment(_cursor.getString(_cursorIndexOfClosedComment));
            final boolean _tmpIsArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp != 0;
            _item.setArchived(_tmpIsArchived);
            _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
            _item.setCompanyId(_cursor.getInt(_cursorIndexOfCompanyId));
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

  /**
   * Streams the suggested changes for one action, matched by the local action_id rather than
   * server_action_id.
   */
  @Override
  public Flowable<List<ActionSuggestedChangesData>> getSuggestedChanges(final long actionId) {
    final String _sql = "select * from action_suggested_changes where action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    // Only action_suggested_changes is observed. Deleting the parent action through deleteAll does
    // not re-emit this list.
    return RxRoom.createFlowable(__db, false, new String[]{"action_suggested_changes"}, new Callable<List<ActionSuggestedChangesData>>() {
      @Override
      public List<ActionSuggestedChangesData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "action_id");
          final int _cursorIndexOfServerActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_action_id");
          final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "field_name");
          final int _cursorIndexOfSuggestedValue = CursorUtil.getColumnIndexOrThrow(_cursor, "suggested_value");
          // The query has no ORDER BY, so row order is whatever SQLite returns and callers should
          // not rely on it.
          final List<ActionSuggestedChangesData> _result = new ArrayList<ActionSuggestedChangesData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActionSuggestedChangesData _item;
            _item = new ActionSuggestedChangesData();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setServerId(_cursor.getInt(_cursorIndexOfServerId));
            // action_id is read as a long, matching the long key that insertAll returns for the
            // parent action.
            _item.setActionId(_cursor.getLong(_cursorIndexOfActionId));
            _item.setServerActionId(_cursor.getInt(_cursorIndexOfServerActionId));
            _item.setFieldName(_cursor.getString(_cursorIndexOfFieldName));
            _item.setSuggestedValue(_cursor.getString(_cursorIndexOfSuggestedValue));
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

  /**
   * Streams the documents for one local action id, unordered, re-emitting when action_documents
   * changes.
   */
  @Override
  public Flowable<List<ActionDocumentsData>> getDocuments(final long actionId) {
    final String _sql = "select * from action_documents where action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    // Each emission rebuilds every entity from the cursor, so subscribers get new objects each
    // time rather than updated ones.
    return RxRoom.createFlowable(__db, false, new String[]{"action_documents"}, new Callable<List<ActionDocumentsData>>() {
      @Override
      public List<ActionDocumentsData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "action_id");
          final int _cursorIndexOfServerActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_action_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfDateUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_uploaded");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          // Nullable text columns such as extension and tag are read with getString, which returns
          // null for SQL NULL.
          final List<ActionDocumentsData> _result = new ArrayList<ActionDocumentsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActionDocumentsData _item;
            _item = new ActionDocumentsData();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setServerId(_cursor.getInt(_cursorIndexOfServerId));
            _item.setActionId(_cursor.getLong(_cursorIndexOfActionId));
            _item.setServerActionId(_cursor.getInt(_cursorIndexOfServerActionId));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setExtension(_cursor.getString(_cursorIndexOfExtension));
            _item.setDateUploaded(_cursor.getString(_cursorIndexOfDateUploaded));
            _item.setTag(_cursor.getString(_cursorIndexOfTag));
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

  /**
   * Streams the communications for one local action id. The read_date column is plain text, and a
   * NULL there comes back as a null string.
   */
  @Override
  public Flowable<List<ActionCommunicationsData>> getCommunications(final long actionId) {
    final String _sql = "select * from action_communications where action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    // Watches only action_communications. Inserting or deleting a message re-runs this query for
    // every active subscriber, whatever action id it was bound to.
    return RxRoom.createFlowable(__db, false, new String[]{"action_communications"}, new Callable<List<ActionCommunicationsData>>() {
      @Override
      public List<ActionCommunicationsData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "action_id");
          final int _cursorIndexOfServerActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_action_id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFromUser = CursorUtil.getColumnIndexOrThrow(_cursor, "from_user");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
          final int _cursorIndexOfReadDate = CursorUtil.getColumnIndexOrThrow(_cursor, "read_date");
          // An action with no communications produces an empty list emission, not an error or a
          // missing value.
          final List<ActionCommunicationsData> _result = new ArrayList<ActionCommunicationsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActionCommunicationsData _item;
            _item = new ActionCommunicationsData();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setServerId(_cursor.getInt(_cursorIndexOfServerId));
            _item.setActionId(_cursor.getLong(_cursorIndexOfActionId));
            _item.setServerActionId(_cursor.getInt(_cursorIndexOfServerActionId));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setFromUser(_cursor.getString(_cursorIndexOfFromUser));
            _item.setDateAdded(_cursor.getString(_cursorIndexOfDateAdded));
            _item.setReadDate(_cursor.getString(_cursorIndexOfReadDate));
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

  /**
   * Streams the logs for one local action id, newest first, with the date text ordered descending
   * and NULL dates last.
   */
  @Override
  public Flowable<List<ActionLogData>> getLogs(final long actionId) {
    final String _sql = "select * from action_logs where action_id = ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    // Re-emits after insertLogs or deleteLogs commit, because both write to the observed
    // action_logs table.
    return RxRoom.createFlowable(__db, false, new String[]{"action_logs"}, new Callable<List<ActionLogData>>() {
      @Override
      public List<ActionLogData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "action_id");
          final int _cursorIndexOfServerActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_action_id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfUserRepliedById = CursorUtil.getColumnIndexOrThrow(_cursor, "user_replied_by_id");
          final int _cursorIndexOfUserRepliedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_replied_by_name");
          final int _cursorIndexOfUserToReplyId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_reply_id");
          final int _cursorIndexOfUserToReplyName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_reply_name");
          // No server id is read here, matching the logs table layout used by the logs adapter.
          final List<ActionLogData> _result = new ArrayList<ActionLogData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActionLogData _item;
            _item = new ActionLogData();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setActionId(_cursor.getLong(_cursorIndexOfActionId));
            _item.setServerActionId(_cursor.getInt(_cursorIndexOfServerActionId));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setDate(_cursor.getString(_cursorIndexOfDate));
            _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
            _item.setComment(_cursor.getString(_cursorIndexOfComment));
            // Both user id columns read NULL as 0, so a 0 here cannot be told apart from a stored
            // zero.
            _item.setUserRepliedById(_cursor.getInt(_cursorIndexOfUserRepliedById));
            _item.setUserRepliedByName(_cursor.getString(_cursorIndexOfUserRepliedByName));
            _item.setUserToReplyId(_cursor.getInt(_cursorIndexOfUserToReplyId));
            _item.setUserToReplyName(_cursor.getString(_cursorIndexOfUserToReplyName));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query when the callable is collected, like the other readers. The bound
      // actionId stays fixed for the life of this Flowable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
