/*
 * Implements the HazardDao interface as the SQLite access layer for hazards and their actions,
 * photos, types and sub-types, using Room adapters and precompiled statements that are built once
 * in the constructor over one shared RoomDatabase. Writes return RxJava Maybe or Completable
 * sources whose callables run only when subscribed. Each write opens a transaction, runs one
 * adapter or shared statement, marks success and ends the transaction, so a failure rolls back the
 * whole call and reaches the subscriber as an error. Reads either return an RxRoom Flowable, which
 * re-runs its query and emits a fresh list whenever a watched table changes, or a one-shot Maybe
 * for a single hazard by id. Each read closes its cursor after every run and hands its pooled
 * query back only when the callable is finalized.
 */
package au.com.welmetix.stemsone.data.cache.dataAccess;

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

import au.com.welmetix.stemsone.data.cache.entities.HazardActionData;
import au.com.welmetix.stemsone.data.cache.entities.HazardData;
import au.com.welmetix.stemsone.data.cache.entities.HazardPhotoData;
import au.com.welmetix.stemsone.data.cache.entities.HazardSubTypeData;
import au.com.welmetix.stemsone.data.cache.entities.HazardTypeData;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All fields are final and set once in the constructor, and each method builds its own Rx source
 * around them, so calls share only these fields and the database.
 */
