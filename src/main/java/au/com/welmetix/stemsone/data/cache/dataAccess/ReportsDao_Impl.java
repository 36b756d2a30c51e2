/*
 * Caches report data for one company and user pair in a Room database: safety summary totals,
 * hazard type counts, monthly frequency rates and the matrix, group, row, column and score tables
 * of a risk matrix. Writes go through insertion adapters and shared delete statements built once
 * in the constructor, each run in its own transaction inside a deferred RxJava Completable that
 * does nothing until subscribed. Reads come in three forms: Flowables that re-run their query
 * whenever a watched table changes, one Maybe that runs once per subscription, and plain methods
 * that query on the calling thread and return at once. Nearly every query filters by company_id
 * and a user column, so callers must pass the same pair the rows were stored with. No method
 * replaces rows, and each delete and insert commits separately, so a caller that wants to refresh
 * a report must chain the delete before the insert itself.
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

import au.com.welmetix.stemsone.data.cache.entities.ActionsData;
import au.com.welmetix.stemsone.data.cache.entities.EventData;
import au.com.welmetix.stemsone.data.cache.entities.FrequencyRatesData;
import au.com.welmetix.stemsone.data.cache.entities.HazardData;
import au.com.welmetix.stemsone.data.cache.entities.HazardTypeCountData;
import au.com.welmetix.stemsone.data.cache.entities.NewsItemData;
import au.com.welmetix.stemsone.data.cache.entities.RiskColumnData;
import au.com.welmetix.stemsone.data.cache.entities.RiskColumnGroupsData;
import au.com.welmetix.stemsone.data.cache.entities.RiskMatrixData;
import au.com.welmetix.stemsone.data.cache.entities.RiskRowData;
import au.com.welmetix.stemsone.data.cache.entities.RiskRowGroupsData;
import au.com.welmetix.stemsone.data.cache.entities.RiskScoreData;
import au.com.welmetix.stemsone.data.cache.entities.SafetySummaryData;
import au.com.welmetix.stemsone.domain.entities.RecordStatusCountDomain;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ReportsDao over a single RoomDatabase; every adapter and delete statement is tied to
 * that database when the constructor runs, so an instance must not outlive it. The unchecked
 * suppression covers the raw EntityInsertionAdapter fields, which hold typed adapters but are
 * declared without a type argument, so calls to insert are unchecked.
 */
@SuppressWarnings("unchecked")
public final class ReportsDao_Impl implements ReportsDao {
  /**
   * Database that every adapter, shared statement and query runs against; it also supplies the
   * beginTransaction, setTransactionSuccessful and endTransaction calls used by the writes and the
   * change tracking that drives the Flowable reads.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter for safety_summary. Each adapter field holds one INSERT OR ABORT that is
   * prepared on first use and reused across calls, and its bind method maps one entity onto the
   * statement's parameters in column order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSafetySummaryData;

  private final EntityInsertionAdapter __insertionAdapterOfHazardTypeCountData;

  private final EntityInsertionAdapter __insertionAdapterOfFrequencyRatesData;

  private final EntityInsertionAdapter __insertionAdapterOfRiskMatrixData;

  private final EntityInsertionAdapter __insertionAdapterOfRiskColumnData;

  private final EntityInsertionAdapter __insertionAdapterOfRiskColumnGroupsData;

  private final EntityInsertionAdapter __insertionAdapterOfRiskRowData;

  private final EntityInsertionAdapter __insertionAdapterOfRiskRowGroupsData;

  private final EntityInsertionAdapter __insertionAdapterOfRiskScoreData;

  /**
   * Shared DELETE for the safety_summary rows of one company and user. A SharedSQLiteStatement
   * hands out its prepared statement through acquire and expects it back through release, which
   * every delete method does in its finally block.
   */
  private final SharedSQLiteStatement __deletePreparedStmtOfDeleteSafetySummaryReport;

  private final SharedSQLiteStatement __deletePreparedStmtOfDeleteHazardTypeDistribution;

  private final SharedSQLiteStatement __deletePreparedStmtOfDeleteFrequencyRates;

  private final SharedSQLiteStatement __deletePreparedStmtOfDeleteRiskMatrix;

  private final SharedSQLiteStatement __deletePreparedStmtOfDeleteRiskRowGroups;

  private final SharedSQLiteStatement __deletePreparedStmtOfDeleteRiskColumnGroups;

  private final SharedSQLiteStatement __deletePreparedStmtOfDeleteRiskRows;

  private final SharedSQLiteStatement __deletePreparedStmtOfDeleteRiskColumns;

  private final SharedSQLiteStatement __deletePreparedStmtOfDeleteRiskScores;