@SuppressWarnings("unchecked")
public final class HazardDao_Impl implements HazardDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against. The
   * write methods also use it to begin, mark and end their transactions, and the Flowable reads
   * register their table names with it to get change notifications.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the bind rule for the hazards table, and insertAll uses it to write
   * a batch and collect the new row ids. The other insertion adapters below follow the same
   * pattern, each for its own table.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHazardData;

  /**
   * Used only by insertActions, which drops the row ids that the adapter could return.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHazardActionData;

  /**
   * Used only by insertPhotos, which also reports completion without ids.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHazardPhotoData;

  /**
   * Used by insertAllTypes, which passes the new row ids back to the caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHazardTypeData;

  /**
   * Used by insertAllSubTypes, which reports completion without ids.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHazardSubTypeData;

  /**
   * The update adapters bind every column and then the id again for the WHERE clause. A row is
   * found by its local id, and its id column is rewritten with the same value.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHazardActionData;

  /**
   * Shared by updatePhoto for a single photo and by updatePhotos for a batch.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHazardPhotoData;

  /**
   * Unlike the two update adapters above, this one settles constraint conflicts with REPLACE
   * rather than ABORT.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHazardData;

  /**
   * Each shared statement below is handed out by acquire and must be given back by release within
   * the same call. Every method binds all of its placeholders each time, so argument values from
   * an earlier call are never reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTypes;

  private final SharedSQLiteStatement __preparedStmtOfArchiveHazard;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHazard;

  private final SharedSQLiteStatement __preparedStmtOfViewedHazard;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRejected;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOthersRejected;

  private final SharedSQLiteStatement __preparedStmtOfDeletePhoto;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAction;

  /**
   * Only records SQL text and binding rules. No statement is run against the database here, so
   * creating the object leaves stored data unchanged.
   */
  public HazardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHazardData = new EntityInsertionAdapter<HazardData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database can assign the key for a new
        // hazard, and any other id is stored as given. For example, a hazard with id 0 comes back
        // from insertAll with the id the database picked, while id 12 stays 12. Under OR ABORT, a
        // constraint clash with an existing row stops the statement instead of overwriting that
        // row.
        return "INSERT OR ABORT INTO `hazards`(`id`,`server_id`,`title`,`description`,`date`,`type_id`,`subtype_id`,`type_string`,`action`,`eliminated_comment`,`location`,`lat`,`lng`,`user_id`,`company_id`,`archived`,`processed_by`,`date_processed`,`rejected_reason`,`reported_by`,`reported_by_name`,`reported_by_type`,`status`,`status_id`,`approval_status`,`org_structure_id`,`is_viewed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HazardData value) {
        // Placeholder numbers match the column list in createQuery one to one, so adding or moving
        // a column means renumbering every bind after it. Numeric columns are bound directly. Each
        // nullable string goes through a null check because a missing string has to be bound with
        // bindNull.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        // date, type_id and subtype_id are bound as plain numbers, so the stored values are
        // exactly what the getters return and are never NULL from this insert.
        stmt.bindLong(5, value.getDate());
        stmt.bindLong(6, value.getTypeId());
        stmt.bindLong(7, value.getSubTypeId());
        if (value.getTypeString() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTypeString());
        }
        if (value.getAction() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAction());
        }
        if (value.getEliminatedComment() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEliminatedComment());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocation());
        }
        // Latitude and longitude are primitive doubles. They have no NULL branch, so a hazard
        // always stores some numeric position.
        stmt.bindDouble(12, value.getLocationLatitude());
        stmt.bindDouble(13, value.getLocationLongitude());
        stmt.bindLong(14, value.getUserId());
        stmt.bindLong(15, value.getCompanyId());
        // SQLite has no boolean type, so archived is stored as 1 for true and 0 for false. The
        // readers below turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.getArchived() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        // processed_by and date_processed are always bound as numbers. getAll's final ordering
        // term sorts on date_processed.
        stmt.bindLong(17, value.getProcessedBy());
        stmt.bindLong(18, value.getDateProcessed());
        if (value.getRejectedReason() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRejectedReason());
        }
        if (value.getReportedBy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReportedBy());
        }
        if (value.getReportedByName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReportedByName());
        }
        if (value.getReportedByType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getReportedByType());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStatus());
        }
        // status_id is numeric and always bound, while the text status just before it may be NULL.
        stmt.bindLong(24, value.getStatusId());
        // approval_status may be NULL. The delete statements and queries below compare this column
        // with fixed words, and a NULL never matches those comparisons in either direction.
        if (value.getApprovalStatus() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getApprovalStatus());
        }
        if (value.getOrgStructureId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOrgStructureId());
        }
        // is_viewed uses the same 1/0 encoding as archived. The getAll ordering compares it with 0
        // and viewedHazard overwrites it.
        final int _tmp_1;
        _tmp_1 = value.isViewed() ? 1 : 0;
        stmt.bindLong(27, _tmp_1);
      }
    };
    this.__insertionAdapterOfHazardActionData = new EntityInsertionAdapter<HazardActionData>(__db) {
      @Override
      public String createQuery() {
        // An action row points at its hazard twice, by the local hazard_id and by
        // server_hazard_id, and both come straight from the entity. The id goes through the same
        // nullif handling as hazards.
        return "INSERT OR ABORT INTO `hazard_actions`(`id`,`action`,`company_id`,`user_id`,`hazard_id`,`server_hazard_id`,`server_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HazardActionData value) {
        // Bind positions 1 to 7 follow the seven columns listed in the INSERT, in the same order.
        stmt.bindLong(1, value.getId());
        if (value.getAction() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAction());
        }
        stmt.bindLong(3, value.getCompanyId());
        stmt.bindLong(4, value.getUserId());
        stmt.bindLong(5, value.getHazardId());
        stmt.bindLong(6, value.getServerHazardId());
        stmt.bindLong(7, value.getServerId());
      }
    };
    this.__insertionAdapterOfHazardPhotoData = new EntityInsertionAdapter<HazardPhotoData>(__db) {
      @Override
      public String createQuery() {
        // Uses the same id handling as the hazards insert. local_path, server_path and caption may
        // each be NULL, while both hazard references and the owner ids are always numbers.
        return "INSERT OR ABORT INTO `hazard_photos`(`id`,`server_id`,`local_path`,`server_path`,`caption`,`hazard_id`,`server_hazard_id`,`company_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HazardPhotoData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        if (value.getLocalPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalPath());
        }
        if (value.getServerPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServerPath());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCaption());
        }
        // hazard_id here is the local hazard key that getPhotos filters on, so a photo must carry
        // its hazard's local id to be listed with that hazard.
        stmt.bindLong(6, value.getHazardId());
        stmt.bindLong(7, value.getServerHazardId());
        stmt.bindLong(8, value.getCompanyId());
        stmt.bindLong(9, value.getUserId());
      }
    };
    this.__insertionAdapterOfHazardTypeData = new EntityInsertionAdapter<HazardTypeData>(__db) {
      @Override
      public String createQuery() {
        // A type keeps both a local id and a server_id. Only company_id is used later, to select
        // and delete types.
        return "INSERT OR ABORT INTO `hazard_types`(`id`,`server_id`,`type`,`company_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HazardTypeData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        stmt.bindLong(4, value.getCompanyId());
      }
    };
    this.__insertionAdapterOfHazardSubTypeData = new EntityInsertionAdapter<HazardSubTypeData>(__db) {
      @Override
      public String createQuery() {
        // A sub-type records its parent type by local id and by server id. getAllSubTypes reads
        // both back but filters only on company_id.
        return "INSERT OR ABORT INTO `hazard_sub_types`(`id`,`server_id`,`type_local_id`,`type_server_id`,`sub_type`,`company_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HazardSubTypeData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        // type_local_id is read back as a long and type_server_id as an int, and the constructor
        // in getAllSubTypes expects them in that order.
        stmt.bindLong(3, value.getTypeLocalId());
        stmt.bindLong(4, value.getTypeServerId());
        if (value.getSubType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubType());
        }
        stmt.bindLong(6, value.getCompanyId());
      }
    };
    this.__updateAdapterOfHazardActionData = new EntityDeletionOrUpdateAdapter<HazardActionData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint clash during the update stops the statement with an error.
        // updateActions then rolls back every action in the same batch.
        return "UPDATE OR ABORT `hazard_actions` SET `id` = ?,`action` = ?,`company_id` = ?,`user_id` = ?,`hazard_id` = ?,`server_hazard_id` = ?,`server_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HazardActionData value) {
        // Positions 1 to 7 set the columns, including id. Position 8 repeats the id for the WHERE
        // clause.
        stmt.bindLong(1, value.getId());
        if (value.getAction() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAction());
        }
        stmt.bindLong(3, value.getCompanyId());
        stmt.bindLong(4, value.getUserId());
        stmt.bindLong(5, value.getHazardId());
        stmt.bindLong(6, value.getServerHazardId());
        stmt.bindLong(7, value.getServerId());
        // The id bound at 8 selects the row. Binding the same value at 1 rewrites the key with
        // what it already holds, so the row keeps its id. An action whose id matches no row
        // changes nothing and raises no error.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__updateAdapterOfHazardPhotoData = new EntityDeletionOrUpdateAdapter<HazardPhotoData>(__db) {
      @Override
      public String createQuery() {
        // Has the same shape as the action update: all nine columns are rewritten and the row is
        // found by its local id.
        return "UPDATE OR ABORT `hazard_photos` SET `id` = ?,`server_id` = ?,`local_path` = ?,`server_path` = ?,`caption` = ?,`hazard_id` = ?,`server_hazard_id` = ?,`company_id` = ?,`user_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HazardPhotoData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        if (value.getLocalPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalPath());
        }
        if (value.getServerPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServerPath());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCaption());
        }
        stmt.bindLong(6, value.getHazardId());
        stmt.bindLong(7, value.getServerHazardId());
        stmt.bindLong(8, value.getCompanyId());
        stmt.bindLong(9, value.getUserId());
        // A photo whose id matches no stored row is left unwritten and the call still completes
        // normally.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__updateAdapterOfHazardData = new EntityDeletionOrUpdateAdapter<HazardData>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, SQLite deletes any other row that would break a uniqueness constraint
        // under the new values and then applies the update. An update here can therefore remove a
        // different hazard instead of failing. The row to change is still chosen by its local id.
        return "UPDATE OR REPLACE `hazards` SET `id` = ?,`server_id` = ?,`title` = ?,`description` = ?,`date` = ?,`type_id` = ?,`subtype_id` = ?,`type_string` = ?,`action` = ?,`eliminated_comment` = ?,`location` = ?,`lat` = ?,`lng` = ?,`user_id` = ?,`company_id` = ?,`archived` = ?,`processed_by` = ?,`date_processed` = ?,`rejected_reason` = ?,`reported_by` = ?,`reported_by_name` = ?,`reported_by_type` = ?,`status` = ?,`status_id` = ?,`approval_status` = ?,`org_structure_id` = ?,`is_viewed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HazardData value) {
        // Binds in the same order as the insert adapter, so any column change must be made in both
        // places and in the SET list.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getDate());
        stmt.bindLong(6, value.getTypeId());
        stmt.bindLong(7, value.getSubTypeId());
        if (value.getTypeString() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTypeString());
        }
        if (value.getAction() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAction());
        }
        if (value.getEliminatedComment() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEliminatedComment());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocation());
        }
        stmt.bindDouble(12, value.getLocationLatitude());
        stmt.bindDouble(13, value.getLocationLongitude());
        stmt.bindLong(14, value.getUserId());
        stmt.bindLong(15, value.getCompanyId());
        final int _tmp;
        _tmp = value.getArchived() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        stmt.bindLong(17, value.getProcessedBy());
        stmt.bindLong(18, value.getDateProcessed());
        if (value.getRejectedReason() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRejectedReason());
        }
        if (value.getReportedBy() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReportedBy());
        }
        if (value.getReportedByName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReportedByName());
        }
        if (value.getReportedByType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getReportedByType());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getStatus());
        }
        stmt.bindLong(24, value.getStatusId());
        if (value.getApprovalStatus() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getApprovalStatus());
        }
        if (value.getOrgStructureId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getOrgStructureId());
        }
        final int _tmp_1;
        _tmp_1 = value.isViewed() ? 1 : 0;
        stmt.bindLong(27, _tmp_1);
        // Position 28 repeats the id for the WHERE clause, after all 27 column values.
        stmt.bindLong(28, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the given user's hazards in one company except drafts. A row whose
        // approval_status is NULL is also kept, because NULL compared with != is never true in
        // SQL.
        final String _query = "delete from hazards where user_id = ? and company_id = ? and approval_status != \"Draft\"";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTypes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every hazard type of one company. Sub-types live in their own table and are not
        // named in this statement.
        final String _query = "delete from hazard_types where company_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfArchiveHazard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets archived to the caller's number for one hazard. The row is matched by local id and
        // also by owner and company, so an id that belongs to another user or company updates
        // nothing.
        final String _query = "update hazards set archived = ? where user_id = ? and company_id = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHazard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes one hazard by local id under the same owner and company check as the archive
        // update.
        final String _query = "delete from hazards where user_id = ? and company_id = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfViewedHazard = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches the hazard by server_id rather than local id, and by reported_by rather than
        // user_id. A row whose server_id differs from the value given is left alone even if its
        // local id is the one the caller has in mind.
        final String _query = "update hazards set is_viewed = ? where reported_by = ? and company_id = ? and server_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRejected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by server id, but only while the row is still Rejected. A hazard with that
        // server id in any other state, or with a NULL approval_status, is kept.
        final String _query = "delete from hazards where server_id = ? and approval_status = \"Rejected\"";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOthersRejected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rejected hazards reported by anyone other than the given user, across all
        // companies and owners, since there is no other filter. Rows whose reported_by is NULL are
        // kept because NULL != ? is never true.
        final String _query = "delete from hazards where reported_by != ? and approval_status = \"Rejected\"";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePhoto = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes one photo by local id only, with no owner or company check.
        final String _query = "delete from hazard_photos where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes one action by local id only, again with no owner or company check.
        final String _query = "delete from hazard_actions where id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the hazards in one transaction and emits their row ids in argument order. The work
   * runs only on subscription, on the subscribing thread. Room refuses database work on the main
   * thread unless the database allows it, so callers subscribe elsewhere. Passing no hazards emits
   * an empty list.
   */
  @Override
  public Maybe<List<Long>> insertAll(final HazardData... hazard) {
    return Maybe.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The transaction makes the batch all-or-nothing. If any insert aborts, the exception
        // skips setTransactionSuccessful, endTransaction rolls back the rows already written, and
        // the Maybe signals the error.
        __db.beginTransaction();
        try {
          // Each id in the list lines up with the hazard at the same index, so callers can copy
          // the ids back into their objects.
          List<Long> _result = __insertionAdapterOfHazardData.insertAndReturnIdsList(hazard);
          // Marked successful only after every row is in, and endTransaction then commits.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on both success and failure, so the transaction is always closed before the
          // callable returns or throws.
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Follows the same transaction pattern as insertAll, but the Completable only signals
   * completion. New action ids are not reported, so a caller that needs them must read the actions
   * back through getActions.
   */
  @Override
  public Completable insertActions(final HazardActionData... action) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHazardActionData.insert(action);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Photos go in as one batch. With three photos and a key clash on the second, the first is
   * rolled back too and the Completable fails.
   */
  @Override
  public Completable insertPhotos(final HazardPhotoData... photos) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHazardPhotoData.insert(photos);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Emits the new type row ids in argument order. An input id of 0 shows up in the list as the id
   * the database assigned.
   */
  @Override
  public Maybe<List<Long>> insertAllTypes(final HazardTypeData... type) {
    return Maybe.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfHazardTypeData.insertAndReturnIdsList(type);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Inserts the sub-types in one transaction and signals only completion. Ids assigned to
   * sub-types with id 0 are not reported.
   */
  @Override
  public Completable insertAllSubTypes(final HazardSubTypeData... subType) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHazardSubTypeData.insert(subType);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * handleMultiple updates each action by its local id within one transaction. The count of
   * changed rows is dropped, so actions with unknown ids pass without error.
   */
  @Override
  public Completable updateActions(final HazardActionData... action) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfHazardActionData.handleMultiple(action);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * The single-photo form of updatePhotos, where handle runs the update once for this photo.
   */
  @Override
  public Completable updatePhoto(final HazardPhotoData photoData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfHazardPhotoData.handle(photoData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Updates the photos as a batch, and an abort on any photo rolls back the others in the same
   * call.
   */
  @Override
  public Completable updatePhotos(final HazardPhotoData... photos) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfHazardPhotoData.handleMultiple(photos);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Rewrites the whole hazard row by local id under UPDATE OR REPLACE. Every field of the passed
   * entity overwrites the stored one, including nulls, so callers must pass a fully populated
   * hazard.
   */
  @Override
  public Completable updateHazard(final HazardData hazardData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfHazardData.handle(hazardData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Binds the two filters, then runs the delete in its own transaction. The number of deleted rows
   * is not reported.
   */
  @Override
  public Completable deleteAll(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // acquire hands out the shared compiled statement, and the arguments are bound before
        // beginTransaction. release must follow in the finally block so that later calls get the
        // same statement back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, companyId);
        __db.beginTransaction();
        try {
          // executeUpdateDelete runs the delete once, and a match of zero rows is not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, so the statement is returned whether the delete
          // succeeded or threw.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  /**
   * Deletes all types of one company inside a transaction. A company with no types simply deletes
   * nothing.
   */
  @Override
  public Completable deleteAllTypes(final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTypes.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, companyId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllTypes.release(_stmt);
        }
      }
    });
  }

  /**
   * isArchive is bound as the new archived value. Readers treat any non-zero number as archived,
   * so 1 hides the hazard from getAll and getHazardPerStatus, and 0 brings it back.
   */
  @Override
  public Completable archiveHazard(final int userId, final int companyId, final long id,
      final int isArchive) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfArchiveHazard.acquire();
        int _argIndex = 1;
        // Argument order follows the SQL: the new value first, then user, company and local id.
        _stmt.bindLong(_argIndex, isArchive);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, companyId);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfArchiveHazard.release(_stmt);
        }
      }
    });
  }

  /**
   * Completes normally even when no row matches, so a wrong id or an owner mismatch gives no
   * error.
   */
  @Override
  public Completable deleteHazard(final int userId, final int companyId, final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHazard.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, companyId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteHazard.release(_stmt);
        }
      }
    });
  }

  /**
   * userId is compared with the reported_by column and eventServerId with server_id. isViewed is
   * stored as given, so passing 1 or 0 keeps the encoding the readers and the getAll ordering
   * expect.
   */
  @Override
  public Completable viewedHazard(final int userId, final int companyId, final int eventServerId,
      final int isViewed) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfViewedHazard.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isViewed);
        _argIndex = 2;
        // userId fills the reported_by placeholder, not user_id.
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, companyId);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, eventServerId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfViewedHazard.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes a rejected hazard by its server id. Rows with that id in any other approval state
   * stay.
   */
  @Override
  public Completable deleteRejected(final int serverId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRejected.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, serverId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteRejected.release(_stmt);
        }
      }
    });
  }

  /**
   * Binds only the user id, because the statement filters on reported_by and approval_status
   * alone.
   */
  @Override
  public Completable deleteOthersRejected(final int userId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOthersRejected.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOthersRejected.release(_stmt);
        }
      }
    });
  }

  /**
   * Deletes one photo row by local id and completes even if no row had that id.
   */
  @Override
  public Completable deletePhoto(final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhoto.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePhoto.release(_stmt);
        }
      }
    });
  }

  /**
   * Deletes one action row by local id, with the same silent result when nothing matches.
   */
  @Override
  public Completable deleteAction(final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAction.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAction.release(_stmt);
        }
      }
    });
  }

  /**
   * Emits this user's unarchived hazards in one company. The whole list is emitted again after any
   * write to the hazards table, including writes to other users' rows.
   */
  @Override
  public Flowable<List<HazardData>> getAll(final int userId, final int companyId) {
    // Each boolean term in ORDER BY yields 1 or 0, and DESC puts 1 first. The user's own unviewed
    // Rejected hazards come first, then Drafts, then Pending, then everything else. Within each
    // group the newest date_processed comes first. For example, Approved at 100, Pending, own
    // unviewed Rejected, Draft and Approved at 200 come out as Rejected, Draft, Pending, Approved
    // 200, Approved 100. A Rejected hazard that is viewed or reported by someone else is sorted
    // with the rest.
    final String _sql = "select * from hazards where user_id = ? and company_id = ? and archived = 0 ORDER BY approval_status = \"Rejected\" AND is_viewed = 0 AND reported_by = ? DESC, approval_status = \"Draft\" DESC, approval_status = \"Pending\" DESC, date_processed DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 3;
    // The third placeholder compares reported_by with the same userId, so the first ordering group
    // holds only hazards the user reported.
    _statement.bindLong(_argIndex, userId);
    // The false argument runs the query outside a transaction. The table list names what to watch,
    // so only hazards writes trigger a new emission.
    return RxRoom.createFlowable(__db, false, new String[]{"hazards"}, new Callable<List<HazardData>>() {
      @Override
      public List<HazardData> call() throws Exception {
        // Each emission reruns the same bound query. The cursor is closed in finally after the
        // rows are copied, so no cursor outlives one emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are found by name, so the order of columns returned by select * does not
          // matter. A missing column throws, and the Flowable ends with that error.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype_id");
          final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(_cursor, "type_string");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfEliminatedComment = CursorUtil.getColumnIndexOrThrow(_cursor, "eliminated_comment");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "archived");
          final int _cursorIndexOfProcessedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_by");
          final int _cursorIndexOfDateProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "date_processed");
          final int _cursorIndexOfRejectedReason = CursorUtil.getColumnIndexOrThrow(_cursor, "rejected_reason");
          final int _cursorIndexOfReportedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by");
          final int _cursorIndexOfReportedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_name");
          final int _cursorIndexOfReportedByType = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approval_status");
          final int _cursorIndexOfOrgStructureId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_structure_id");
          final int _cursorIndexOfViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_viewed");
          // The list is sized to the row count. An empty result still emits an empty list rather
          // than nothing.
          final List<HazardData> _result = new ArrayList<HazardData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HazardData _item;
            _item = new HazardData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final int _tmpTypeId;
            _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
            _item.setTypeId(_tmpTypeId);
            final int _tmpSubTypeId;
            _tmpSubTypeId = _cursor.getInt(_cursorIndexOfSubTypeId);
            _item.setSubTypeId(_tmpSubTypeId);
            final String _tmpTypeString;
            _tmpTypeString = _cursor.getString(_cursorIndexOfTypeString);
            _item.setTypeString(_tmpTypeString);
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            _item.setAction(_tmpAction);
            final String _tmpEliminatedComment;
            _tmpEliminatedComment = _cursor.getString(_cursorIndexOfEliminatedComment);
            _item.setEliminatedComment(_tmpEliminatedComment);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            _item.setLocation(_tmpLocation);
            final double _tmpLocationLatitude;
            _tmpLocationLatitude = _cursor.getDouble(_cursorIndexOfLocationLatitude);
            _item.setLocationLatitude(_tmpLocationLatitude);
            final double _tmpLocationLongitude;
            _tmpLocationLongitude = _cursor.getDouble(_cursorIndexOfLocationLongitude);
            _item.setLocationLongitude(_tmpLocationLongitude);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            // archived is read back with any non-zero value meaning true, matching the 1/0 written
            // by the adapters.
            final boolean _tmpArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp != 0;
            _item.setArchived(_tmpArchived);
            final int _tmpProcessedBy;
            _tmpProcessedBy = _cursor.getInt(_cursorIndexOfProcessedBy);
            _item.setProcessedBy(_tmpProcessedBy);
            final long _tmpDateProcessed;
            _tmpDateProcessed = _cursor.getLong(_cursorIndexOfDateProcessed);
            _item.setDateProcessed(_tmpDateProcessed);
            final String _tmpRejectedReason;
            _tmpRejectedReason = _cursor.getString(_cursorIndexOfRejectedReason);
            _item.setRejectedReason(_tmpRejectedReason);
            final String _tmpReportedBy;
            _tmpReportedBy = _cursor.getString(_cursorIndexOfReportedBy);
            _item.setReportedBy(_tmpReportedBy);
            final String _tmpReportedByName;
            _tmpReportedByName = _cursor.getString(_cursorIndexOfReportedByName);
            _item.setReportedByName(_tmpReportedByName);
            final String _tmpReportedByType;
            _tmpReportedByType = _cursor.getString(_cursorIndexOfReportedByType);
            _item.setReportedByType(_tmpReportedByType);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpStatusId;
            _tmpStatusId = _cursor.getInt(_cursorIndexOfStatusId);
            _item.setStatusId(_tmpStatusId);
            final String _tmpApprovalStatus;
            _tmpApprovalStatus = _cursor.getString(_cursorIndexOfApprovalStatus);
            _item.setApprovalStatus(_tmpApprovalStatus);
            final String _tmpOrgStructureId;
            _tmpOrgStructureId = _cursor.getString(_cursorIndexOfOrgStructureId);
            _item.setOrgStructureId(_tmpOrgStructureId);
            final boolean _tmpViewed;
            final int _tmp_1;
            // is_viewed is decoded the same way as archived.
            _tmp_1 = _cursor.getInt(_cursorIndexOfViewed);
            _tmpViewed = _tmp_1 != 0;
            _item.setViewed(_tmpViewed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so a mapping exception cannot leave the cursor open.
          _cursor.close();
        }
      }

      // The pooled query must stay bound for as long as the Flowable may rerun it. It is therefore
      // returned to the pool only when this callable is garbage collected, not after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches hazard_types, so insertAllTypes or deleteAllTypes for any company triggers a fresh
   * list for every company being observed.
   */
  @Override
  public Flowable<List<HazardTypeData>> getAllTypes(final int companyId) {
    final String _sql = "select * from hazard_types where company_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    return RxRoom.createFlowable(__db, false, new String[]{"hazard_types"}, new Callable<List<HazardTypeData>>() {
      @Override
      public List<HazardTypeData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Maps the four columns by name into a HazardTypeData built with setters.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          // Sized to the row count, and a company without types still emits an empty list.
          final List<HazardTypeData> _result = new ArrayList<HazardTypeData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HazardTypeData _item;
            _item = new HazardTypeData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Follows the same deferred release as getAll, tied to the life of the callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches hazard_sub_types and filters by company, with no link to a particular type.
   */
  @Override
  public Flowable<List<HazardSubTypeData>> getAllSubTypes(final int companyId) {
    final String _sql = "select * from hazard_sub_types where company_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    return RxRoom.createFlowable(__db, false, new String[]{"hazard_sub_types"}, new Callable<List<HazardSubTypeData>>() {
      @Override
      public List<HazardSubTypeData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfTypeLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_local_id");
          final int _cursorIndexOfTypeServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_server_id");
          final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_type");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final List<HazardSubTypeData> _result = new ArrayList<HazardSubTypeData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HazardSubTypeData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            final long _tmpTypeLocalId;
            _tmpTypeLocalId = _cursor.getLong(_cursorIndexOfTypeLocalId);
            final int _tmpTypeServerId;
            _tmpTypeServerId = _cursor.getInt(_cursorIndexOfTypeServerId);
            final String _tmpSubType;
            _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            // Sub-types are built through the six-argument constructor, so its parameter order
            // must match these reads: id, server id, local type id, server type id, name and
            // company.
            _item = new HazardSubTypeData(_tmpId,_tmpServerId,_tmpTypeLocalId,_tmpTypeServerId,_tmpSubType,_tmpCompanyId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads one hazard by local id once, without watching the table, so later changes are not
   * delivered to the subscriber.
   */
  @Override
  public Maybe<HazardData> get(final long id) {
    final String _sql = "select * from hazards where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Maybe.fromCallable completes empty when the callable returns null, so a missing id yields no
    // item instead of an error.
    return Maybe.fromCallable(new Callable<HazardData>() {
      @Override
      public HazardData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Uses the same by-name column lookup as getAll, and each field is mapped with the same
          // setters.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype_id");
          final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(_cursor, "type_string");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfEliminatedComment = CursorUtil.getColumnIndexOrThrow(_cursor, "eliminated_comment");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "archived");
          final int _cursorIndexOfProcessedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_by");
          final int _cursorIndexOfDateProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "date_processed");
          final int _cursorIndexOfRejectedReason = CursorUtil.getColumnIndexOrThrow(_cursor, "rejected_reason");
          final int _cursorIndexOfReportedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by");
          final int _cursorIndexOfReportedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_name");
          final int _cursorIndexOfReportedByType = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approval_status");
          final int _cursorIndexOfOrgStructureId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_structure_id");
          final int _cursorIndexOfViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_viewed");
          final HazardData _result;
          // Only the first row is used, and any further rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new HazardData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _result.setServerId(_tmpServerId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _result.setDate(_tmpDate);
            final int _tmpTypeId;
            _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
            _result.setTypeId(_tmpTypeId);
            final int _tmpSubTypeId;
            _tmpSubTypeId = _cursor.getInt(_cursorIndexOfSubTypeId);
            _result.setSubTypeId(_tmpSubTypeId);
            final String _tmpTypeString;
            _tmpTypeString = _cursor.getString(_cursorIndexOfTypeString);
            _result.setTypeString(_tmpTypeString);
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            _result.setAction(_tmpAction);
            final String _tmpEliminatedComment;
            _tmpEliminatedComment = _cursor.getString(_cursorIndexOfEliminatedComment);
            _result.setEliminatedComment(_tmpEliminatedComment);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            _result.setLocation(_tmpLocation);
            final double _tmpLocationLatitude;
            _tmpLocationLatitude = _cursor.getDouble(_cursorIndexOfLocationLatitude);
            _result.setLocationLatitude(_tmpLocationLatitude);
            final double _tmpLocationLongitude;
            _tmpLocationLongitude = _cursor.getDouble(_cursorIndexOfLocationLongitude);
            _result.setLocationLongitude(_tmpLocationLongitude);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _result.setCompanyId(_tmpCompanyId);
            final boolean _tmpArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp != 0;
            _result.setArchived(_tmpArchived);
            final int _tmpProcessedBy;
            _tmpProcessedBy = _cursor.getInt(_cursorIndexOfProcessedBy);
            _result.setProcessedBy(_tmpProcessedBy);
            final long _tmpDateProcessed;
            _tmpDateProcessed = _cursor.getLong(_cursorIndexOfDateProcessed);
            _result.setDateProcessed(_tmpDateProcessed);
            final String _tmpRejectedReason;
            _tmpRejectedReason = _cursor.getString(_cursorIndexOfRejectedReason);
            _result.setRejectedReason(_tmpRejectedReason);
            final String _tmpReportedBy;
            _tmpReportedBy = _cursor.getString(_cursorIndexOfReportedBy);
            _result.setReportedBy(_tmpReportedBy);
            final String _tmpReportedByName;
            _tmpReportedByName = _cursor.getString(_cursorIndexOfReportedByName);
            _result.setReportedByName(_tmpReportedByName);
            final String _tmpReportedByType;
            _tmpReportedByType = _cursor.getString(_cursorIndexOfReportedByType);
            _result.setReportedByType(_tmpReportedByType);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final int _tmpStatusId;
            _tmpStatusId = _cursor.getInt(_cursorIndexOfStatusId);
            _result.setStatusId(_tmpStatusId);
            final String _tmpApprovalStatus;
            _tmpApprovalStatus = _cursor.getString(_cursorIndexOfApprovalStatus);
            _result.setApprovalStatus(_tmpApprovalStatus);
            final String _tmpOrgStructureId;
            _tmpOrgStructureId = _cursor.getString(_cursorIndexOfOrgStructureId);
            _result.setOrgStructureId(_tmpOrgStructureId);
            final boolean _tmpViewed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfViewed);
            _tmpViewed = _tmp_1 != 0;
            _result.setViewed(_tmpViewed);
          } else {
            // When there is no row, this null becomes an empty Maybe.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the query once the Maybe's callable is collected. A resubscription before that
      // reruns the same bound id.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits all photos of one hazard by its local id and emits again on any write to hazard_photos.
   */
  @Override
  public Flowable<List<HazardPhotoData>> getPhotos(final long hazardId) {
    final String _sql = "select * from hazard_photos where hazard_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hazardId);
    return RxRoom.createFlowable(__db, false, new String[]{"hazard_photos"}, new Callable<List<HazardPhotoData>>() {
      @Override
      public List<HazardPhotoData> call() throws Exception {
        // Each run opens a fresh cursor over the same bound hazard id.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
          final int _cursorIndexOfServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "server_path");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfHazardId = CursorUtil.getColumnIndexOrThrow(_cursor, "hazard_id");
          final int _cursorIndexOfServerHazardId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_hazard_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final List<HazardPhotoData> _result = new ArrayList<HazardPhotoData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HazardPhotoData _item;
            _item = new HazardPhotoData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            // server_id is read as a long here, while the hazard and action readers read their
            // server_id as an int.
            final long _tmpServerId;
            _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpLocalPath;
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            _item.setLocalPath(_tmpLocalPath);
            final String _tmpServerPath;
            _tmpServerPath = _cursor.getString(_cursorIndexOfServerPath);
            _item.setServerPath(_tmpServerPath);
            final String _tmpCaption;
            _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            _item.setCaption(_tmpCaption);
            final long _tmpHazardId;
            _tmpHazardId = _cursor.getLong(_cursorIndexOfHazardId);
            _item.setHazardId(_tmpHazardId);
            final int _tmpServerHazardId;
            // server_hazard_id is read as an int, while hazard_id just above is read as a long.
            _tmpServerHazardId = _cursor.getInt(_cursorIndexOfServerHazardId);
            _item.setServerHazardId(_tmpServerHazardId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query stays bound until this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the actions of one local hazard id, refreshed on any hazard_actions write.
   */
  @Override
  public Flowable<List<HazardActionData>> getActions(final long hazardId) {
    final String _sql = "select * from hazard_actions where hazard_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hazardId);
    return RxRoom.createFlowable(__db, false, new String[]{"hazard_actions"}, new Callable<List<HazardActionData>>() {
      @Override
      public List<HazardActionData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfHazardId = CursorUtil.getColumnIndexOrThrow(_cursor, "hazard_id");
          final int _cursorIndexOfServerHazardId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_hazard_id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          // An empty hazard still yields an empty list emission.
          final List<HazardActionData> _result = new ArrayList<HazardActionData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HazardActionData _item;
            _item = new HazardActionData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            _item.setAction(_tmpAction);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final long _tmpHazardId;
            _tmpHazardId = _cursor.getLong(_cursorIndexOfHazardId);
            _item.setHazardId(_tmpHazardId);
            final int _tmpServerHazardId;
            _tmpServerHazardId = _cursor.getInt(_cursorIndexOfServerHazardId);
            _item.setServerHazardId(_tmpServerHazardId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Follows the same deferred release of the pooled query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists the user's own unarchived hazards in one company that have an exact approval_status,
   * with no ORDER BY, so the row order is whatever SQLite returns.
   */
  @Override
  public Flowable<List<HazardData>> getHazardPerStatus(final int userId, final int companyId,
      final String approvalStatus) {
    final String _sql = "select * from hazards where user_id = ? and company_id = ? and reported_by = ? and archived = 0 and approval_status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 3;
    // userId is bound a second time, for reported_by, so only hazards both owned and reported by
    // this user match.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 4;
    // A null status binds NULL, and approval_status = NULL is never true in SQL, so null yields an
    // empty list rather than the rows that have no status.
    if (approvalStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, approvalStatus);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"hazards"}, new Callable<List<HazardData>>() {
      @Override
      public List<HazardData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfSubTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype_id");
          final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(_cursor, "type_string");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfEliminatedComment = CursorUtil.getColumnIndexOrThrow(_cursor, "eliminated_comment");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "archived");
          final int _cursorIndexOfProcessedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_by");
          final int _cursorIndexOfDateProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "date_processed");
          final int _cursorIndexOfRejectedReason = CursorUtil.getColumnIndexOrThrow(_cursor, "rejected_reason");
          final int _cursorIndexOfReportedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by");
          final int _cursorIndexOfReportedByName = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_name");
          final int _cursorIndexOfReportedByType = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approval_status");
          final int _cursorIndexOfOrgStructureId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_structure_id");
          final int _cursorIndexOfViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_viewed");
          // Maps rows the same way as getAll, column by column.
          final List<HazardData> _result = new ArrayList<HazardData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HazardData _item;
            _item = new HazardData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final int _tmpTypeId;
            _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
            _item.setTypeId(_tmpTypeId);
            final int _tmpSubTypeId;
            _tmpSubTypeId = _cursor.getInt(_cursorIndexOfSubTypeId);
            _item.setSubTypeId(_tmpSubTypeId);
            final String _tmpTypeString;
            _tmpTypeString = _cursor.getString(_cursorIndexOfTypeString);
            _item.setTypeString(_tmpTypeString);
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            _item.setAction(_tmpAction);
            final String _tmpEliminatedComment;
            _tmpEliminatedComment = _cursor.getString(_cursorIndexOfEliminatedComment);
            _item.setEliminatedComment(_tmpEliminatedComment);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            _item.setLocation(_tmpLocation);
            final double _tmpLocationLatitude;
            _tmpLocationLatitude = _cursor.getDouble(_cursorIndexOfLocationLatitude);
            _item.setLocationLatitude(_tmpLocationLatitude);
            final double _tmpLocationLongitude;
            _tmpLocationLongitude = _cursor.getDouble(_cursorIndexOfLocationLongitude);
            _item.setLocationLongitude(_tmpLocationLongitude);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            final boolean _tmpArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp != 0;
            _item.setArchived(_tmpArchived);
            final int _tmpProcessedBy;
            _tmpProcessedBy = _cursor.getInt(_cursorIndexOfProcessedBy);
            _item.setProcessedBy(_tmpProcessedBy);
            final long _tmpDateProcessed;
            _tmpDateProcessed = _cursor.getLong(_cursorIndexOfDateProcessed);
            _item.setDateProcessed(_tmpDateProcessed);
            final String _tmpRejectedReason;
            _tmpRejectedReason = _cursor.getString(_cursorIndexOfRejectedReason);
            _item.setRejectedReason(_tmpRejectedReason);
            final String _tmpReportedBy;
            _tmpReportedBy = _cursor.getString(_cursorIndexOfReportedBy);
            _item.setReportedBy(_tmpReportedBy);
            final String _tmpReportedByName;
            _tmpReportedByName = _cursor.getString(_cursorIndexOfReportedByName);
            _item.setReportedByName(_tmpReportedByName);
            final String _tmpReportedByType;
            _tmpReportedByType = _cursor.getString(_cursorIndexOfReportedByType);
            _item.setReportedByType(_tmpReportedByType);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpStatusId;
            _tmpStatusId = _cursor.getInt(_cursorIndexOfStatusId);
            _item.setStatusId(_tmpStatusId);
            final String _tmpApprovalStatus;
            _tmpApprovalStatus = _cursor.getString(_cursorIndexOfApprovalStatus);
            _item.setApprovalStatus(_tmpApprovalStatus);
            final String _tmpOrgStructureId;
            _tmpOrgStructureId = _cursor.getString(_cursorIndexOfOrgStructureId);
            _item.setOrgStructureId(_tmpOrgStructureId);
            final boolean _tmpViewed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfViewed);
            _tmpViewed = _tmp_1 != 0;
            _item.setViewed(_tmpViewed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query only once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the server ids of every Draft hazard across all users and companies, and emits again on
   * any hazards change.
   */
  @Override
  public Flowable<List<Integer>> getDraftsServerIds() {
    final String _sql = "select server_id from hazards where approval_status = \"Draft\"";
    // The SQL has no placeholders, so the pooled query is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"hazards"}, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // Reads column 0 because the query selects only server_id. A NULL server_id is kept as
            // a null entry instead of 0.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query has no bound values, but it is still returned to the pool only when the callable
      // is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