  /**
   * Builds all nine insertion adapters and all nine delete statements before any method can be
   * called; none of them prepares SQL here, since each one prepares its statement lazily the first
   * time it is acquired.
   */
  public ReportsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSafetySummaryData = new EntityInsertionAdapter<SafetySummaryData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 is inserted
        // without a key of its own and, where id is an integer primary key, SQLite picks the next
        // rowid. Any other id, say 42, is written as 42; if id is a key and 42 is already present,
        // OR ABORT makes the insert throw.
        return "INSERT OR ABORT INTO `safety_summary`(`id`,`total_hazards`,`uncontrolled_hazards`,`total_events`,`open_events`,`company_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SafetySummaryData value) {
        // Parameter numbers track the column list in createQuery one for one: the first
        // placeholder is id, the second total_hazards and so on. Adding a column means adding it
        // to the SQL and to this bind sequence at the same position, or values land in the wrong
        // columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTotalHazards());
        stmt.bindLong(3, value.getUncontrolledHazards());
        stmt.bindLong(4, value.getTotalEvents());
        stmt.bindLong(5, value.getOpenEvents());
        // Here company_id and user_id are nullable and a missing value is bound as SQL NULL. A row
        // stored this way never satisfies company_id = ? in getSafetySummary or
        // deleteSafetySummaryReport, because comparing NULL yields NULL, so it can be neither read
        // nor cleared through this class.
        if (value.getCompanyId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCompanyId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUserId());
        }
      }
    };
    // Stores one row per hazard type with its running total; type_name is the only value checked
    // for null, every other value is bound straight as a number.
    this.__insertionAdapterOfHazardTypeCountData = new EntityInsertionAdapter<HazardTypeCountData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `hazard_type_counts`(`id`,`type_id`,`type_name`,`total`,`user_id`,`company_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HazardTypeCountData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTypeId());
        if (value.getTypeName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTypeName());
        }
        stmt.bindLong(4, value.getTotal());
        // Follows the column order of this INSERT, where user_id comes before company_id, the
        // reverse of the safety_summary adapter; the getter order must keep matching the SQL, not
        // the order used elsewhere.
        stmt.bindLong(5, value.getUserId());
        stmt.bindLong(6, value.getCompanyId());
      }
    };
    // One row per year and month holding a rate for the pair; nothing here stops two rows for the
    // same month, so duplicates come back side by side from getFrequencyRates.
    this.__insertionAdapterOfFrequencyRatesData = new EntityInsertionAdapter<FrequencyRatesData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `frequency_rates`(`id`,`year`,`month`,`value`,`user_id`,`company_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FrequencyRatesData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getYear());
        stmt.bindLong(3, value.getMonth());
        // value is bound as a double, so a fractional rate such as 2.75 keeps its fraction and
        // getFrequencyRates reads it back with getDouble.
        stmt.bindDouble(4, value.getValue());
        stmt.bindLong(5, value.getUserId());
        stmt.bindLong(6, value.getCompanyId());
      }
    };
    // Risk matrix header: name, description and two formula strings, each stored as given or as
    // NULL when absent.
    this.__insertionAdapterOfRiskMatrixData = new EntityInsertionAdapter<RiskMatrixData>(__db) {
      @Override
      public String createQuery() {
        // In the risk tables the nullif rule applies to iid, not id: iid 0 asks the database for a
        // key of its own, while id is written exactly as given, 0 included.
        return "INSERT OR ABORT INTO `risk_matrix`(`iid`,`id`,`name`,`description`,`risk_score_formula`,`gauge_formula`,`company_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RiskMatrixData value) {
        stmt.bindLong(1, value.getIid());
        stmt.bindLong(2, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getRiskScoreFormula() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRiskScoreFormula());
        }
        if (value.getGaugeFormula() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGaugeFormula());
        }
        stmt.bindLong(7, value.getCompanyId());
        stmt.bindLong(8, value.getUserId());
      }
    };
    // Risk column rows; group_id, title, description, position, value and is_active are all
    // optional and bound as NULL when the entity has no value, while company_id and user_id are
    // always bound as numbers.
    this.__insertionAdapterOfRiskColumnData = new EntityInsertionAdapter<RiskColumnData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `risk_columns`(`iid`,`id`,`group_id`,`title`,`description`,`position`,`value`,`is_active`,`company_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RiskColumnData value) {
        stmt.bindLong(1, value.getIid());
        stmt.bindLong(2, value.getId());
        if (value.getGroupId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getGroupId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPosition());
        }
        if (value.getValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValue());
        }
        // Builds the stored form of the optional flag in one step so the null check below covers
        // all three states at once.
        final Integer _tmp;
        // The Boolean is stored as an integer: true binds 1, false binds 0 and null binds NULL,
        // three states that the reads in getRiskColumns and its siblings map back exactly.
        _tmp = value.isActive() == null ? null : (value.isActive() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        stmt.bindLong(9, value.getCompanyId());
        stmt.bindLong(10, value.getUserId());
      }
    };
    // Column groups carry number_of_columns where columns carry group_id; otherwise they bind like
    // risk_columns, including the three-state is_active flag.
    this.__insertionAdapterOfRiskColumnGroupsData = new EntityInsertionAdapter<RiskColumnGroupsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `risk_column_groups`(`iid`,`id`,`title`,`description`,`number_of_columns`,`position`,`value`,`is_active`,`company_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RiskColumnGroupsData value) {
        stmt.bindLong(1, value.getIid());
        stmt.bindLong(2, value.getId());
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
        // number_of_columns is optional; a null count is stored as NULL and comes back as null,
        // not 0, from getRiskColumnGroups.
        if (value.getNumberOfColumns() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNumberOfColumns());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPosition());
        }
        if (value.getValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValue());
        }
        final Integer _tmp;
        _tmp = value.isActive() == null ? null : (value.isActive() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        stmt.bindLong(9, value.getCompanyId());
        stmt.bindLong(10, value.getUserId());
      }
    };
    // Same column layout and the same binding rules as risk_columns, written to risk_rows; the two
    // adapters must be kept in step if either layout changes.
    this.__insertionAdapterOfRiskRowData = new EntityInsertionAdapter<RiskRowData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `risk_rows`(`iid`,`id`,`group_id`,`title`,`description`,`position`,`value`,`is_active`,`company_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RiskRowData value) {
        stmt.bindLong(1, value.getIid());
        stmt.bindLong(2, value.getId());
        if (value.getGroupId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getGroupId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPosition());
        }
        if (value.getValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValue());
        }
        final Integer _tmp;
        _tmp = value.isActive() == null ? null : (value.isActive() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        stmt.bindLong(9, value.getCompanyId());
        stmt.bindLong(10, value.getUserId());
      }
    };
    // Row groups use the same layout as column groups, down to a column named number_of_columns,
    // and bind the same way into risk_row_groups.
    this.__insertionAdapterOfRiskRowGroupsData = new EntityInsertionAdapter<RiskRowGroupsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `risk_row_groups`(`iid`,`id`,`title`,`description`,`number_of_columns`,`position`,`value`,`is_active`,`company_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RiskRowGroupsData value) {
        stmt.bindLong(1, value.getIid());
        stmt.bindLong(2, value.getId());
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
        if (value.getNumberOfColumns() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNumberOfColumns());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPosition());
        }
        if (value.getValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValue());
        }
        final Integer _tmp;
        _tmp = value.isActive() == null ? null : (value.isActive() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        stmt.bindLong(9, value.getCompanyId());
        stmt.bindLong(10, value.getUserId());
      }
    };
    // Adapter for the cells of the risk matrix, each tied to row, level, score, cell and column
    // ids.
    this.__insertionAdapterOfRiskScoreData = new EntityInsertionAdapter<RiskScoreData>(__db) {
      @Override
      public String createQuery() {
        // risk_scores has no iid: its id goes through nullif, so an id of 0 here asks for a fresh
        // key, whereas the matrix, row and column tables keep id as given and use iid for that.
        return "INSERT OR ABORT INTO `risk_scores`(`id`,`row_id`,`risk_level`,`level_id`,`cell_value`,`cell_text`,`risk_score_id`,`cell_id`,`column_id`,`company_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RiskScoreData value) {
        stmt.bindLong(1, value.getId());
        // row_id, level_id, risk_score_id, cell_id and column_id are nullable Integers, each bound
        // as NULL when absent; only company_id and user_id at the end are always numeric.
        if (value.getRowId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRowId());
        }
        if (value.getRiskLevel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRiskLevel());
        }
        if (value.getLevelId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLevelId());
        }
        if (value.getCellValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCellValue());
        }
        if (value.getCellText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCellText());
        }
        if (value.getRiskScoreId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRiskScoreId());
        }
        if (value.getCellId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCellId());
        }
        if (value.getColumnId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getColumnId());
        }
        stmt.bindLong(10, value.getCompanyId());
        stmt.bindLong(11, value.getUserId());
      }
    };
    // Each delete removes every row for one company and user pair in its table. The placeholders
    // are filled company first, then user, matching the WHERE clause; the public delete methods
    // take userId first and swap them when binding.
    this.__deletePreparedStmtOfDeleteSafetySummaryReport = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM safety_summary WHERE company_id = ? AND user_id = ?";
        return _query;
      }
    };
    // Clears hazard_type_counts for the pair; rows of other users or companies are left untouched.
    this.__deletePreparedStmtOfDeleteHazardTypeDistribution = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hazard_type_counts WHERE company_id = ? AND user_id = ?";
        return _query;
      }
    };
    // Clears frequency_rates for the pair, every year and month at once; there is no per-month
    // delete here.
    this.__deletePreparedStmtOfDeleteFrequencyRates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM frequency_rates WHERE company_id = ? AND user_id = ?";
        return _query;
      }
    };
    // Clears only the risk_matrix header rows; the group, row, column and score tables each have
    // their own delete below and nothing in this class removes them together.
    this.__deletePreparedStmtOfDeleteRiskMatrix = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM risk_matrix WHERE company_id = ? AND user_id = ?";
        return _query;
      }
    };
    // Clears risk_row_groups for the pair; rows that reference those groups by group_id are
    // removed only by deleteRiskRows.
    this.__deletePreparedStmtOfDeleteRiskRowGroups = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM risk_row_groups WHERE company_id = ? AND user_id = ?";
        return _query;
      }
    };
    // Clears risk_column_groups for the pair, independent of risk_columns.
    this.__deletePreparedStmtOfDeleteRiskColumnGroups = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM risk_column_groups WHERE company_id = ? AND user_id = ?";
        return _query;
      }
    };
    // Clears risk_rows for the pair.
    this.__deletePreparedStmtOfDeleteRiskRows = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM risk_rows WHERE company_id = ? AND user_id = ?";
        return _query;
      }
    };
    // Clears risk_columns for the pair.
    this.__deletePreparedStmtOfDeleteRiskColumns = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM risk_columns WHERE company_id = ? AND user_id = ?";
        return _query;
      }
    };
    // Clears risk_scores for the pair, the last of the risk tables.
    this.__deletePreparedStmtOfDeleteRiskScores = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM risk_scores WHERE company_id = ? AND user_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns a Completable that inserts one summary when subscribed. Nothing touches the database
   * at call time, and each new subscription runs the insert again, so subscribing twice stores two
   * rows.
   */
  @Override
  public Completable insertSafetySummary(final SafetySummaryData summary) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction makes the insert all-or-nothing: if insert throws,
        // setTransactionSuccessful is skipped, endTransaction in the finally rolls back, and the
        // exception reaches the subscriber as onError.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSafetySummaryData.insert(summary);
          // Marks the transaction for commit; it commits only when endTransaction runs, and only
          // if nothing threw after this point.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Inserts all given counts inside one transaction, so either every row is stored or, if any
   * insert aborts, none are. With no arguments the array is empty and the transaction commits
   * without writing anything.
   */
  @Override
  public Completable insertHazardTypeCount(final HazardTypeCountData... counts) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHazardTypeCountData.insert(counts);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Same all-or-nothing batch insert for frequency rates: three months passed together either all
   * appear or, if the second one violates a constraint, none do. The parameter is named counts but
   * holds rate rows.
   */
  @Override
  public Completable insertFrequencyRates(final FrequencyRatesData... counts) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFrequencyRatesData.insert(counts);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Inserts one risk matrix header in its own transaction. It does not remove an earlier matrix
   * for the pair, so calling it twice leaves two rows and getRiskMatrix then maps only whichever
   * row the cursor returns first.
   */
  @Override
  public Completable insertRiskMatrixData(final RiskMatrixData riskMatrixData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRiskMatrixData.insert(riskMatrixData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Batch insert of risk columns under one transaction; pair it with deleteRiskColumns first if
   * the cached columns are to be replaced rather than added to.
   */
  @Override
  public Completable insertRiskColumnData(final RiskColumnData... riskColumnData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRiskColumnData.insert(riskColumnData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Batch insert of column groups, all-or-nothing like the other varargs inserts.
   */
  @Override
  public Completable insertRiskColumnGroupsData(final RiskColumnGroupsData... riskColumnGroupsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRiskColumnGroupsData.insert(riskColumnGroupsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Batch insert of risk rows, all-or-nothing; rows from an earlier insert for the same pair stay
   * in place.
   */
  @Override
  public Completable insertRiskRowData(final RiskRowData... riskRowData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRiskRowData.insert(riskRowData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Batch insert of row groups, all-or-nothing.
   */
  @Override
  public Completable insertRiskRowGroupsData(final RiskRowGroupsData... riskRowGroupsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRiskRowGroupsData.insert(riskRowGroupsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Batch insert of score cells; each cell with id 0 gets its own key from the database, while
   * cells with the same non-zero id conflict if id is a key.
   */
  @Override
  public Completable insertRiskScoreData(final RiskScoreData... riskScoreData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfRiskScoreData.insert(riskScoreData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deletes the safety summary for a pair when subscribed. The method takes userId then companyId,
   * but the SQL wants company first, so the binds below put them in SQL order.
   */
  @Override
  public Completable deleteSafetySummaryReport(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // acquire returns the shared prepared statement, or a fresh one if another call holds it,
        // so binding here does not disturb a delete running at the same time.
        final SupportSQLiteStatement _stmt = __deletePreparedStmtOfDeleteSafetySummaryReport.acquire();
        // With userId 7 and companyId 3 these two binds make the statement run as DELETE FROM
        // safety_summary WHERE company_id = 3 AND user_id = 7.
        _stmt.bindLong(1, companyId);
        _stmt.bindLong(2, userId);
        // Binding happens before the transaction opens; only the delete itself runs inside it, so
        // a failure rolls back cleanly and leaves the table as it was.
        __db.beginTransaction();
        try {
          // The number of removed rows is dropped; deleting when no rows match is not an error and
          // the Completable still completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Release follows endTransaction and runs even when the delete throws, so the shared
          // statement is handed back for the next caller; without it each later call would have to
          // prepare a new statement.
          __deletePreparedStmtOfDeleteSafetySummaryReport.release(_stmt);
        }
      }
    });
  }

  /**
   * Same acquire, bind, transaction and release sequence for hazard_type_counts, with userId and
   * companyId swapped into SQL order.
   */
  @Override
  public Completable deleteHazardTypeDistribution(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __deletePreparedStmtOfDeleteHazardTypeDistribution.acquire();
        _stmt.bindLong(1, companyId);
        _stmt.bindLong(2, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __deletePreparedStmtOfDeleteHazardTypeDistribution.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes every frequency rate row for the pair in one statement and one transaction.
   */
  @Override
  public Completable deleteFrequencyRates(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __deletePreparedStmtOfDeleteFrequencyRates.acquire();
        _stmt.bindLong(1, companyId);
        _stmt.bindLong(2, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __deletePreparedStmtOfDeleteFrequencyRates.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes the matrix header rows for the pair; the risk row, column, group and score rows must
   * be deleted through their own methods.
   */
  @Override
  public Completable deleteRiskMatrix(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __deletePreparedStmtOfDeleteRiskMatrix.acquire();
        _stmt.bindLong(1, companyId);
        _stmt.bindLong(2, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __deletePreparedStmtOfDeleteRiskMatrix.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes the row groups for the pair; the shared statement is released in finally whether or
   * not the delete succeeds.
   */
  @Override
  public Completable deleteRiskRowGroups(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __deletePreparedStmtOfDeleteRiskRowGroups.acquire();
        _stmt.bindLong(1, companyId);
        _stmt.bindLong(2, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __deletePreparedStmtOfDeleteRiskRowGroups.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes the column groups for the pair with the same sequence as the other deletes.
   */
  @Override
  public Completable deleteRiskColumnGroups(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __deletePreparedStmtOfDeleteRiskColumnGroups.acquire();
        _stmt.bindLong(1, companyId);
        _stmt.bindLong(2, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __deletePreparedStmtOfDeleteRiskColumnGroups.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes the risk rows for the pair.
   */
  @Override
  public Completable deleteRiskRows(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __deletePreparedStmtOfDeleteRiskRows.acquire();
        _stmt.bindLong(1, companyId);
        _stmt.bindLong(2, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __deletePreparedStmtOfDeleteRiskRows.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes the risk columns for the pair.
   */
  @Override
  public Completable deleteRiskColumns(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __deletePreparedStmtOfDeleteRiskColumns.acquire();
        _stmt.bindLong(1, companyId);
        _stmt.bindLong(2, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __deletePreparedStmtOfDeleteRiskColumns.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes the score cells for the pair.
   */
  @Override
  public Completable deleteRiskScores(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __deletePreparedStmtOfDeleteRiskScores.acquire();
        _stmt.bindLong(1, companyId);
        _stmt.bindLong(2, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __deletePreparedStmtOfDeleteRiskScores.release(_stmt);
        }
      }
    });
  }

  /**
   * Reads at most one summary for the pair as a Maybe: a found row yields onSuccess, while no row
   * makes the callable return null, which Maybe.fromCallable turns into an empty completion rather
   * than an error.
   */
  @Override
  public Maybe<SafetySummaryData> getSafetySummary(final int userId, final int companyId) {
    final String _sql = "SELECT * FROM safety_summary WHERE company_id = ? AND user_id = ?";
    // The query is taken from Room's pool and bound now, at call time, so the returned Maybe
    // always queries the ids passed here, however late or often it is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // companyId fills the first placeholder and userId the second, in SQL order, even though the
    // method receives userId first.
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);

    return Maybe.fromCallable(new Callable<SafetySummaryData>() {
      @Override
      public SafetySummaryData call() throws Exception {
        // Runs the bound query on whatever thread subscribes; there is no scheduler of its own, so
        // a subscriber on the main thread would query there.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up by name on each run; getColumnIndexOrThrow throws if the
          // table lacks a column, so a schema change without matching reads fails here instead of
          // reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTotalHazards = CursorUtil.getColumnIndexOrThrow(_cursor, "total_hazards");
          final int _cursorIndexOfUncontrolledHazards = CursorUtil.getColumnIndexOrThrow(_cursor, "uncontrolled_hazards");
          final int _cursorIndexOfTotalEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "total_events");
          final int _cursorIndexOfOpenEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "open_events");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final SafetySummaryData _result;
          // Only the first row is used; if several summaries exist for the pair, the rest are
          // ignored, and with no ORDER BY which row comes first is up to SQLite.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpTotalHazards;
            _tmpTotalHazards = _cursor.getInt(_cursorIndexOfTotalHazards);
            final int _tmpUncontrolledHazards;
            _tmpUncontrolledHazards = _cursor.getInt(_cursorIndexOfUncontrolledHazards);
            final int _tmpTotalEvents;
            _tmpTotalEvents = _cursor.getInt(_cursorIndexOfTotalEvents);
            final int _tmpOpenEvents;
            _tmpOpenEvents = _cursor.getInt(_cursorIndexOfOpenEvents);
            final Integer _tmpCompanyId;
            // Nullable ids are checked with isNull before reading, since getInt would report a
            // NULL as 0 and lose the difference between no id and id 0.
            if (_cursor.isNull(_cursorIndexOfCompanyId)) {
              _tmpCompanyId = null;
            } else {
              _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            }
            final Integer _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            _result = new SafetySummaryData(_tmpId,_tmpTotalHazards,_tmpUncontrolledHazards,_tmpTotalEvents,_tmpOpenEvents,_tmpCompanyId,_tmpUserId);
          } else {
            // Null here becomes the empty Maybe described above; callers must handle completion
            // without a value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query goes back to Room's pool only when this callable is garbage-collected,
      // because the Maybe can be subscribed any number of times and each run needs the bound
      // statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a live list: RxRoom.createFlowable runs the query on Room's query executor, emits the
   * list, and runs it again after any committed change to hazard_type_counts, including changes
   * for other users or companies, which re-emit the same list.
   */
  @Override
  public Flowable<List<HazardTypeCountData>> getHazardTypeCounts(final int userId,
      final int companyId) {
    // Parameters are bound once here, so every re-query of the stream uses the same company and
    // user.
    final String _sql = "SELECT * from hazard_type_counts where company_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);

    // false means the query does not run inside a transaction; the array lists the tables whose
    // changes trigger a re-query, and reads of other tables would not refresh the stream.
    return RxRoom.createFlowable(__db, false, new String[]{"hazard_type_counts"}, new Callable<List<HazardTypeCountData>>() {
      @Override
      public List<HazardTypeCountData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          // getCount sizes the list once; an empty result gives an empty list, which is still
          // emitted as an item, unlike a null result.
          final List<HazardTypeCountData> _result = new ArrayList<HazardTypeCountData>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once and none when
          // the cursor is empty.
          while(_cursor.moveToNext()) {
            final HazardTypeCountData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpTypeId;
            _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
            final String _tmpTypeName;
            _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
            final int _tmpTotal;
            _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item = new HazardTypeCountData(_tmpId,_tmpTypeId,_tmpTypeName,_tmpTotal,_tmpUserId,_tmpCompanyId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the bound query to the pool only when this callable is collected, which is after
      // the Flowable and every subscription to it are gone.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live list of the pair's frequency rates, re-emitted whenever frequency_rates changes; rows
   * come back in whatever order SQLite returns, as there is no ORDER BY.
   */
  @Override
  public Flowable<List<FrequencyRatesData>> getFrequencyRates(final int userId,
      final int companyId) {
    final String _sql = "SELECT * from frequency_rates where company_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);

    return RxRoom.createFlowable(__db, false, new String[]{"frequency_rates"}, new Callable<List<FrequencyRatesData>>() {
      @Override
      public List<FrequencyRatesData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final List<FrequencyRatesData> _result = new ArrayList<FrequencyRatesData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FrequencyRatesData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpYear;
            _tmpYear = _cursor.getInt(_cursorIndexOfYear);
            final int _tmpMonth;
            _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
            final double _tmpValue;
            // value is read as a double to match bindDouble on insert, so 2.75 round-trips as
            // 2.75.
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item = new FrequencyRatesData(_tmpId,_tmpYear,_tmpMonth,_tmpValue,_tmpUserId,_tmpCompanyId);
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
   * Synchronous: runs on the caller's thread and returns the grouped counts directly, so it must
   * not be called on the main thread unless the database allows main-thread queries.
   */
  @Override
  public List<RecordStatusCountDomain> getHazardStatusCounts(final int userId,
      final int companyId) {
    // Counts the user's own unarchived hazards per approval_status. For rows Approved, Approved
    // and Pending this yields (Approved, 2) and (Pending, 1); the group order is not fixed, as
    // there is no ORDER BY.
    final String _sql = "SELECT approval_status, COUNT(approval_status) as total_count from hazards where company_id = ? AND user_id = ? and reported_by = ? AND archived = 0 GROUP BY approval_status";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 3;
    // The third placeholder is reported_by, bound again with userId, so only hazards that are both
    // cached under user_id and reported by that same user are counted.
    _statement.bindLong(_argIndex, userId);
    // Fails fast if this thread is inside a suspending transaction, where a blocking read like
    // this one is not allowed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approval_status");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      // COUNT(approval_status) skips NULLs, so hazards with no status form a group that comes back
      // with a null status string and a count of 0.
      final List<RecordStatusCountDomain> _result = new ArrayList<RecordStatusCountDomain>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordStatusCountDomain _item;
        final String _tmpApproval_status;
        _tmpApproval_status = _cursor.getString(_cursorIndexOfApprovalStatus);
        final int _tmpTotal_count;
        _tmpTotal_count = _cursor.getInt(_cursorIndexOfTotalCount);
        _item = new RecordStatusCountDomain(_tmpApproval_status,_tmpTotal_count);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released in finally, so even a failing column
      // lookup hands them back; unlike the reactive reads, nothing uses the statement afterwards.
      _statement.release();
    }
  }

  /**
   * Same grouped count as getHazardStatusCounts, over the events table, run synchronously on the
   * caller's thread.
   */
  @Override
  public List<RecordStatusCountDomain> getEventStatusCounts(final int userId, final int companyId) {
    // Events name their reporter column reported_by_id, bound with userId just like user_id, so
    // only the user's own unarchived events are counted per status.
    final String _sql = "SELECT approval_status, COUNT(approval_status) as total_count from events where company_id = ? AND user_id = ? and reported_by_id = ? AND archived = 0 GROUP BY approval_status";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approval_status");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_count");
      final List<RecordStatusCountDomain> _result = new ArrayList<RecordStatusCountDomain>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordStatusCountDomain _item;
        final String _tmpApproval_status;
        _tmpApproval_status = _cursor.getString(_cursorIndexOfApprovalStatus);
        final int _tmpTotal_count;
        _tmpTotal_count = _cursor.getInt(_cursorIndexOfTotalCount);
        _item = new RecordStatusCountDomain(_tmpApproval_status,_tmpTotal_count);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live single-row read of the matrix header. The callable returns null when the pair has no
   * matrix; RxRoom wraps each run in a Maybe, so that case emits nothing rather than a null item,
   * and subscribers see no value until a matrix is inserted.
   */
  @Override
  public Flowable<RiskMatrixData> getRiskMatrix(final int userId, final int companyId) {
    final String _sql = "SELECT * from risk_matrix where company_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);

    // Watches risk_matrix only; inserting rows, columns or scores does not re-run this query.
    return RxRoom.createFlowable(__db, false, new String[]{"risk_matrix"}, new Callable<RiskMatrixData>() {
      @Override
      public RiskMatrixData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfRiskScoreFormula = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_score_formula");
          final int _cursorIndexOfGaugeFormula = CursorUtil.getColumnIndexOrThrow(_cursor, "gauge_formula");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final RiskMatrixData _result;
          // Only the first row is mapped; a second matrix left by a repeated insert is ignored,
          // and without ORDER BY which row wins is not fixed.
          if(_cursor.moveToFirst()) {
            final long _tmpIid;
            _tmpIid = _cursor.getLong(_cursorIndexOfIid);
            final int _tmpId;
            // id is read as a plain int and iid as a long, mirroring the insert, where iid is the
            // local key and id is stored as given.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpRiskScoreFormula;
            _tmpRiskScoreFormula = _cursor.getString(_cursorIndexOfRiskScoreFormula);
            final String _tmpGaugeFormula;
            _tmpGaugeFormula = _cursor.getString(_cursorIndexOfGaugeFormula);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _result = new RiskMatrixData(_tmpIid,_tmpId,_tmpName,_tmpDescription,_tmpRiskScoreFormula,_tmpGaugeFormula,_tmpCompanyId,_tmpUserId);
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

  /**
   * Synchronous list of the pair's row groups, read on the caller's thread; the cursor and pooled
   * query are released before it returns.
   */
  @Override
  public List<RiskRowGroupsData> getRiskRowGroups(final int userId, final int companyId) {
    final String _sql = "SELECT * from risk_row_groups where company_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfNumberOfColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_columns");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<RiskRowGroupsData> _result = new ArrayList<RiskRowGroupsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RiskRowGroupsData _item;
        final long _tmpIid;
        _tmpIid = _cursor.getLong(_cursorIndexOfIid);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Integer _tmpNumberOfColumns;
        // number_of_columns and position are nullable Integers, so a NULL stays null instead of
        // reading as 0.
        if (_cursor.isNull(_cursorIndexOfNumberOfColumns)) {
          _tmpNumberOfColumns = null;
        } else {
          _tmpNumberOfColumns = _cursor.getInt(_cursorIndexOfNumberOfColumns);
        }
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final Boolean _tmpIsActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        }
        // Reverses the insert mapping: NULL gives null, 0 gives false and any other integer gives
        // true, so a stored 1, or even a 2, reads as true.
        _tmpIsActive = _tmp == null ? null : _tmp != 0;
        final int _tmpCompanyId;
        _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item = new RiskRowGroupsData(_tmpIid,_tmpId,_tmpTitle,_tmpDescription,_tmpNumberOfColumns,_tmpPosition,_tmpValue,_tmpIsActive,_tmpCompanyId,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Synchronous list of the pair's column groups, with the same nullable count, position and
   * three-state is_active handling as getRiskRowGroups.
   */
  @Override
  public List<RiskColumnGroupsData> getRiskColumnGroups(final int userId, final int companyId) {
    final String _sql = "SELECT * from risk_column_groups where company_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfNumberOfColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_columns");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<RiskColumnGroupsData> _result = new ArrayList<RiskColumnGroupsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RiskColumnGroupsData _item;
        final long _tmpIid;
        _tmpIid = _cursor.getLong(_cursorIndexOfIid);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Integer _tmpNumberOfColumns;
        if (_cursor.isNull(_cursorIndexOfNumberOfColumns)) {
          _tmpNumberOfColumns = null;
        } else {
          _tmpNumberOfColumns = _cursor.getInt(_cursorIndexOfNumberOfColumns);
        }
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final Boolean _tmpIsActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        }
        _tmpIsActive = _tmp == null ? null : _tmp != 0;
        final int _tmpCompanyId;
        _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item = new RiskColumnGroupsData(_tmpIid,_tmpId,_tmpTitle,_tmpDescription,_tmpNumberOfColumns,_tmpPosition,_tmpValue,_tmpIsActive,_tmpCompanyId,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Synchronous list of the pair's risk rows, unordered; callers that need them in position order
   * must sort them.
   */
  @Override
  public List<RiskRowData> getRiskRows(final int userId, final int companyId) {
    final String _sql = "SELECT * from risk_rows where company_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<RiskRowData> _result = new ArrayList<RiskRowData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RiskRowData _item;
        final long _tmpIid;
        _tmpIid = _cursor.getLong(_cursorIndexOfIid);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpGroupId;
        // group_id is nullable; a row stored without a group comes back with null, not 0, which
        // keeps it apart from a group whose id is 0.
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final Boolean _tmpIsActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        }
        _tmpIsActive = _tmp == null ? null : _tmp != 0;
        final int _tmpCompanyId;
        _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item = new RiskRowData(_tmpIid,_tmpId,_tmpGroupId,_tmpTitle,_tmpDescription,_tmpPosition,_tmpValue,_tmpIsActive,_tmpCompanyId,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Synchronous list of the pair's risk columns, mapped the same way as getRiskRows.
   */
  @Override
  public List<RiskColumnData> getRiskColumns(final int userId, final int companyId) {
    final String _sql = "SELECT * from risk_columns where company_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIid = CursorUtil.getColumnIndexOrThrow(_cursor, "iid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<RiskColumnData> _result = new ArrayList<RiskColumnData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RiskColumnData _item;
        final long _tmpIid;
        _tmpIid = _cursor.getLong(_cursorIndexOfIid);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final Boolean _tmpIsActive;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        }
        _tmpIsActive = _tmp == null ? null : _tmp != 0;
        final int _tmpCompanyId;
        _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item = new RiskColumnData(_tmpIid,_tmpId,_tmpGroupId,_tmpTitle,_tmpDescription,_tmpPosition,_tmpValue,_tmpIsActive,_tmpCompanyId,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Synchronous list of the pair's score cells; each nullable link id is checked with isNull so
   * missing links come back as null.
   */
  @Override
  public List<RiskScoreData> getRiskScores(final int userId, final int companyId) {
    final String _sql = "SELECT * from risk_scores where company_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "row_id");
      final int _cursorIndexOfRiskLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_level");
      final int _cursorIndexOfLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      final int _cursorIndexOfCellValue = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_value");
      final int _cursorIndexOfCellText = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_text");
      final int _cursorIndexOfRiskScoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_score_id");
      final int _cursorIndexOfCellId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_id");
      final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_id");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<RiskScoreData> _result = new ArrayList<RiskScoreData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RiskScoreData _item;
        final int _tmpId;
        // The score id is read as an int, while the matrix, row and column tables read their iid
        // as a long.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpRowId;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        }
        final String _tmpRiskLevel;
        _tmpRiskLevel = _cursor.getString(_cursorIndexOfRiskLevel);
        final Integer _tmpLevelId;
        if (_cursor.isNull(_cursorIndexOfLevelId)) {
          _tmpLevelId = null;
        } else {
          _tmpLevelId = _cursor.getInt(_cursorIndexOfLevelId);
        }
        final String _tmpCellValue;
        _tmpCellValue = _cursor.getString(_cursorIndexOfCellValue);
        final String _tmpCellText;
        _tmpCellText = _cursor.getString(_cursorIndexOfCellText);
        final Integer _tmpRiskScoreId;
        if (_cursor.isNull(_cursorIndexOfRiskScoreId)) {
          _tmpRiskScoreId = null;
        } else {
          _tmpRiskScoreId = _cursor.getInt(_cursorIndexOfRiskScoreId);
        }
        final Integer _tmpCellId;
        if (_cursor.isNull(_cursorIndexOfCellId)) {
          _tmpCellId = null;
        } else {
          _tmpCellId = _cursor.getInt(_cursorIndexOfCellId);
        }
        final Integer _tmpColumnId;
        if (_cursor.isNull(_cursorIndexOfColumnId)) {
          _tmpColumnId = null;
        } else {
          _tmpColumnId = _cursor.getInt(_cursorIndexOfColumnId);
        }
        final int _tmpCompanyId;
        _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item = new RiskScoreData(_tmpId,_tmpRowId,_tmpRiskLevel,_tmpLevelId,_tmpCellValue,_tmpCellText,_tmpRiskScoreId,_tmpCellId,_tmpColumnId,_tmpCompanyId,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the unarchived, unviewed rejected hazards reported by the user within the company.
   * Unlike getHazardStatusCounts there is no user_id filter, so a hazard counts whenever
   * reported_by matches, whichever user_id it was cached under.
   */
  @Override
  public int getRejectedHazardsCount(final int userId, final int companyId) {
    // The approval_status = "Rejected" and is_viewed = 0 conditions match
    // getUnreadRejectedHazards, so this count equals the size of that list for the same pair.
    final String _sql = "SELECT COUNT(approval_status) from hazards where company_id = ? AND reported_by = ? AND archived = 0 AND approval_status = \"Rejected\" AND is_viewed = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // An aggregate without GROUP BY returns exactly one row, so with no matching hazards that
      // row holds 0; the else branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same unviewed rejected count over events, filtered by company and reported_by_id but not by
   * user_id.
   */
  @Override
  public int getRejectedEventsCount(final int userId, final int companyId) {
    final String _sql = "SELECT COUNT(approval_status) from events where company_id = ? AND reported_by_id = ? AND archived = 0 AND approval_status = \"Rejected\" AND is_viewed = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live list of the rows getRejectedEventsCount counts; it re-runs when events changes, so once
   * an event is marked viewed or archived it drops out of the next emission.
   */
  @Override
  public Flowable<List<EventData>> getUnreadRejectedEvents(final int userId, final int companyId) {
    final String _sql = "SELECT * from events where company_id = ? AND reported_by_id = ? AND archived = 0 AND approval_status = \"Rejected\" AND is_viewed = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);

    // Watches the events table only; the list re-emits on any change to it, even for unrelated
    // events.
    return RxRoom.createFlowable(__db, false, new String[]{"events"}, new Callable<List<EventData>>() {
      @Override
      public List<EventData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfEventRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_record_id");
          final int _cursorIndexOfEventRecord = CursorUtil.getColumnIndexOrThrow(_cursor, "event_record");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfReferenceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_no");
          final int _cursorIndexOfEventManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_manager_id");
          final int _cursorIndexOfEventManager = CursorUtil.getColumnIndexOrThrow(_cursor, "event_manager");
          final int _cursorIndexOfEventDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "event_date_time");
          final int _cursorIndexOfReportedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_date_time");
          final int _cursorIndexOfImmediateAction = CursorUtil.getColumnIndexOrThrow(_cursor, "immediate_action");
          final int _cursorIndexOfUnplannedEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "unplanned_event");
          final int _cursorIndexOfTask = CursorUtil.getColumnIndexOrThrow(_cursor, "task");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          // lat and lng are read as primitive doubles with no null check, so a NULL coordinate
          // arrives as 0.0.
          final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfOrgStructureRelationshipId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_structure_id");
          final int _cursorIndexOfHasHighPotential = CursorUtil.getColumnIndexOrThrow(_cursor, "has_high_potential");
          final int _cursorIndexOfHasLegalObligations = CursorUtil.getColumnIndexOrThrow(_cursor, "has_legal_obligations");
          final int _cursorIndexOfReportedById = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_id");
          final int _cursorIndexOfReportedBySurname = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_surname");
          final int _cursorIndexOfReportedByGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_given_name");
          final int _cursorIndexOfReportedByType = CursorUtil.getColumnIndexOrThrow(_cursor, "reported_by_type");
          final int _cursorIndexOfSupervisorId = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor_id");
          final int _cursorIndexOfSupervisorSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor_surname");
          final int _cursorIndexOfSupervisorGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor_given_name");
          final int _cursorIndexOfSupervisorType = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor_type");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approval_status");
          final int _cursorIndexOfRejectReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reject_reason");
          final int _cursorIndexOfDateProcessed = CursorUtil.getColumnIndexOrThrow(_cursor, "date_processed");
          final int _cursorIndexOfProcessedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "processed_by");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfRejectedReason = CursorUtil.getColumnIndexOrThrow(_cursor, "rejected_reason");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "archived");
          final int _cursorIndexOfViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_viewed");
          final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventData _item;
            // EventData is built with its no-argument constructor and filled through setters,
            // unlike the report entities above, which receive every value in their constructor.
            _item = new EventData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final int _tmpEventRecordId;
            _tmpEventRecordId = _cursor.getInt(_cursorIndexOfEventRecordId);
            _item.setEventRecordId(_tmpEventRecordId);
            final String _tmpEventRecord;
            _tmpEventRecord = _cursor.getString(_cursorIndexOfEventRecord);
            _item.setEventRecord(_tmpEventRecord);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpReferenceNo;
            _tmpReferenceNo = _cursor.getString(_cursorIndexOfReferenceNo);
            _item.setReferenceNo(_tmpReferenceNo);
            final int _tmpEventManagerId;
            _tmpEventManagerId = _cursor.getInt(_cursorIndexOfEventManagerId);
            _item.setEventManagerId(_tmpEventManagerId);
            final String _tmpEventManager;
            _tmpEventManager = _cursor.getString(_cursorIndexOfEventManager);
            _item.setEventManager(_tmpEventManager);
            final String _tmpEventDateTime;
            _tmpEventDateTime = _cursor.getString(_cursorIndexOfEventDateTime);
            _item.setEventDateTime(_tmpEventDateTime);
            final String _tmpReportedDateTime;
            _tmpReportedDateTime = _cursor.getString(_cursorIndexOfReportedDateTime);
            _item.setReportedDateTime(_tmpReportedDateTime);
            final String _tmpImmediateAction;
            _tmpImmediateAction = _cursor.getString(_cursorIndexOfImmediateAction);
            _item.setImmediateAction(_tmpImmediateAction);
            final String _tmpUnplannedEvent;
            _tmpUnplannedEvent = _cursor.getString(_cursorIndexOfUnplannedEvent);
            _item.setUnplannedEvent(_tmpUnplannedEvent);
            final String _tmpTask;
            _tmpTask = _cursor.getString(_cursorIndexOfTask);
            _item.setTask(_tmpTask);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            _item.setLocation(_tmpLocation);
            final double _tmpLocationLatitude;
            _tmpLocationLatitude = _cursor.getDouble(_cursorIndexOfLocationLatitude);
            _item.setLocationLatitude(_tmpLocationLatitude);
            final double _tmpLocationLongitude;
            _tmpLocationLongitude = _cursor.getDouble(_cursorIndexOfLocationLongitude);
            _item.setLocationLongitude(_tmpLocationLongitude);
            final String _tmpOrgStructureRelationshipId;
            _tmpOrgStructureRelationshipId = _cursor.getString(_cursorIndexOfOrgStructureRelationshipId);
            _item.setOrgStructureRelationshipId(_tmpOrgStructureRelationshipId);
            final boolean _tmpHasHighPotential;
            final int _tmp;
            // Boolean flags are stored as integers and read without a null check: any non-zero
            // value is true, and 0 or NULL is false.
            _tmp = _cursor.getInt(_cursorIndexOfHasHighPotential);
            _tmpHasHighPotential = _tmp != 0;
            _item.setHasHighPotential(_tmpHasHighPotential);
            final boolean _tmpHasLegalObligations;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasLegalObligations);
            _tmpHasLegalObligations = _tmp_1 != 0;
            _item.setHasLegalObligations(_tmpHasLegalObligations);
            final String _tmpReportedById;
            // reported_by_id is read back as a string, while the query above matches it against
            // the integer userId.
            _tmpReportedById = _cursor.getString(_cursorIndexOfReportedById);
            _item.setReportedById(_tmpReportedById);
            final String _tmpReportedBySurname;
            _tmpReportedBySurname = _cursor.getString(_cursorIndexOfReportedBySurname);
            _item.setReportedBySurname(_tmpReportedBySurname);
            final String _tmpReportedByGivenName;
            _tmpReportedByGivenName = _cursor.getString(_cursorIndexOfReportedByGivenName);
            _item.setReportedByGivenName(_tmpReportedByGivenName);
            final String _tmpReportedByType;
            _tmpReportedByType = _cursor.getString(_cursorIndexOfReportedByType);
            _item.setReportedByType(_tmpReportedByType);
            final String _tmpSupervisorId;
            _tmpSupervisorId = _cursor.getString(_cursorIndexOfSupervisorId);
            _item.setSupervisorId(_tmpSupervisorId);
            final String _tmpSupervisorSurname;
            _tmpSupervisorSurname = _cursor.getString(_cursorIndexOfSupervisorSurname);
            _item.setSupervisorSurname(_tmpSupervisorSurname);
            final String _tmpSupervisorGivenName;
            _tmpSupervisorGivenName = _cursor.getString(_cursorIndexOfSupervisorGivenName);
            _item.setSupervisorGivenName(_tmpSupervisorGivenName);
            final String _tmpSupervisorType;
            _tmpSupervisorType = _cursor.getString(_cursorIndexOfSupervisorType);
            _item.setSupervisorType(_tmpSupervisorType);
            final int _tmpStatusId;
            _tmpStatusId = _cursor.getInt(_cursorIndexOfStatusId);
            _item.setStatusId(_tmpStatusId);
            final String _tmpApprovalStatus;
            _tmpApprovalStatus = _cursor.getString(_cursorIndexOfApprovalStatus);
            _item.setApprovalStatus(_tmpApprovalStatus);
            final String _tmpRejectReason;
            _tmpRejectReason = _cursor.getString(_cursorIndexOfRejectReason);
            _item.setRejectReason(_tmpRejectReason);
            final String _tmpDateProcessed;
            _tmpDateProcessed = _cursor.getString(_cursorIndexOfDateProcessed);
            _item.setDateProcessed(_tmpDateProcessed);
            final int _tmpProcessedBy;
            _tmpProcessedBy = _cursor.getInt(_cursorIndexOfProcessedBy);
            _item.setProcessedBy(_tmpProcessedBy);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            final String _tmpRejectedReason;
            _tmpRejectedReason = _cursor.getString(_cursorIndexOfRejectedReason);
            _item.setRejectedReason(_tmpRejectedReason);
            final boolean _tmpArchived;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_2 != 0;
            _item.setArchived(_tmpArchived);
            final boolean _tmpViewed;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfViewed);
            _tmpViewed = _tmp_3 != 0;
            _item.setViewed(_tmpViewed);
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
   * Live list of the unarchived, unviewed rejected hazards reported by the user within the
   * company, re-emitted on any change to hazards.
   */
  @Override
  public Flowable<List<HazardData>> getUnreadRejectedHazards(final int userId,
      final int companyId) {
    final String _sql = "SELECT * from hazards where company_id = ? AND reported_by = ? AND archived = 0 AND approval_status = \"Rejected\" AND is_viewed = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);

    // Watches hazards only; the list is rebuilt from scratch on each change, so subscribers always
    // get the full current set.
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
            // date and date_processed are read as longs here, while the event mapping reads its
            // dates as strings.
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
            // archived becomes true for any non-zero value; since the query requires archived = 0,
            // every hazard in this list reads false here.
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
            final boolean _tmpIsViewed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfViewed);
            _tmpIsViewed = _tmp_1 != 0;
            _item.setViewed(_tmpIsViewed);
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
   * Not filtered by company or user: every news row with no read_date is emitted, and the list is
   * re-queried on any change to news.
   */
  @Override
  public Flowable<List<NewsItemData>> getUnreadNews() {
    final String _sql = "SELECT * from news where read_date is NULL";
    // Zero placeholders, so the pooled query carries no bindings and the SQL string alone decides
    // the rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"news"}, new Callable<List<NewsItemData>>() {
      @Override
      public List<NewsItemData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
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
   * Live list of the pair's actions that are not Closed, earliest due date first, re-emitted
   * whenever actions changes.
   */
  @Override
  public Flowable<List<ActionsData>> getCachedActions(final int userId, final int companyId) {
    // status != "Closed" also drops rows whose status is NULL, because comparing NULL yields NULL;
    // rows with a NULL due_date sort first in ascending order.
    final String _sql = "select * from actions where user_id = ? and company_id = ? and status!= \"Closed\" ORDER BY due_date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Unlike the other queries, user_id is the first placeholder here and company_id the second,
    // matching this SQL's WHERE order.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);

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
          final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "org_id");
          final int _cursorIndexOfOrgName = CursorUtil.getColumnIndexOrThrow(_cursor, "org_name");
          final int _cursorIndexOfDateClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "date_closed");
          final int _cursorIndexOfClosedComment = CursorUtil.getColumnIndexOrThrow(_cursor, "closed_comment");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "is_archived");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final List<ActionsData> _result = new ArrayList<ActionsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActionsData _item;
            _item = new ActionsData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpOriginCreatedFrom;
            _tmpOriginCreatedFrom = _cursor.getString(_cursorIndexOfOriginCreatedFrom);
            _item.setOriginCreatedFrom(_tmpOriginCreatedFrom);
            final int _tmpOriginReferenceId;
            _tmpOriginReferenceId = _cursor.getInt(_cursorIndexOfOriginReferenceId);
            _item.setOriginReferenceId(_tmpOriginReferenceId);
            final String _tmpDateRaised;
            _tmpDateRaised = _cursor.getString(_cursorIndexOfDateRaised);
            _item.setDateRaised(_tmpDateRaised);
            final int _tmpRaisedById;
            _tmpRaisedById = _cursor.getInt(_cursorIndexOfRaisedById);
            _item.setRaisedById(_tmpRaisedById);
            final String _tmpRaisedByName;
            _tmpRaisedByName = _cursor.getString(_cursorIndexOfRaisedByName);
            _item.setRaisedByName(_tmpRaisedByName);
            final int _tmpRaisedAgainstId;
            _tmpRaisedAgainstId = _cursor.getInt(_cursorIndexOfRaisedAgainstId);
            _item.setRaisedAgainstId(_tmpRaisedAgainstId);
            final String _tmpRaisedAgainstName;
            _tmpRaisedAgainstName = _cursor.getString(_cursorIndexOfRaisedAgainstName);
            _item.setRaisedAgainstName(_tmpRaisedAgainstName);
            final int _tmpCcId;
            _tmpCcId = _cursor.getInt(_cursorIndexOfCcId);
            _item.setCcId(_tmpCcId);
            final String _tmpCcName;
            _tmpCcName = _cursor.getString(_cursorIndexOfCcName);
            _item.setCcName(_tmpCcName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpDueDate;
            _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
            _item.setDueDate(_tmpDueDate);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpTypeId;
            _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
            _item.setTypeId(_tmpTypeId);
            final String _tmpTypeName;
            _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
            _item.setTypeName(_tmpTypeName);
            final int _tmpPriorityId;
            _tmpPriorityId = _cursor.getInt(_cursorIndexOfPriorityId);
            _item.setPriorityId(_tmpPriorityId);
            final String _tmpPriorityName;
            _tmpPriorityName = _cursor.getString(_cursorIndexOfPriorityName);
            _item.setPriorityName(_tmpPriorityName);
            final String _tmpOrgId;
            _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
            // org_id and org_name from the table are copied into the entity's org structure id and
            // name fields.
            _item.setOrgStructureId(_tmpOrgId);
            final String _tmpOrgName;
            _tmpOrgName = _cursor.getString(_cursorIndexOfOrgName);
            _item.setOrgStructureName(_tmpOrgName);
            final String _tmpDateClosed;
            _tmpDateClosed = _cursor.getString(_cursorIndexOfDateClosed);
            _item.setDateClosed(_tmpDateClosed);
            final String _tmpClosedComment;
            _tmpClosedComment = _cursor.getString(_cursorIndexOfClosedComment);
            _item.setClosedComment(_tmpClosedComment);
            final boolean _tmpArchived;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
            // is_archived is read without a null check: non-zero is true, and 0 or NULL is false;
            // archived actions are not filtered out by this query.
            _tmpArchived = _tmp != 0;
            _item.setArchived(_tmpArchived);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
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

      // As with the other Flowable reads, the bound query stays out of the pool for as long as
      // this callable lives and is released only when it is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
