/*
 * Implements the local SQLite cache declared by the abstract database parent. It creates the
 * cache's fifty tables and checks their shape after an upgrade. It also registers those tables for
 * change tracking, can wipe every row, and hands out one lazily built data-access object per area.
 * Room's open helper calls createAllTables on a fresh file and onOpen on every open, and runs
 * validateMigration after upgrade steps so each live table is compared against an expected
 * TableInfo. The invalidation tracker names the same fifty tables so observing queries hear about
 * writes. clearAllTables and the seven DAO getters share this instance, its open helper and its
 * lock.
 */
package au.com.welmetix.stemsone.data.cache;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import au.com.welmetix.stemsone.data.cache.dataAccess.ActionsDao;
import au.com.welmetix.stemsone.data.cache.dataAccess.ActionsDao_Impl;
import au.com.welmetix.stemsone.data.cache.dataAccess.EventsDao;
import au.com.welmetix.stemsone.data.cache.dataAccess.EventsDao_Impl;
import au.com.welmetix.stemsone.data.cache.dataAccess.HazardDao;
import au.com.welmetix.stemsone.data.cache.dataAccess.HazardDao_Impl;
import au.com.welmetix.stemsone.data.cache.dataAccess.NewsDao;
import au.com.welmetix.stemsone.data.cache.dataAccess.NewsDao_Impl;
import au.com.welmetix.stemsone.data.cache.dataAccess.OrgStructureDao;
import au.com.welmetix.stemsone.data.cache.dataAccess.OrgStructureDao_Impl;
import au.com.welmetix.stemsone.data.cache.dataAccess.ReportsDao;
import au.com.welmetix.stemsone.data.cache.dataAccess.ReportsDao_Impl;
import au.com.welmetix.stemsone.data.cache.dataAccess.UsersDao;
import au.com.welmetix.stemsone.data.cache.dataAccess.UsersDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Suppresses unchecked-generic and deprecation warnings for the whole class body, so any code
 * added here will also hide those warnings rather than surface them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StemsOneDatabase_Impl extends StemsOneDatabase {
  // Holds the single hazard DAO, null until getHazardDao first runs. It is volatile so that a
  // value written inside the synchronized block becomes visible to threads that read it on the
  // unlocked fast path.
  private volatile HazardDao _hazardDao;

  // News DAO cache, filled once by getNewsDao and never reset afterwards. The volatile write makes
  // the published object visible without taking the lock on later reads.
  private volatile NewsDao _newsDao;

  // Org-structure DAO cache, written only under the instance lock in getOrgStructureDao and read
  // without the lock whenever it is already set.
  private volatile OrgStructureDao _orgStructureDao;

  // Reports DAO cache. The getter lazily creates it on first demand, so nothing is built for areas
  // the app never touches.
  private volatile ReportsDao _reportsDao;

  // Users DAO cache. It follows the same double-checked pattern as the other six DAO fields, and
  // all seven share the lock on this instance.
  private volatile UsersDao _usersDao;

  // Events DAO cache returned by getEventDao. The field name and the getter name differ, and both
  // are used exactly as they stand.
  private volatile EventsDao _eventsDao;

  // Actions DAO cache returned by getActionDao. It stays null until that getter's first call.
  private volatile ActionsDao _actionsDao;

  // The parent calls this while initialising, passing the configuration assembled by the database
  // builder. The method wraps the schema logic below in a RoomOpenHelper and asks the configured
  // factory for the real SQLite helper. The file itself is opened later, when a readable or
  // writable database is first requested.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with schema version 7. On a fresh file the open helper records 7. On
    // an older file it runs the configured migrations up to 7 and then validateMigration. If the
    // builder allows destructive fallback and no migration path exists, it calls dropAllTables
    // followed by createAllTables instead.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Called for a brand-new database file and again after a destructive drop. It lays down
      // every table, the two unique indices and the row holding the identity hash.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // hazard_actions points at hazards, which the next statement creates. SQLite resolves
        // foreign-key targets only when rows are written, so this creation order succeeds. The ON
        // DELETE CASCADE clause removes a hazard's actions when its row goes, but only on
        // connections where onOpen has switched foreign keys on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hazard_actions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action` TEXT, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `hazard_id` INTEGER NOT NULL, `server_hazard_id` INTEGER NOT NULL, `server_id` INTEGER NOT NULL, FOREIGN KEY(`hazard_id`) REFERENCES `hazards`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Each hazard carries both a local autoincrement id and a separate NOT NULL server_id.
        // Child tables link to the local id through hazard_id and copy the server value into
        // server_hazard_id. Here date and date_processed are INTEGER columns, unlike the TEXT date
        // columns used for events and actions.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hazards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `date` INTEGER NOT NULL, `type_id` INTEGER NOT NULL, `subtype_id` INTEGER NOT NULL, `type_string` TEXT, `action` TEXT, `eliminated_comment` TEXT, `location` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `user_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `processed_by` INTEGER NOT NULL, `date_processed` INTEGER NOT NULL, `rejected_reason` TEXT, `reported_by` TEXT, `reported_by_name` TEXT, `reported_by_type` TEXT, `status` TEXT, `status_id` INTEGER NOT NULL, `approval_status` TEXT, `org_structure_id` TEXT, `is_viewed` INTEGER NOT NULL)");
        // Photos follow the same pattern as hazard_actions: local hazard_id with a cascading
        // foreign key, plus server ids. Deleting a hazard row therefore also clears its photo rows
        // while foreign keys are enforced.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hazard_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `local_path` TEXT, `server_path` TEXT, `caption` TEXT, `hazard_id` INTEGER NOT NULL, `server_hazard_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, FOREIGN KEY(`hazard_id`) REFERENCES `hazards`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Sub types link to their parent type through type_local_id, the local autoincrement id of
        // hazard_types, not through type_server_id. Removing a type cascades to its sub types, and
        // sub_type text may not be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hazard_sub_types` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `type_local_id` INTEGER NOT NULL, `type_server_id` INTEGER NOT NULL, `sub_type` TEXT NOT NULL, `company_id` INTEGER NOT NULL, FOREIGN KEY(`type_local_id`) REFERENCES `hazard_types`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Per-type totals carry no foreign key, so type_id is not checked against hazard_types and
        // the rows survive if types are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hazard_type_counts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type_id` INTEGER NOT NULL, `type_name` TEXT, `total` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL)");
        // Parent of hazard_sub_types. The type text is NOT NULL here, while most other descriptive
        // text columns in the schema accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hazard_types` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `company_id` INTEGER NOT NULL)");
        // News items record read_date as nullable TEXT. news_attachments cascades from this table
        // by its local id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `company_id` INTEGER NOT NULL, `read_date` TEXT)");
        // Unlike most tables, server_id, parent_id and item_id are TEXT here, and most descriptive
        // columns are NOT NULL. The tree shape lives only in the parent_id values, with no foreign
        // key enforcing it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `org_structures` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` TEXT NOT NULL, `parent_id` TEXT, `item_id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `type_name` TEXT NOT NULL, `org_structure_path` TEXT NOT NULL, `is_safety_assignable` INTEGER NOT NULL, `is_default` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL)");
        // safety_summary is the only table whose company_id and user_id columns accept null. Code
        // reading these rows cannot assume those scope columns are filled.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `safety_summary` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `total_hazards` INTEGER NOT NULL, `uncontrolled_hazards` INTEGER NOT NULL, `total_events` INTEGER NOT NULL, `open_events` INTEGER NOT NULL, `company_id` INTEGER, `user_id` INTEGER)");
        // Stores one REAL value per year and month pair. Nothing unique is declared on year,
        // month, user or company, so duplicates are possible unless writers prevent them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `frequency_rates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `value` REAL NOT NULL, `user_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL)");
        // Users have no company or owner scope columns, and user_id here is TEXT NOT NULL rather
        // than the integer used for ownership in other tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `surname` TEXT NOT NULL, `given_name` TEXT NOT NULL, `type` TEXT NOT NULL)");
        // Events keep their dates as TEXT, have no foreign keys of their own, and act as parent
        // for event_details, event_actions and event_photos. Deleting an event reaches two levels
        // down, because event_details in turn cascades to environment_amounts and
        // persons_involved.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `event_record_id` INTEGER NOT NULL, `event_record` TEXT, `title` TEXT, `description` TEXT, `reference_no` TEXT, `event_manager_id` INTEGER NOT NULL, `event_manager` TEXT, `event_date_time` TEXT, `reported_date_time` TEXT, `immediate_action` TEXT, `unplanned_event` TEXT, `task` TEXT, `location` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `org_structure_id` TEXT, `has_high_potential` INTEGER NOT NULL, `has_legal_obligations` INTEGER NOT NULL, `reported_by_id` TEXT, `reported_by_surname` TEXT, `reported_by_given_name` TEXT, `reported_by_type` TEXT, `supervisor_id` TEXT, `supervisor_surname` TEXT, `supervisor_given_name` TEXT, `supervisor_type` TEXT, `status_id` INTEGER NOT NULL, `approval_status` TEXT, `reject_reason` TEXT, `date_processed` TEXT, `processed_by` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `rejected_reason` TEXT, `archived` INTEGER NOT NULL, `is_viewed` INTEGER NOT NULL)");
        // The *_ids columns, checklists and questionnaires are NOT NULL TEXT with no foreign keys
        // to the lookup tables. Values such as body-part ids are therefore not checked against
        // body_parts by SQLite. A migration that adds such a column to existing rows must give it
        // a non-null default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `server_event_id` INTEGER NOT NULL, `event_group_id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `event_type_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `sub_category_id` INTEGER NOT NULL, `actual_risk` INTEGER NOT NULL, `potential_risk` INTEGER NOT NULL, `estimated_cost` REAL NOT NULL, `person_injured_id` TEXT, `associate_injured_id` INTEGER NOT NULL, `treatment_type_id` INTEGER NOT NULL, `treated_by` TEXT, `treatment_description` TEXT, `asset_id` INTEGER NOT NULL, `other_asset_description` TEXT, `injury_sustained` TEXT, `damage_sustained` TEXT, `agency_of_injury_ids` TEXT NOT NULL, `part_of_body_ids` TEXT NOT NULL, `mechanism_of_injury_ids` TEXT NOT NULL, `nature_of_injury_ids` TEXT NOT NULL, `checklists` TEXT NOT NULL, `questionnaires` TEXT NOT NULL, FOREIGN KEY(`event_id`) REFERENCES `events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Event actions mirror hazard_actions. A local event_id with a cascading foreign key to
        // events sits alongside a copied server_event_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_actions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action` TEXT, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `server_event_id` INTEGER NOT NULL, `server_id` INTEGER NOT NULL, FOREIGN KEY(`event_id`) REFERENCES `events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Event photos mirror hazard_photos and disappear with their event when foreign keys are
        // enforced.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `local_path` TEXT, `server_path` TEXT, `caption` TEXT, `event_id` INTEGER NOT NULL, `server_event_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, FOREIGN KEY(`event_id`) REFERENCES `events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Amounts hang off event_details, not events directly. A deleted event reaches them
        // through the two-step cascade events, then event_details, then environment_amounts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `environment_amounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount_type_id` INTEGER NOT NULL, `amount_type` TEXT, `amount` REAL NOT NULL, `comment` TEXT, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `event_details_id` INTEGER NOT NULL, `server_event_details_id` INTEGER NOT NULL, `server_id` INTEGER NOT NULL, FOREIGN KEY(`event_details_id`) REFERENCES `event_details`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lookup table whose INTEGER PRIMARY KEY has no AUTOINCREMENT. Its id is whatever value
        // the insert supplies, and re-inserting an existing id collides. The next five tables
        // share this two-column shape.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `body_parts` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // Same id-and-name shape as body_parts. The ids stored in
        // event_details.nature_of_injury_ids are not linked to this table by any constraint.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nature_of_injury` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // Injury mechanism lookup with supplied ids and nullable names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `injury_mechanism` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // Agency lookup with the same shape. It is referenced only by value from the
        // agency_of_injury_ids text column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `agency_of_injury` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // Treatment types lookup. event_details.treatment_type_id is a plain integer with no
        // foreign key to it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `treatment_type` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // Amount types lookup. environment_amounts keeps its own amount_type_id and amount_type
        // copy, with no constraint back to this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `amount_type` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // Assets keep supplied ids, titles and barcodes, both of which may be null.
        // event_details.asset_id is not constrained against it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `assets` (`id` INTEGER NOT NULL, `title` TEXT, `barcode` TEXT, PRIMARY KEY(`id`))");
        // Here the primary key column is named record_id instead of id, and events_group_data
        // references that column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_record_groups` (`record_id` INTEGER NOT NULL, `record_name` TEXT, PRIMARY KEY(`record_id`))");
        // Group rows cascade away with their record group, which is matched on record_id, the
        // parent's primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_group_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` INTEGER NOT NULL, `name` TEXT, `record_id` INTEGER NOT NULL, FOREIGN KEY(`record_id`) REFERENCES `events_record_groups`(`record_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Top of a three-level cascade chain. Deleting a group category removes its event_types,
        // then their events_categories, then their events_sub_categories.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_group_categories` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        // Event types use supplied ids and link upward through group_type_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_types` (`id` INTEGER NOT NULL, `event_type` TEXT, `group_type_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`group_type_id`) REFERENCES `events_group_categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Categories link to event_types through event_type_id and cascade from it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_categories` (`id` INTEGER NOT NULL, `name` TEXT, `event_type_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`event_type_id`) REFERENCES `event_types`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Sub-categories are the last level of the chain and cascade from events_categories
        // through category_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_sub_categories` (`id` INTEGER NOT NULL, `name` TEXT, `category_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`category_id`) REFERENCES `events_categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The primary key is id, but child rows in customized_checklist reference event_group_id
        // instead. That only works because of the unique index created next.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `customized_event_checklists` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `event_group_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // SQLite accepts a foreign key's parent columns only when they are the primary key or
        // covered by a unique index. Without this index, writes to customized_checklist fail with
        // a foreign key mismatch. There is no IF NOT EXISTS guard, but dropping the table also
        // drops its index, so the destructive path can recreate it cleanly.
        _db.execSQL("CREATE UNIQUE INDEX `index_customized_event_checklists_event_group_id` ON `customized_event_checklists` (`event_group_id`)");
        // Checklist entries reference customized_event_checklists.event_group_id, so every entry
        // for a group disappears when that group's header row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `customized_checklist` (`id` INTEGER NOT NULL, `name` TEXT, `event_group_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`event_group_id`) REFERENCES `customized_event_checklists`(`event_group_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Question headers mirror the checklist headers. Children also reference event_group_id
        // rather than id here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `customized_event_questions` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `event_group_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This index fills the same role for customized_questions that the checklist index fills
        // above. It also means a second header row with an existing event_group_id is rejected.
        _db.execSQL("CREATE UNIQUE INDEX `index_customized_event_questions_event_group_id` ON `customized_event_questions` (`event_group_id`)");
        // Questions cascade from their header row, matched by event_group_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `customized_questions` (`id` INTEGER NOT NULL, `name` TEXT, `event_group_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`event_group_id`) REFERENCES `customized_event_questions`(`event_group_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Form settings reference event groups only by value. No foreign key or index exists, so a
        // field can appear more than once per group.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `customized_form_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `field_name` TEXT, `is_shown` INTEGER NOT NULL, `is_mandatory` INTEGER NOT NULL, `event_group_id` INTEGER NOT NULL)");
        // The column is spelled even_group_id and must keep that exact name, because
        // validateMigration compares names literally.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `field_settings` (`id` INTEGER NOT NULL, `code` TEXT, `name` TEXT, `even_group_id` INTEGER NOT NULL, `is_mandatory` INTEGER NOT NULL, `is_enable` INTEGER NOT NULL, `area` TEXT, `is_dynamic_name` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The local key here is iid. id is an ordinary NOT NULL column with no uniqueness, so the
        // same id can appear in several rows, for example once per user or company pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `risk_matrix` (`iid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `risk_score_formula` TEXT, `gauge_formula` TEXT, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        // Risk columns keep the iid and id split. group_id, position and is_active are nullable
        // integers, so readers must handle missing values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `risk_columns` (`iid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `group_id` INTEGER, `title` TEXT, `description` TEXT, `position` INTEGER, `value` TEXT, `is_active` INTEGER, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        // Column groups share the same key layout as risk_columns and add a nullable
        // number_of_columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `risk_column_groups` (`iid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `number_of_columns` INTEGER, `position` INTEGER, `value` TEXT, `is_active` INTEGER, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        // Rows are laid out exactly like risk_columns, with nullable group_id and position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `risk_rows` (`iid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `group_id` INTEGER, `title` TEXT, `description` TEXT, `position` INTEGER, `value` TEXT, `is_active` INTEGER, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        // Row groups also use a column named number_of_columns, the same name as the column groups
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `risk_row_groups` (`iid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `number_of_columns` INTEGER, `position` INTEGER, `value` TEXT, `is_active` INTEGER, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        // Score cells link rows, columns and levels only by nullable integers. None of these links
        // is constrained, so any of them may be missing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `risk_scores` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `row_id` INTEGER, `risk_level` TEXT, `level_id` INTEGER, `cell_value` TEXT, `cell_text` TEXT, `risk_score_id` INTEGER, `cell_id` INTEGER, `column_id` INTEGER, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        // A separate table from org_structures, keyed locally by id, with a selectable flag and
        // TEXT org_structure_id and parent_id values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `org_structures_filtered` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `org_structure_id` TEXT NOT NULL, `name` TEXT NOT NULL, `type_name` TEXT NOT NULL, `parent_id` TEXT, `selectable` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL)");
        // Involvement type lookup with supplied ids. persons_involved copies involvement_type_id
        // and the type text without a constraint.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `person_involvement_types` (`id` INTEGER NOT NULL, `involvement_type_name` TEXT, PRIMARY KEY(`id`))");
        // People involved are attached to event_details through a cascading key and vanish when
        // that details row, or its event, is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `persons_involved` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `person_id` TEXT, `surname` TEXT, `given_name` TEXT, `company_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `event_details_id` INTEGER NOT NULL, `server_event_details_id` INTEGER NOT NULL, `server_id` INTEGER NOT NULL, `person_type` TEXT, `involvement_type_id` INTEGER NOT NULL, `involvement_type` TEXT, `description` TEXT, FOREIGN KEY(`event_details_id`) REFERENCES `event_details`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Attachments cascade from news by local id. Their server_id is nullable TEXT, unlike the
        // integer server ids on most tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news_attachments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `news_id` INTEGER NOT NULL, `news_server_id` INTEGER NOT NULL, `server_id` TEXT, `attachment_file_name` TEXT, FOREIGN KEY(`news_id`) REFERENCES `news`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Actions have no foreign keys. origin_created_from and origin_reference_id describe the
        // source record only by value, so deleting a hazard or event leaves its actions in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `actions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `origin_created_from` TEXT, `origin_reference_id` INTEGER NOT NULL, `date_raised` TEXT, `raised_by_id` INTEGER NOT NULL, `raised_by_name` TEXT, `raised_against_id` INTEGER NOT NULL, `raised_against_name` TEXT, `cc_id` INTEGER NOT NULL, `cc_name` TEXT, `description` TEXT, `due_date` TEXT, `status` TEXT, `type_id` INTEGER NOT NULL, `type_name` TEXT, `priority_id` INTEGER NOT NULL, `priority_name` TEXT, `org_id` TEXT, `org_name` TEXT, `date_closed` TEXT, `closed_comment` TEXT, `is_archived` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `company_id` INTEGER NOT NULL)");
        // Suggested changes are the first of four tables that cascade from actions through local
        // action_id and also keep server_action_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `action_suggested_changes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `action_id` INTEGER NOT NULL, `server_action_id` INTEGER NOT NULL, `field_name` TEXT, `suggested_value` TEXT, FOREIGN KEY(`action_id`) REFERENCES `actions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Documents attached to an action are removed with it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `action_documents` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `action_id` INTEGER NOT NULL, `server_action_id` INTEGER NOT NULL, `name` TEXT, `extension` TEXT, `date_uploaded` TEXT, `tag` TEXT, FOREIGN KEY(`action_id`) REFERENCES `actions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Communications on an action are removed with it. read_date is nullable TEXT, the same
        // way news marks read state.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `action_communications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_id` INTEGER NOT NULL, `action_id` INTEGER NOT NULL, `server_action_id` INTEGER NOT NULL, `description` TEXT, `from_user` TEXT, `date_added` TEXT, `read_date` TEXT, FOREIGN KEY(`action_id`) REFERENCES `actions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Logs cascade from actions like the three tables above. Unlike them, this table has no
        // server_id column of its own.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `action_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action_id` INTEGER NOT NULL, `server_action_id` INTEGER NOT NULL, `description` TEXT, `date` TEXT, `status` TEXT, `comment` TEXT, `user_replied_by_id` INTEGER NOT NULL, `user_replied_by_name` TEXT, `user_to_reply_id` INTEGER NOT NULL, `user_to_reply_name` TEXT, FOREIGN KEY(`action_id`) REFERENCES `actions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Room keeps its schema identity here. This table is left out of dropAllTables, so it
        // survives a destructive reset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single fixed-key row, so running this after a drop
        // leaves one current hash. On later opens the helper compares the stored hash with the
        // expected one passed below and throws if they differ, which happens when the schema
        // changed without a version bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fc0682d378ca8f73b80f44c600197353')");
      }

      // Used when the builder allows destructive fallback. Each of the fifty tables is dropped,
      // and the caller then runs createAllTables, so any data in them is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets a file that lacks some tables, such as one from an older schema, be reset
        // without an error partway through.
        _db.execSQL("DROP TABLE IF EXISTS `hazard_actions`");
        _db.execSQL("DROP TABLE IF EXISTS `hazards`");
        _db.execSQL("DROP TABLE IF EXISTS `hazard_photos`");
        _db.execSQL("DROP TABLE IF EXISTS `hazard_sub_types`");
        _db.execSQL("DROP TABLE IF EXISTS `hazard_type_counts`");
        _db.execSQL("DROP TABLE IF EXISTS `hazard_types`");
        _db.execSQL("DROP TABLE IF EXISTS `news`");
        _db.execSQL("DROP TABLE IF EXISTS `org_structures`");
        _db.execSQL("DROP TABLE IF EXISTS `safety_summary`");
        _db.execSQL("DROP TABLE IF EXISTS `frequency_rates`");
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        // events is dropped before its child tables. Where foreign keys are enforced, SQLite's
        // implicit delete before a drop cascades into event_details and beyond first.
        _db.execSQL("DROP TABLE IF EXISTS `events`");
        _db.execSQL("DROP TABLE IF EXISTS `event_details`");
        _db.execSQL("DROP TABLE IF EXISTS `event_actions`");
        _db.execSQL("DROP TABLE IF EXISTS `event_photos`");
        _db.execSQL("DROP TABLE IF EXISTS `environment_amounts`");
        _db.execSQL("DROP TABLE IF EXISTS `body_parts`");
        _db.execSQL("DROP TABLE IF EXISTS `nature_of_injury`");
        _db.execSQL("DROP TABLE IF EXISTS `injury_mechanism`");
        _db.execSQL("DROP TABLE IF EXISTS `agency_of_injury`");
        _db.execSQL("DROP TABLE IF EXISTS `treatment_type`");
        _db.execSQL("DROP TABLE IF EXISTS `amount_type`");
        _db.execSQL("DROP TABLE IF EXISTS `assets`");
        _db.execSQL("DROP TABLE IF EXISTS `events_record_groups`");
        _db.execSQL("DROP TABLE IF EXISTS `events_group_data`");
        _db.execSQL("DROP TABLE IF EXISTS `events_group_categories`");
        _db.execSQL("DROP TABLE IF EXISTS `event_types`");
        _db.execSQL("DROP TABLE IF EXISTS `events_categories`");
        _db.execSQL("DROP TABLE IF EXISTS `events_sub_categories`");
        // Dropping customized_event_checklists also removes its unique index, which
        // createAllTables then recreates.
        _db.execSQL("DROP TABLE IF EXISTS `customized_event_checklists`");
        _db.execSQL("DROP TABLE IF EXISTS `customized_checklist`");
        _db.execSQL("DROP TABLE IF EXISTS `customized_event_questions`");
        _db.execSQL("DROP TABLE IF EXISTS `customized_questions`");
        _db.execSQL("DROP TABLE IF EXISTS `customized_form_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `field_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `risk_matrix`");
        _db.execSQL("DROP TABLE IF EXISTS `risk_columns`");
        _db.execSQL("DROP TABLE IF EXISTS `risk_column_groups`");
        _db.execSQL("DROP TABLE IF EXISTS `risk_rows`");
        _db.execSQL("DROP TABLE IF EXISTS `risk_row_groups`");
        _db.execSQL("DROP TABLE IF EXISTS `risk_scores`");
        _db.execSQL("DROP TABLE IF EXISTS `org_structures_filtered`");
        _db.execSQL("DROP TABLE IF EXISTS `person_involvement_types`");
        _db.execSQL("DROP TABLE IF EXISTS `persons_involved`");
        _db.execSQL("DROP TABLE IF EXISTS `news_attachments`");
        // actions goes before the four tables that reference it. The IF EXISTS drops that follow
        // still succeed whether or not a cascade already emptied them.
        _db.execSQL("DROP TABLE IF EXISTS `actions`");
        _db.execSQL("DROP TABLE IF EXISTS `action_suggested_changes`");
        _db.execSQL("DROP TABLE IF EXISTS `action_documents`");
        _db.execSQL("DROP TABLE IF EXISTS `action_communications`");
        _db.execSQL("DROP TABLE IF EXISTS `action_logs`");
      }

      // Runs once for a newly created file, after its tables exist. It forwards the event to each
      // callback added through the builder, so seeding code there sees the full schema.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder registered no callbacks, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration. The order of its steps matters to the
      // tracker and to callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored first so that the invalidation tracker setup and any
        // callback can reach the open database through the parent.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection, so writes to the tables listed in
        // createInvalidationTracker can be detected and reported to observers.
        internalInitInvalidationTracker(_db);
        // User callbacks run last, so they see foreign keys enforced and tracking already
        // prepared.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrations alter tables. This schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after the migration steps. Its body is empty, so the database stays in whatever state
      // the migrations left.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After migrations, each expected table shape is rebuilt here and compared with what
      // TableInfo.read finds in the file. The tables are checked in creation order and the first
      // mismatch throws IllegalStateException, so one failing run reports only one table. Adding
      // or changing an entity column requires both a migration and a matching entry here.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Map capacity matches the column count. Each Column takes the name, declared type, a NOT
        // NULL flag and the primary key position, where 1 marks the first key column and 0 means
        // not part of the key.
        final HashMap<String, TableInfo.Column> _columnsHazardActions = new HashMap<String, TableInfo.Column>(7);
        _columnsHazardActions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHazardActions.put("action", new TableInfo.Column("action", "TEXT", false, 0));
        _columnsHazardActions.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsHazardActions.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsHazardActions.put("hazard_id", new TableInfo.Column("hazard_id", "INTEGER", true, 0));
        _columnsHazardActions.put("server_hazard_id", new TableInfo.Column("server_hazard_id", "INTEGER", true, 0));
        _columnsHazardActions.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHazardActions = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns. They must agree with the FOREIGN KEY clause in
        // createAllTables or the comparison fails.
        _foreignKeysHazardActions.add(new TableInfo.ForeignKey("hazards", "CASCADE", "NO ACTION", Arrays.asList("hazard_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesHazardActions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHazardActions = new TableInfo("hazard_actions", _columnsHazardActions, _foreignKeysHazardActions, _indicesHazardActions);
        final TableInfo _existingHazardActions = TableInfo.read(_db, "hazard_actions");
        // On mismatch the message prints both the expected and the found descriptions. Comparing
        // them shows which column, key or index differs.
        if (! _infoHazardActions.equals(_existingHazardActions)) {
          throw new IllegalStateException("Migration didn't properly handle hazard_actions(au.com.welmetix.stemsone.data.cache.entities.HazardActionData).\n"
                  + " Expected:\n" + _infoHazardActions + "\n"
                  + " Found:\n" + _existingHazardActions);
        }
        // hazards expects 27 columns and no foreign keys. The id column is the key at position 1,
        // and nullable TEXT fields such as title must stay nullable in the live table.
        final HashMap<String, TableInfo.Column> _columnsHazards = new HashMap<String, TableInfo.Column>(27);
        _columnsHazards.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHazards.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsHazards.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsHazards.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsHazards.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsHazards.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0));
        _columnsHazards.put("subtype_id", new TableInfo.Column("subtype_id", "INTEGER", true, 0));
        _columnsHazards.put("type_string", new TableInfo.Column("type_string", "TEXT", false, 0));
        _columnsHazards.put("action", new TableInfo.Column("action", "TEXT", false, 0));
        _columnsHazards.put("eliminated_comment", new TableInfo.Column("eliminated_comment", "TEXT", false, 0));
        _columnsHazards.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsHazards.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsHazards.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
        _columnsHazards.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsHazards.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsHazards.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0));
        _columnsHazards.put("processed_by", new TableInfo.Column("processed_by", "INTEGER", true, 0));
        _columnsHazards.put("date_processed", new TableInfo.Column("date_processed", "INTEGER", true, 0));
        _columnsHazards.put("rejected_reason", new TableInfo.Column("rejected_reason", "TEXT", false, 0));
        _columnsHazards.put("reported_by", new TableInfo.Column("reported_by", "TEXT", false, 0));
        _columnsHazards.put("reported_by_name", new TableInfo.Column("reported_by_name", "TEXT", false, 0));
        _columnsHazards.put("reported_by_type", new TableInfo.Column("reported_by_type", "TEXT", false, 0));
        _columnsHazards.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsHazards.put("status_id", new TableInfo.Column("status_id", "INTEGER", true, 0));
        _columnsHazards.put("approval_status", new TableInfo.Column("approval_status", "TEXT", false, 0));
        _columnsHazards.put("org_structure_id", new TableInfo.Column("org_structure_id", "TEXT", false, 0));
        _columnsHazards.put("is_viewed", new TableInfo.Column("is_viewed", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHazards = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHazards = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHazards = new TableInfo("hazards", _columnsHazards, _foreignKeysHazards, _indicesHazards);
        final TableInfo _existingHazards = TableInfo.read(_db, "hazards");
        if (! _infoHazards.equals(_existingHazards)) {
          throw new IllegalStateException("Migration didn't properly handle hazards(au.com.welmetix.stemsone.data.cache.entities.HazardData).\n"
                  + " Expected:\n" + _infoHazards + "\n"
                  + " Found:\n" + _existingHazards);
        }
        // Photos expect the same cascading link to hazards as the actions block, on hazard_id to
        // id.
        final HashMap<String, TableInfo.Column> _columnsHazardPhotos = new HashMap<String, TableInfo.Column>(9);
        _columnsHazardPhotos.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHazardPhotos.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsHazardPhotos.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0));
        _columnsHazardPhotos.put("server_path", new TableInfo.Column("server_path", "TEXT", false, 0));
        _columnsHazardPhotos.put("caption", new TableInfo.Column("caption", "TEXT", false, 0));
        _columnsHazardPhotos.put("hazard_id", new TableInfo.Column("hazard_id", "INTEGER", true, 0));
        _columnsHazardPhotos.put("server_hazard_id", new TableInfo.Column("server_hazard_id", "INTEGER", true, 0));
        _columnsHazardPhotos.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsHazardPhotos.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHazardPhotos = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHazardPhotos.add(new TableInfo.ForeignKey("hazards", "CASCADE", "NO ACTION", Arrays.asList("hazard_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesHazardPhotos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHazardPhotos = new TableInfo("hazard_photos", _columnsHazardPhotos, _foreignKeysHazardPhotos, _indicesHazardPhotos);
        final TableInfo _existingHazardPhotos = TableInfo.read(_db, "hazard_photos");
        if (! _infoHazardPhotos.equals(_existingHazardPhotos)) {
          throw new IllegalStateException("Migration didn't properly handle hazard_photos(au.com.welmetix.stemsone.data.cache.entities.HazardPhotoData).\n"
                  + " Expected:\n" + _infoHazardPhotos + "\n"
                  + " Found:\n" + _existingHazardPhotos);
        }
        // The expected foreign key uses type_local_id. A migration that linked sub types by
        // type_server_id would not match.
        final HashMap<String, TableInfo.Column> _columnsHazardSubTypes = new HashMap<String, TableInfo.Column>(6);
        _columnsHazardSubTypes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHazardSubTypes.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsHazardSubTypes.put("type_local_id", new TableInfo.Column("type_local_id", "INTEGER", true, 0));
        _columnsHazardSubTypes.put("type_server_id", new TableInfo.Column("type_server_id", "INTEGER", true, 0));
        _columnsHazardSubTypes.put("sub_type", new TableInfo.Column("sub_type", "TEXT", true, 0));
        _columnsHazardSubTypes.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHazardSubTypes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHazardSubTypes.add(new TableInfo.ForeignKey("hazard_types", "CASCADE", "NO ACTION", Arrays.asList("type_local_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesHazardSubTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHazardSubTypes = new TableInfo("hazard_sub_types", _columnsHazardSubTypes, _foreignKeysHazardSubTypes, _indicesHazardSubTypes);
        final TableInfo _existingHazardSubTypes = TableInfo.read(_db, "hazard_sub_types");
        if (! _infoHazardSubTypes.equals(_existingHazardSubTypes)) {
          throw new IllegalStateException("Migration didn't properly handle hazard_sub_types(au.com.welmetix.stemsone.data.cache.entities.HazardSubTypeData).\n"
                  + " Expected:\n" + _infoHazardSubTypes + "\n"
                  + " Found:\n" + _existingHazardSubTypes);
        }
        // Counts table expects six columns and no keys. total is NOT NULL, while type_name may be
        // null.
        final HashMap<String, TableInfo.Column> _columnsHazardTypeCounts = new HashMap<String, TableInfo.Column>(6);
        _columnsHazardTypeCounts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHazardTypeCounts.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0));
        _columnsHazardTypeCounts.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0));
        _columnsHazardTypeCounts.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsHazardTypeCounts.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsHazardTypeCounts.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHazardTypeCounts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHazardTypeCounts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHazardTypeCounts = new TableInfo("hazard_type_counts", _columnsHazardTypeCounts, _foreignKeysHazardTypeCounts, _indicesHazardTypeCounts);
        final TableInfo _existingHazardTypeCounts = TableInfo.read(_db, "hazard_type_counts");
        if (! _infoHazardTypeCounts.equals(_existingHazardTypeCounts)) {
          throw new IllegalStateException("Migration didn't properly handle hazard_type_counts(au.com.welmetix.stemsone.data.cache.entities.HazardTypeCountData).\n"
                  + " Expected:\n" + _infoHazardTypeCounts + "\n"
                  + " Found:\n" + _existingHazardTypeCounts);
        }
        // hazard_types expects type as NOT NULL. A live column allowing null would fail this
        // check.
        final HashMap<String, TableInfo.Column> _columnsHazardTypes = new HashMap<String, TableInfo.Column>(4);
        _columnsHazardTypes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHazardTypes.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsHazardTypes.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsHazardTypes.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHazardTypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHazardTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHazardTypes = new TableInfo("hazard_types", _columnsHazardTypes, _foreignKeysHazardTypes, _indicesHazardTypes);
        final TableInfo _existingHazardTypes = TableInfo.read(_db, "hazard_types");
        if (! _infoHazardTypes.equals(_existingHazardTypes)) {
          throw new IllegalStateException("Migration didn't properly handle hazard_types(au.com.welmetix.stemsone.data.cache.entities.HazardTypeData).\n"
                  + " Expected:\n" + _infoHazardTypes + "\n"
                  + " Found:\n" + _existingHazardTypes);
        }
        // News expects no foreign keys of its own. The link from attachments is checked in the
        // news_attachments block.
        final HashMap<String, TableInfo.Column> _columnsNews = new HashMap<String, TableInfo.Column>(6);
        _columnsNews.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNews.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsNews.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNews.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsNews.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsNews.put("read_date", new TableInfo.Column("read_date", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNews = new TableInfo("news", _columnsNews, _foreignKeysNews, _indicesNews);
        final TableInfo _existingNews = TableInfo.read(_db, "news");
        if (! _infoNews.equals(_existingNews)) {
          throw new IllegalStateException("Migration didn't properly handle news(au.com.welmetix.stemsone.data.cache.entities.NewsItemData).\n"
                  + " Expected:\n" + _infoNews + "\n"
                  + " Found:\n" + _existingNews);
        }
        // Several columns here are TEXT NOT NULL, including server_id. A migration must keep both
        // the type affinity and the null flag.
        final HashMap<String, TableInfo.Column> _columnsOrgStructures = new HashMap<String, TableInfo.Column>(12);
        _columnsOrgStructures.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOrgStructures.put("server_id", new TableInfo.Column("server_id", "TEXT", true, 0));
        _columnsOrgStructures.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0));
        _columnsOrgStructures.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0));
        _columnsOrgStructures.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsOrgStructures.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsOrgStructures.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 0));
        _columnsOrgStructures.put("org_structure_path", new TableInfo.Column("org_structure_path", "TEXT", true, 0));
        _columnsOrgStructures.put("is_safety_assignable", new TableInfo.Column("is_safety_assignable", "INTEGER", true, 0));
        _columnsOrgStructures.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0));
        _columnsOrgStructures.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsOrgStructures.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrgStructures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrgStructures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrgStructures = new TableInfo("org_structures", _columnsOrgStructures, _foreignKeysOrgStructures, _indicesOrgStructures);
        final TableInfo _existingOrgStructures = TableInfo.read(_db, "org_structures");
        if (! _infoOrgStructures.equals(_existingOrgStructures)) {
          throw new IllegalStateException("Migration didn't properly handle org_structures(au.com.welmetix.stemsone.data.cache.entities.OrgStructureData).\n"
                  + " Expected:\n" + _infoOrgStructures + "\n"
                  + " Found:\n" + _existingOrgStructures);
        }
        // company_id and user_id are expected as nullable. Making them NOT NULL in a migration
        // would fail this check.
        final HashMap<String, TableInfo.Column> _columnsSafetySummary = new HashMap<String, TableInfo.Column>(7);
        _columnsSafetySummary.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSafetySummary.put("total_hazards", new TableInfo.Column("total_hazards", "INTEGER", true, 0));
        _columnsSafetySummary.put("uncontrolled_hazards", new TableInfo.Column("uncontrolled_hazards", "INTEGER", true, 0));
        _columnsSafetySummary.put("total_events", new TableInfo.Column("total_events", "INTEGER", true, 0));
        _columnsSafetySummary.put("open_events", new TableInfo.Column("open_events", "INTEGER", true, 0));
        _columnsSafetySummary.put("company_id", new TableInfo.Column("company_id", "INTEGER", false, 0));
        _columnsSafetySummary.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSafetySummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSafetySummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSafetySummary = new TableInfo("safety_summary", _columnsSafetySummary, _foreignKeysSafetySummary, _indicesSafetySummary);
        final TableInfo _existingSafetySummary = TableInfo.read(_db, "safety_summary");
        if (! _infoSafetySummary.equals(_existingSafetySummary)) {
          throw new IllegalStateException("Migration didn't properly handle safety_summary(au.com.welmetix.stemsone.data.cache.entities.SafetySummaryData).\n"
                  + " Expected:\n" + _infoSafetySummary + "\n"
                  + " Found:\n" + _existingSafetySummary);
        }
        // Expects year and month as NOT NULL integers and value as REAL.
        final HashMap<String, TableInfo.Column> _columnsFrequencyRates = new HashMap<String, TableInfo.Column>(6);
        _columnsFrequencyRates.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFrequencyRates.put("year", new TableInfo.Column("year", "INTEGER", true, 0));
        _columnsFrequencyRates.put("month", new TableInfo.Column("month", "INTEGER", true, 0));
        _columnsFrequencyRates.put("value", new TableInfo.Column("value", "REAL", true, 0));
        _columnsFrequencyRates.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsFrequencyRates.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFrequencyRates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFrequencyRates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFrequencyRates = new TableInfo("frequency_rates", _columnsFrequencyRates, _foreignKeysFrequencyRates, _indicesFrequencyRates);
        final TableInfo _existingFrequencyRates = TableInfo.read(_db, "frequency_rates");
        if (! _infoFrequencyRates.equals(_existingFrequencyRates)) {
          throw new IllegalStateException("Migration didn't properly handle frequency_rates(au.com.welmetix.stemsone.data.cache.entities.FrequencyRatesData).\n"
                  + " Expected:\n" + _infoFrequencyRates + "\n"
                  + " Found:\n" + _existingFrequencyRates);
        }
        // Users expects user_id as TEXT NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(5);
        _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUsers.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0));
        _columnsUsers.put("surname", new TableInfo.Column("surname", "TEXT", true, 0));
        _columnsUsers.put("given_name", new TableInfo.Column("given_name", "TEXT", true, 0));
        _columnsUsers.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        if (! _infoUsers.equals(_existingUsers)) {
          throw new IllegalStateException("Migration didn't properly handle users(au.com.welmetix.stemsone.data.cache.entities.UserData).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // events expects 38 columns. The three TEXT date columns and processed_by as INTEGER must
        // keep these exact types.
        final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<String, TableInfo.Column>(38);
        _columnsEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEvents.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsEvents.put("event_record_id", new TableInfo.Column("event_record_id", "INTEGER", true, 0));
        _columnsEvents.put("event_record", new TableInfo.Column("event_record", "TEXT", false, 0));
        _columnsEvents.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsEvents.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsEvents.put("reference_no", new TableInfo.Column("reference_no", "TEXT", false, 0));
        _columnsEvents.put("event_manager_id", new TableInfo.Column("event_manager_id", "INTEGER", true, 0));
        _columnsEvents.put("event_manager", new TableInfo.Column("event_manager", "TEXT", false, 0));
        _columnsEvents.put("event_date_time", new TableInfo.Column("event_date_time", "TEXT", false, 0));
        _columnsEvents.put("reported_date_time", new TableInfo.Column("reported_date_time", "TEXT", false, 0));
        _columnsEvents.put("immediate_action", new TableInfo.Column("immediate_action", "TEXT", false, 0));
        _columnsEvents.put("unplanned_event", new TableInfo.Column("unplanned_event", "TEXT", false, 0));
        _columnsEvents.put("task", new TableInfo.Column("task", "TEXT", false, 0));
        _columnsEvents.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsEvents.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsEvents.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
        _columnsEvents.put("org_structure_id", new TableInfo.Column("org_structure_id", "TEXT", false, 0));
        _columnsEvents.put("has_high_potential", new TableInfo.Column("has_high_potential", "INTEGER", true, 0));
        _columnsEvents.put("has_legal_obligations", new TableInfo.Column("has_legal_obligations", "INTEGER", true, 0));
        _columnsEvents.put("reported_by_id", new TableInfo.Column("reported_by_id", "TEXT", false, 0));
        _columnsEvents.put("reported_by_surname", new TableInfo.Column("reported_by_surname", "TEXT", false, 0));
        _columnsEvents.put("reported_by_given_name", new TableInfo.Column("reported_by_given_name", "TEXT", false, 0));
        _columnsEvents.put("reported_by_type", new TableInfo.Column("reported_by_type", "TEXT", false, 0));
        _columnsEvents.put("supervisor_id", new TableInfo.Column("supervisor_id", "TEXT", false, 0));
        _columnsEvents.put("supervisor_surname", new TableInfo.Column("supervisor_surname", "TEXT", false, 0));
        _columnsEvents.put("supervisor_given_name", new TableInfo.Column("supervisor_given_name", "TEXT", false, 0));
        _columnsEvents.put("supervisor_type", new TableInfo.Column("supervisor_type", "TEXT", false, 0));
        _columnsEvents.put("status_id", new TableInfo.Column("status_id", "INTEGER", true, 0));
        _columnsEvents.put("approval_status", new TableInfo.Column("approval_status", "TEXT", false, 0));
        _columnsEvents.put("reject_reason", new TableInfo.Column("reject_reason", "TEXT", false, 0));
        _columnsEvents.put("date_processed", new TableInfo.Column("date_processed", "TEXT", false, 0));
        _columnsEvents.put("processed_by", new TableInfo.Column("processed_by", "INTEGER", true, 0));
        _columnsEvents.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsEvents.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsEvents.put("rejected_reason", new TableInfo.Column("rejected_reason", "TEXT", false, 0));
        _columnsEvents.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0));
        _columnsEvents.put("is_viewed", new TableInfo.Column("is_viewed", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(_db, "events");
        if (! _infoEvents.equals(_existingEvents)) {
          throw new IllegalStateException("Migration didn't properly handle events(au.com.welmetix.stemsone.data.cache.entities.EventData).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        // event_details expects 30 columns and one cascading key to events. The six TEXT list
        // columns are NOT NULL, so a migration adding them to existing rows must supply a non-null
        // default.
        final HashMap<String, TableInfo.Column> _columnsEventDetails = new HashMap<String, TableInfo.Column>(30);
        _columnsEventDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventDetails.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsEventDetails.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsEventDetails.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsEventDetails.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0));
        _columnsEventDetails.put("server_event_id", new TableInfo.Column("server_event_id", "INTEGER", true, 0));
        _columnsEventDetails.put("event_group_id", new TableInfo.Column("event_group_id", "INTEGER", true, 0));
        _columnsEventDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsEventDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsEventDetails.put("event_type_id", new TableInfo.Column("event_type_id", "INTEGER", true, 0));
        _columnsEventDetails.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0));
        _columnsEventDetails.put("sub_category_id", new TableInfo.Column("sub_category_id", "INTEGER", true, 0));
        _columnsEventDetails.put("actual_risk", new TableInfo.Column("actual_risk", "INTEGER", true, 0));
        _columnsEventDetails.put("potential_risk", new TableInfo.Column("potential_risk", "INTEGER", true, 0));
        _columnsEventDetails.put("estimated_cost", new TableInfo.Column("estimated_cost", "REAL", true, 0));
        _columnsEventDetails.put("person_injured_id", new TableInfo.Column("person_injured_id", "TEXT", false, 0));
        _columnsEventDetails.put("associate_injured_id", new TableInfo.Column("associate_injured_id", "INTEGER", true, 0));
        _columnsEventDetails.put("treatment_type_id", new TableInfo.Column("treatment_type_id", "INTEGER", true, 0));
        _columnsEventDetails.put("treated_by", new TableInfo.Column("treated_by", "TEXT", false, 0));
        _columnsEventDetails.put("treatment_description", new TableInfo.Column("treatment_description", "TEXT", false, 0));
        _columnsEventDetails.put("asset_id", new TableInfo.Column("asset_id", "INTEGER", true, 0));
        _columnsEventDetails.put("other_asset_description", new TableInfo.Column("other_asset_description", "TEXT", false, 0));
        _columnsEventDetails.put("injury_sustained", new TableInfo.Column("injury_sustained", "TEXT", false, 0));
        _columnsEventDetails.put("damage_sustained", new TableInfo.Column("damage_sustained", "TEXT", false, 0));
        _columnsEventDetails.put("agency_of_injury_ids", new TableInfo.Column("agency_of_injury_ids", "TEXT", true, 0));
        _columnsEventDetails.put("part_of_body_ids", new TableInfo.Column("part_of_body_ids", "TEXT", true, 0));
        _columnsEventDetails.put("mechanism_of_injury_ids", new TableInfo.Column("mechanism_of_injury_ids", "TEXT", true, 0));
        _columnsEventDetails.put("nature_of_injury_ids", new TableInfo.Column("nature_of_injury_ids", "TEXT", true, 0));
        _columnsEventDetails.put("checklists", new TableInfo.Column("checklists", "TEXT", true, 0));
        _columnsEventDetails.put("questionnaires", new TableInfo.Column("questionnaires", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventDetails = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEventDetails.add(new TableInfo.ForeignKey("events", "CASCADE", "NO ACTION", Arrays.asList("event_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEventDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventDetails = new TableInfo("event_details", _columnsEventDetails, _foreignKeysEventDetails, _indicesEventDetails);
        final TableInfo _existingEventDetails = TableInfo.read(_db, "event_details");
        if (! _infoEventDetails.equals(_existingEventDetails)) {
          throw new IllegalStateException("Migration didn't properly handle event_details(au.com.welmetix.stemsone.data.cache.entities.EventDetailsData).\n"
                  + " Expected:\n" + _infoEventDetails + "\n"
                  + " Found:\n" + _existingEventDetails);
        }
        // Event actions expect a single key from event_id to events.id with cascade on delete.
        final HashMap<String, TableInfo.Column> _columnsEventActions = new HashMap<String, TableInfo.Column>(7);
        _columnsEventActions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventActions.put("action", new TableInfo.Column("action", "TEXT", false, 0));
        _columnsEventActions.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsEventActions.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsEventActions.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0));
        _columnsEventActions.put("server_event_id", new TableInfo.Column("server_event_id", "INTEGER", true, 0));
        _columnsEventActions.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventActions = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEventActions.add(new TableInfo.ForeignKey("events", "CASCADE", "NO ACTION", Arrays.asList("event_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEventActions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventActions = new TableInfo("event_actions", _columnsEventActions, _foreignKeysEventActions, _indicesEventActions);
        final TableInfo _existingEventActions = TableInfo.read(_db, "event_actions");
        if (! _infoEventActions.equals(_existingEventActions)) {
          throw new IllegalStateException("Migration didn't properly handle event_actions(au.com.welmetix.stemsone.data.cache.entities.EventActionData).\n"
                  + " Expected:\n" + _infoEventActions + "\n"
                  + " Found:\n" + _existingEventActions);
        }
        // Event photos are checked with the same key layout as hazard photos, but against events.
        final HashMap<String, TableInfo.Column> _columnsEventPhotos = new HashMap<String, TableInfo.Column>(9);
        _columnsEventPhotos.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventPhotos.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsEventPhotos.put("local_path", new TableInfo.Column("local_path", "TEXT", false, 0));
        _columnsEventPhotos.put("server_path", new TableInfo.Column("server_path", "TEXT", false, 0));
        _columnsEventPhotos.put("caption", new TableInfo.Column("caption", "TEXT", false, 0));
        _columnsEventPhotos.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0));
        _columnsEventPhotos.put("server_event_id", new TableInfo.Column("server_event_id", "INTEGER", true, 0));
        _columnsEventPhotos.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsEventPhotos.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventPhotos = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEventPhotos.add(new TableInfo.ForeignKey("events", "CASCADE", "NO ACTION", Arrays.asList("event_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEventPhotos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventPhotos = new TableInfo("event_photos", _columnsEventPhotos, _foreignKeysEventPhotos, _indicesEventPhotos);
        final TableInfo _existingEventPhotos = TableInfo.read(_db, "event_photos");
        if (! _infoEventPhotos.equals(_existingEventPhotos)) {
          throw new IllegalStateException("Migration didn't properly handle event_photos(au.com.welmetix.stemsone.data.cache.entities.EventPhotoData).\n"
                  + " Expected:\n" + _infoEventPhotos + "\n"
                  + " Found:\n" + _existingEventPhotos);
        }
        // environment_amounts expects its key on event_details_id, which references
        // event_details.id, not on an event id.
        final HashMap<String, TableInfo.Column> _columnsEnvironmentAmounts = new HashMap<String, TableInfo.Column>(10);
        _columnsEnvironmentAmounts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEnvironmentAmounts.put("amount_type_id", new TableInfo.Column("amount_type_id", "INTEGER", true, 0));
        _columnsEnvironmentAmounts.put("amount_type", new TableInfo.Column("amount_type", "TEXT", false, 0));
        _columnsEnvironmentAmounts.put("amount", new TableInfo.Column("amount", "REAL", true, 0));
        _columnsEnvironmentAmounts.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        _columnsEnvironmentAmounts.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsEnvironmentAmounts.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsEnvironmentAmounts.put("event_details_id", new TableInfo.Column("event_details_id", "INTEGER", true, 0));
        _columnsEnvironmentAmounts.put("server_event_details_id", new TableInfo.Column("server_event_details_id", "INTEGER", true, 0));
        _columnsEnvironmentAmounts.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnvironmentAmounts = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEnvironmentAmounts.add(new TableInfo.ForeignKey("event_details", "CASCADE", "NO ACTION", Arrays.asList("event_details_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEnvironmentAmounts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnvironmentAmounts = new TableInfo("environment_amounts", _columnsEnvironmentAmounts, _foreignKeysEnvironmentAmounts, _indicesEnvironmentAmounts);
        final TableInfo _existingEnvironmentAmounts = TableInfo.read(_db, "environment_amounts");
        if (! _infoEnvironmentAmounts.equals(_existingEnvironmentAmounts)) {
          throw new IllegalStateException("Migration didn't properly handle environment_amounts(au.com.welmetix.stemsone.data.cache.entities.EnvironmentAmountData).\n"
                  + " Expected:\n" + _infoEnvironmentAmounts + "\n"
                  + " Found:\n" + _existingEnvironmentAmounts);
        }
        // TableInfo does not record AUTOINCREMENT, so this supplied-id key looks the same here as
        // the autoincrement ids above: INTEGER, NOT NULL, position 1.
        final HashMap<String, TableInfo.Column> _columnsBodyParts = new HashMap<String, TableInfo.Column>(2);
        _columnsBodyParts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBodyParts.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBodyParts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBodyParts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBodyParts = new TableInfo("body_parts", _columnsBodyParts, _foreignKeysBodyParts, _indicesBodyParts);
        final TableInfo _existingBodyParts = TableInfo.read(_db, "body_parts");
        if (! _infoBodyParts.equals(_existingBodyParts)) {
          throw new IllegalStateException("Migration didn't properly handle body_parts(au.com.welmetix.stemsone.data.cache.entities.BodyPartData).\n"
                  + " Expected:\n" + _infoBodyParts + "\n"
                  + " Found:\n" + _existingBodyParts);
        }
        // Same two-column expectation as body_parts, with name nullable.
        final HashMap<String, TableInfo.Column> _columnsNatureOfInjury = new HashMap<String, TableInfo.Column>(2);
        _columnsNatureOfInjury.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNatureOfInjury.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNatureOfInjury = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNatureOfInjury = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNatureOfInjury = new TableInfo("nature_of_injury", _columnsNatureOfInjury, _foreignKeysNatureOfInjury, _indicesNatureOfInjury);
        final TableInfo _existingNatureOfInjury = TableInfo.read(_db, "nature_of_injury");
        if (! _infoNatureOfInjury.equals(_existingNatureOfInjury)) {
          throw new IllegalStateException("Migration didn't properly handle nature_of_injury(au.com.welmetix.stemsone.data.cache.entities.NatureOfInjuryData).\n"
                  + " Expected:\n" + _infoNatureOfInjury + "\n"
                  + " Found:\n" + _existingNatureOfInjury);
        }
        // Injury mechanism lookup is checked the same way.
        final HashMap<String, TableInfo.Column> _columnsInjuryMechanism = new HashMap<String, TableInfo.Column>(2);
        _columnsInjuryMechanism.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsInjuryMechanism.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInjuryMechanism = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInjuryMechanism = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInjuryMechanism = new TableInfo("injury_mechanism", _columnsInjuryMechanism, _foreignKeysInjuryMechanism, _indicesInjuryMechanism);
        final TableInfo _existingInjuryMechanism = TableInfo.read(_db, "injury_mechanism");
        if (! _infoInjuryMechanism.equals(_existingInjuryMechanism)) {
          throw new IllegalStateException("Migration didn't properly handle injury_mechanism(au.com.welmetix.stemsone.data.cache.entities.InjuryMechanismData).\n"
                  + " Expected:\n" + _infoInjuryMechanism + "\n"
                  + " Found:\n" + _existingInjuryMechanism);
        }
        // Agency lookup is checked the same way.
        final HashMap<String, TableInfo.Column> _columnsAgencyOfInjury = new HashMap<String, TableInfo.Column>(2);
        _columnsAgencyOfInjury.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAgencyOfInjury.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAgencyOfInjury = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAgencyOfInjury = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAgencyOfInjury = new TableInfo("agency_of_injury", _columnsAgencyOfInjury, _foreignKeysAgencyOfInjury, _indicesAgencyOfInjury);
        final TableInfo _existingAgencyOfInjury = TableInfo.read(_db, "agency_of_injury");
        if (! _infoAgencyOfInjury.equals(_existingAgencyOfInjury)) {
          throw new IllegalStateException("Migration didn't properly handle agency_of_injury(au.com.welmetix.stemsone.data.cache.entities.AgencyOfInjuryData).\n"
                  + " Expected:\n" + _infoAgencyOfInjury + "\n"
                  + " Found:\n" + _existingAgencyOfInjury);
        }
        // Treatment type lookup is checked the same way.
        final HashMap<String, TableInfo.Column> _columnsTreatmentType = new HashMap<String, TableInfo.Column>(2);
        _columnsTreatmentType.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTreatmentType.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTreatmentType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTreatmentType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTreatmentType = new TableInfo("treatment_type", _columnsTreatmentType, _foreignKeysTreatmentType, _indicesTreatmentType);
        final TableInfo _existingTreatmentType = TableInfo.read(_db, "treatment_type");
        if (! _infoTreatmentType.equals(_existingTreatmentType)) {
          throw new IllegalStateException("Migration didn't properly handle treatment_type(au.com.welmetix.stemsone.data.cache.entities.TreatmentTypeData).\n"
                  + " Expected:\n" + _infoTreatmentType + "\n"
                  + " Found:\n" + _existingTreatmentType);
        }
        // Amount type lookup is checked the same way.
        final HashMap<String, TableInfo.Column> _columnsAmountType = new HashMap<String, TableInfo.Column>(2);
        _columnsAmountType.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAmountType.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAmountType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAmountType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAmountType = new TableInfo("amount_type", _columnsAmountType, _foreignKeysAmountType, _indicesAmountType);
        final TableInfo _existingAmountType = TableInfo.read(_db, "amount_type");
        if (! _infoAmountType.equals(_existingAmountType)) {
          throw new IllegalStateException("Migration didn't properly handle amount_type(au.com.welmetix.stemsone.data.cache.entities.AmountTypeData).\n"
                  + " Expected:\n" + _infoAmountType + "\n"
                  + " Found:\n" + _existingAmountType);
        }
        // Assets expect three columns, with title and barcode nullable.
        final HashMap<String, TableInfo.Column> _columnsAssets = new HashMap<String, TableInfo.Column>(3);
        _columnsAssets.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAssets.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsAssets.put("barcode", new TableInfo.Column("barcode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssets = new TableInfo("assets", _columnsAssets, _foreignKeysAssets, _indicesAssets);
        final TableInfo _existingAssets = TableInfo.read(_db, "assets");
        if (! _infoAssets.equals(_existingAssets)) {
          throw new IllegalStateException("Migration didn't properly handle assets(au.com.welmetix.stemsone.data.cache.entities.AssetData).\n"
                  + " Expected:\n" + _infoAssets + "\n"
                  + " Found:\n" + _existingAssets);
        }
        // The key column here is record_id, so a migration renaming it to id would fail this
        // check.
        final HashMap<String, TableInfo.Column> _columnsEventsRecordGroups = new HashMap<String, TableInfo.Column>(2);
        _columnsEventsRecordGroups.put("record_id", new TableInfo.Column("record_id", "INTEGER", true, 1));
        _columnsEventsRecordGroups.put("record_name", new TableInfo.Column("record_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventsRecordGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventsRecordGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventsRecordGroups = new TableInfo("events_record_groups", _columnsEventsRecordGroups, _foreignKeysEventsRecordGroups, _indicesEventsRecordGroups);
        final TableInfo _existingEventsRecordGroups = TableInfo.read(_db, "events_record_groups");
        if (! _infoEventsRecordGroups.equals(_existingEventsRecordGroups)) {
          throw new IllegalStateException("Migration didn't properly handle events_record_groups(au.com.welmetix.stemsone.data.cache.entities.EventRecordsData).\n"
                  + " Expected:\n" + _infoEventsRecordGroups + "\n"
                  + " Found:\n" + _existingEventsRecordGroups);
        }
        // The foreign key maps record_id to the parent's record_id. The same name is used on both
        // sides.
        final HashMap<String, TableInfo.Column> _columnsEventsGroupData = new HashMap<String, TableInfo.Column>(4);
        _columnsEventsGroupData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventsGroupData.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0));
        _columnsEventsGroupData.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsEventsGroupData.put("record_id", new TableInfo.Column("record_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventsGroupData = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEventsGroupData.add(new TableInfo.ForeignKey("events_record_groups", "CASCADE", "NO ACTION", Arrays.asList("record_id"), Arrays.asList("record_id")));
        final HashSet<TableInfo.Index> _indicesEventsGroupData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventsGroupData = new TableInfo("events_group_data", _columnsEventsGroupData, _foreignKeysEventsGroupData, _indicesEventsGroupData);
        final TableInfo _existingEventsGroupData = TableInfo.read(_db, "events_group_data");
        if (! _infoEventsGroupData.equals(_existingEventsGroupData)) {
          throw new IllegalStateException("Migration didn't properly handle events_group_data(au.com.welmetix.stemsone.data.cache.entities.EventGroupData).\n"
                  + " Expected:\n" + _infoEventsGroupData + "\n"
                  + " Found:\n" + _existingEventsGroupData);
        }
        // Group categories expect no foreign keys, as the top of the cascade chain.
        final HashMap<String, TableInfo.Column> _columnsEventsGroupCategories = new HashMap<String, TableInfo.Column>(2);
        _columnsEventsGroupCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventsGroupCategories.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventsGroupCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventsGroupCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventsGroupCategories = new TableInfo("events_group_categories", _columnsEventsGroupCategories, _foreignKeysEventsGroupCategories, _indicesEventsGroupCategories);
        final TableInfo _existingEventsGroupCategories = TableInfo.read(_db, "events_group_categories");
        if (! _infoEventsGroupCategories.equals(_existingEventsGroupCategories)) {
          throw new IllegalStateException("Migration didn't properly handle events_group_categories(au.com.welmetix.stemsone.data.cache.entities.EventGroupTypesCategoriesData).\n"
                  + " Expected:\n" + _infoEventsGroupCategories + "\n"
                  + " Found:\n" + _existingEventsGroupCategories);
        }
        // event_types expects group_type_id to reference events_group_categories.id.
        final HashMap<String, TableInfo.Column> _columnsEventTypes = new HashMap<String, TableInfo.Column>(3);
        _columnsEventTypes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventTypes.put("event_type", new TableInfo.Column("event_type", "TEXT", false, 0));
        _columnsEventTypes.put("group_type_id", new TableInfo.Column("group_type_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventTypes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEventTypes.add(new TableInfo.ForeignKey("events_group_categories", "CASCADE", "NO ACTION", Arrays.asList("group_type_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEventTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventTypes = new TableInfo("event_types", _columnsEventTypes, _foreignKeysEventTypes, _indicesEventTypes);
        final TableInfo _existingEventTypes = TableInfo.read(_db, "event_types");
        if (! _infoEventTypes.equals(_existingEventTypes)) {
          throw new IllegalStateException("Migration didn't properly handle event_types(au.com.welmetix.stemsone.data.cache.entities.EventTypeData).\n"
                  + " Expected:\n" + _infoEventTypes + "\n"
                  + " Found:\n" + _existingEventTypes);
        }
        // events_categories expects event_type_id to reference event_types.id.
        final HashMap<String, TableInfo.Column> _columnsEventsCategories = new HashMap<String, TableInfo.Column>(3);
        _columnsEventsCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventsCategories.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsEventsCategories.put("event_type_id", new TableInfo.Column("event_type_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventsCategories = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEventsCategories.add(new TableInfo.ForeignKey("event_types", "CASCADE", "NO ACTION", Arrays.asList("event_type_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEventsCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventsCategories = new TableInfo("events_categories", _columnsEventsCategories, _foreignKeysEventsCategories, _indicesEventsCategories);
        final TableInfo _existingEventsCategories = TableInfo.read(_db, "events_categories");
        if (! _infoEventsCategories.equals(_existingEventsCategories)) {
          throw new IllegalStateException("Migration didn't properly handle events_categories(au.com.welmetix.stemsone.data.cache.entities.EventCategoryData).\n"
                  + " Expected:\n" + _infoEventsCategories + "\n"
                  + " Found:\n" + _existingEventsCategories);
        }
        // Sub-categories expect category_id to reference events_categories.id.
        final HashMap<String, TableInfo.Column> _columnsEventsSubCategories = new HashMap<String, TableInfo.Column>(3);
        _columnsEventsSubCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEventsSubCategories.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsEventsSubCategories.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventsSubCategories = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEventsSubCategories.add(new TableInfo.ForeignKey("events_categories", "CASCADE", "NO ACTION", Arrays.asList("category_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEventsSubCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventsSubCategories = new TableInfo("events_sub_categories", _columnsEventsSubCategories, _foreignKeysEventsSubCategories, _indicesEventsSubCategories);
        final TableInfo _existingEventsSubCategories = TableInfo.read(_db, "events_sub_categories");
        if (! _infoEventsSubCategories.equals(_existingEventsSubCategories)) {
          throw new IllegalStateException("Migration didn't properly handle events_sub_categories(au.com.welmetix.stemsone.data.cache.entities.EventSubCategoryData).\n"
                  + " Expected:\n" + _infoEventsSubCategories + "\n"
                  + " Found:\n" + _existingEventsSubCategories);
        }
        // Besides the columns, this block expects exactly one index. A migration must recreate it
        // under the same name.
        final HashMap<String, TableInfo.Column> _columnsCustomizedEventChecklists = new HashMap<String, TableInfo.Column>(3);
        _columnsCustomizedEventChecklists.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCustomizedEventChecklists.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCustomizedEventChecklists.put("event_group_id", new TableInfo.Column("event_group_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomizedEventChecklists = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomizedEventChecklists = new HashSet<TableInfo.Index>(1);
        // Index arguments are the name, the unique flag and the indexed columns. A non-unique
        // index with this name would not match.
        _indicesCustomizedEventChecklists.add(new TableInfo.Index("index_customized_event_checklists_event_group_id", true, Arrays.asList("event_group_id")));
        final TableInfo _infoCustomizedEventChecklists = new TableInfo("customized_event_checklists", _columnsCustomizedEventChecklists, _foreignKeysCustomizedEventChecklists, _indicesCustomizedEventChecklists);
        final TableInfo _existingCustomizedEventChecklists = TableInfo.read(_db, "customized_event_checklists");
        if (! _infoCustomizedEventChecklists.equals(_existingCustomizedEventChecklists)) {
          throw new IllegalStateException("Migration didn't properly handle customized_event_checklists(au.com.welmetix.stemsone.data.cache.entities.CustomizedEventChecklistsData).\n"
                  + " Expected:\n" + _infoCustomizedEventChecklists + "\n"
                  + " Found:\n" + _existingCustomizedEventChecklists);
        }
        // The expected foreign key points at event_group_id on both sides, which relies on the
        // unique index checked just above.
        final HashMap<String, TableInfo.Column> _columnsCustomizedChecklist = new HashMap<String, TableInfo.Column>(3);
        _columnsCustomizedChecklist.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCustomizedChecklist.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCustomizedChecklist.put("event_group_id", new TableInfo.Column("event_group_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomizedChecklist = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCustomizedChecklist.add(new TableInfo.ForeignKey("customized_event_checklists", "CASCADE", "NO ACTION", Arrays.asList("event_group_id"), Arrays.asList("event_group_id")));
        final HashSet<TableInfo.Index> _indicesCustomizedChecklist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomizedChecklist = new TableInfo("customized_checklist", _columnsCustomizedChecklist, _foreignKeysCustomizedChecklist, _indicesCustomizedChecklist);
        final TableInfo _existingCustomizedChecklist = TableInfo.read(_db, "customized_checklist");
        if (! _infoCustomizedChecklist.equals(_existingCustomizedChecklist)) {
          throw new IllegalStateException("Migration didn't properly handle customized_checklist(au.com.welmetix.stemsone.data.cache.entities.CustomizedChecklistData).\n"
                  + " Expected:\n" + _infoCustomizedChecklist + "\n"
                  + " Found:\n" + _existingCustomizedChecklist);
        }
        // Question headers expect their own unique index on event_group_id, mirroring the
        // checklist headers.
        final HashMap<String, TableInfo.Column> _columnsCustomizedEventQuestions = new HashMap<String, TableInfo.Column>(3);
        _columnsCustomizedEventQuestions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCustomizedEventQuestions.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCustomizedEventQuestions.put("event_group_id", new TableInfo.Column("event_group_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomizedEventQuestions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomizedEventQuestions = new HashSet<TableInfo.Index>(1);
        // Same index shape as the checklist one, under its own name.
        _indicesCustomizedEventQuestions.add(new TableInfo.Index("index_customized_event_questions_event_group_id", true, Arrays.asList("event_group_id")));
        final TableInfo _infoCustomizedEventQuestions = new TableInfo("customized_event_questions", _columnsCustomizedEventQuestions, _foreignKeysCustomizedEventQuestions, _indicesCustomizedEventQuestions);
        final TableInfo _existingCustomizedEventQuestions = TableInfo.read(_db, "customized_event_questions");
        if (! _infoCustomizedEventQuestions.equals(_existingCustomizedEventQuestions)) {
          throw new IllegalStateException("Migration didn't properly handle customized_event_questions(au.com.welmetix.stemsone.data.cache.entities.CustomizedEventQuestionsData).\n"
                  + " Expected:\n" + _infoCustomizedEventQuestions + "\n"
                  + " Found:\n" + _existingCustomizedEventQuestions);
        }
        // Questions expect a cascading key to customized_event_questions.event_group_id.
        final HashMap<String, TableInfo.Column> _columnsCustomizedQuestions = new HashMap<String, TableInfo.Column>(3);
        _columnsCustomizedQuestions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCustomizedQuestions.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCustomizedQuestions.put("event_group_id", new TableInfo.Column("event_group_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomizedQuestions = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCustomizedQuestions.add(new TableInfo.ForeignKey("customized_event_questions", "CASCADE", "NO ACTION", Arrays.asList("event_group_id"), Arrays.asList("event_group_id")));
        final HashSet<TableInfo.Index> _indicesCustomizedQuestions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomizedQuestions = new TableInfo("customized_questions", _columnsCustomizedQuestions, _foreignKeysCustomizedQuestions, _indicesCustomizedQuestions);
        final TableInfo _existingCustomizedQuestions = TableInfo.read(_db, "customized_questions");
        if (! _infoCustomizedQuestions.equals(_existingCustomizedQuestions)) {
          throw new IllegalStateException("Migration didn't properly handle customized_questions(au.com.welmetix.stemsone.data.cache.entities.CustomizedQuestionData).\n"
                  + " Expected:\n" + _infoCustomizedQuestions + "\n"
                  + " Found:\n" + _existingCustomizedQuestions);
        }
        // Form settings expect is_shown and is_mandatory as NOT NULL integers and no keys or
        // indices.
        final HashMap<String, TableInfo.Column> _columnsCustomizedFormSettings = new HashMap<String, TableInfo.Column>(5);
        _columnsCustomizedFormSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCustomizedFormSettings.put("field_name", new TableInfo.Column("field_name", "TEXT", false, 0));
        _columnsCustomizedFormSettings.put("is_shown", new TableInfo.Column("is_shown", "INTEGER", true, 0));
        _columnsCustomizedFormSettings.put("is_mandatory", new TableInfo.Column("is_mandatory", "INTEGER", true, 0));
        _columnsCustomizedFormSettings.put("event_group_id", new TableInfo.Column("event_group_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomizedFormSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomizedFormSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomizedFormSettings = new TableInfo("customized_form_settings", _columnsCustomizedFormSettings, _foreignKeysCustomizedFormSettings, _indicesCustomizedFormSettings);
        final TableInfo _existingCustomizedFormSettings = TableInfo.read(_db, "customized_form_settings");
        if (! _infoCustomizedFormSettings.equals(_existingCustomizedFormSettings)) {
          throw new IllegalStateException("Migration didn't properly handle customized_form_settings(au.com.welmetix.stemsone.data.cache.entities.CustomizedEventFormSettingsData).\n"
                  + " Expected:\n" + _infoCustomizedFormSettings + "\n"
                  + " Found:\n" + _existingCustomizedFormSettings);
        }
        // The expected column name even_group_id must match the live table exactly.
        final HashMap<String, TableInfo.Column> _columnsFieldSettings = new HashMap<String, TableInfo.Column>(8);
        _columnsFieldSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFieldSettings.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsFieldSettings.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsFieldSettings.put("even_group_id", new TableInfo.Column("even_group_id", "INTEGER", true, 0));
        _columnsFieldSettings.put("is_mandatory", new TableInfo.Column("is_mandatory", "INTEGER", true, 0));
        _columnsFieldSettings.put("is_enable", new TableInfo.Column("is_enable", "INTEGER", true, 0));
        _columnsFieldSettings.put("area", new TableInfo.Column("area", "TEXT", false, 0));
        _columnsFieldSettings.put("is_dynamic_name", new TableInfo.Column("is_dynamic_name", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFieldSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFieldSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFieldSettings = new TableInfo("field_settings", _columnsFieldSettings, _foreignKeysFieldSettings, _indicesFieldSettings);
        final TableInfo _existingFieldSettings = TableInfo.read(_db, "field_settings");
        if (! _infoFieldSettings.equals(_existingFieldSettings)) {
          throw new IllegalStateException("Migration didn't properly handle field_settings(au.com.welmetix.stemsone.data.cache.entities.FieldSettingsData).\n"
                  + " Expected:\n" + _infoFieldSettings + "\n"
                  + " Found:\n" + _existingFieldSettings);
        }
        // Only iid carries a primary key position. id is expected as NOT NULL but with position 0.
        final HashMap<String, TableInfo.Column> _columnsRiskMatrix = new HashMap<String, TableInfo.Column>(8);
        _columnsRiskMatrix.put("iid", new TableInfo.Column("iid", "INTEGER", true, 1));
        _columnsRiskMatrix.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsRiskMatrix.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsRiskMatrix.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsRiskMatrix.put("risk_score_formula", new TableInfo.Column("risk_score_formula", "TEXT", false, 0));
        _columnsRiskMatrix.put("gauge_formula", new TableInfo.Column("gauge_formula", "TEXT", false, 0));
        _columnsRiskMatrix.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsRiskMatrix.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRiskMatrix = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRiskMatrix = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRiskMatrix = new TableInfo("risk_matrix", _columnsRiskMatrix, _foreignKeysRiskMatrix, _indicesRiskMatrix);
        final TableInfo _existingRiskMatrix = TableInfo.read(_db, "risk_matrix");
        if (! _infoRiskMatrix.equals(_existingRiskMatrix)) {
          throw new IllegalStateException("Migration didn't properly handle risk_matrix(au.com.welmetix.stemsone.data.cache.entities.RiskMatrixData).\n"
                  + " Expected:\n" + _infoRiskMatrix + "\n"
                  + " Found:\n" + _existingRiskMatrix);
        }
        // Most risk column fields are expected nullable. Only iid, id, company_id and user_id are
        // NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsRiskColumns = new HashMap<String, TableInfo.Column>(10);
        _columnsRiskColumns.put("iid", new TableInfo.Column("iid", "INTEGER", true, 1));
        _columnsRiskColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsRiskColumns.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0));
        _columnsRiskColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsRiskColumns.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsRiskColumns.put("position", new TableInfo.Column("position", "INTEGER", false, 0));
        _columnsRiskColumns.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsRiskColumns.put("is_active", new TableInfo.Column("is_active", "INTEGER", false, 0));
        _columnsRiskColumns.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsRiskColumns.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRiskColumns = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRiskColumns = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRiskColumns = new TableInfo("risk_columns", _columnsRiskColumns, _foreignKeysRiskColumns, _indicesRiskColumns);
        final TableInfo _existingRiskColumns = TableInfo.read(_db, "risk_columns");
        if (! _infoRiskColumns.equals(_existingRiskColumns)) {
          throw new IllegalStateException("Migration didn't properly handle risk_columns(au.com.welmetix.stemsone.data.cache.entities.RiskColumnData).\n"
                  + " Expected:\n" + _infoRiskColumns + "\n"
                  + " Found:\n" + _existingRiskColumns);
        }
        // Column groups expect number_of_columns and position as nullable integers.
        final HashMap<String, TableInfo.Column> _columnsRiskColumnGroups = new HashMap<String, TableInfo.Column>(10);
        _columnsRiskColumnGroups.put("iid", new TableInfo.Column("iid", "INTEGER", true, 1));
        _columnsRiskColumnGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsRiskColumnGroups.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsRiskColumnGroups.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsRiskColumnGroups.put("number_of_columns", new TableInfo.Column("number_of_columns", "INTEGER", false, 0));
        _columnsRiskColumnGroups.put("position", new TableInfo.Column("position", "INTEGER", false, 0));
        _columnsRiskColumnGroups.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsRiskColumnGroups.put("is_active", new TableInfo.Column("is_active", "INTEGER", false, 0));
        _columnsRiskColumnGroups.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsRiskColumnGroups.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRiskColumnGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRiskColumnGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRiskColumnGroups = new TableInfo("risk_column_groups", _columnsRiskColumnGroups, _foreignKeysRiskColumnGroups, _indicesRiskColumnGroups);
        final TableInfo _existingRiskColumnGroups = TableInfo.read(_db, "risk_column_groups");
        if (! _infoRiskColumnGroups.equals(_existingRiskColumnGroups)) {
          throw new IllegalStateException("Migration didn't properly handle risk_column_groups(au.com.welmetix.stemsone.data.cache.entities.RiskColumnGroupsData).\n"
                  + " Expected:\n" + _infoRiskColumnGroups + "\n"
                  + " Found:\n" + _existingRiskColumnGroups);
        }
        // Rows are checked with the same ten-column layout as risk_columns.
        final HashMap<String, TableInfo.Column> _columnsRiskRows = new HashMap<String, TableInfo.Column>(10);
        _columnsRiskRows.put("iid", new TableInfo.Column("iid", "INTEGER", true, 1));
        _columnsRiskRows.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsRiskRows.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0));
        _columnsRiskRows.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsRiskRows.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsRiskRows.put("position", new TableInfo.Column("position", "INTEGER", false, 0));
        _columnsRiskRows.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsRiskRows.put("is_active", new TableInfo.Column("is_active", "INTEGER", false, 0));
        _columnsRiskRows.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsRiskRows.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRiskRows = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRiskRows = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRiskRows = new TableInfo("risk_rows", _columnsRiskRows, _foreignKeysRiskRows, _indicesRiskRows);
        final TableInfo _existingRiskRows = TableInfo.read(_db, "risk_rows");
        if (! _infoRiskRows.equals(_existingRiskRows)) {
          throw new IllegalStateException("Migration didn't properly handle risk_rows(au.com.welmetix.stemsone.data.cache.entities.RiskRowData).\n"
                  + " Expected:\n" + _infoRiskRows + "\n"
                  + " Found:\n" + _existingRiskRows);
        }
        // Row groups are checked with the same layout as column groups.
        final HashMap<String, TableInfo.Column> _columnsRiskRowGroups = new HashMap<String, TableInfo.Column>(10);
        _columnsRiskRowGroups.put("iid", new TableInfo.Column("iid", "INTEGER", true, 1));
        _columnsRiskRowGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsRiskRowGroups.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsRiskRowGroups.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsRiskRowGroups.put("number_of_columns", new TableInfo.Column("number_of_columns", "INTEGER", false, 0));
        _columnsRiskRowGroups.put("position", new TableInfo.Column("position", "INTEGER", false, 0));
        _columnsRiskRowGroups.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        _columnsRiskRowGroups.put("is_active", new TableInfo.Column("is_active", "INTEGER", false, 0));
        _columnsRiskRowGroups.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsRiskRowGroups.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRiskRowGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRiskRowGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRiskRowGroups = new TableInfo("risk_row_groups", _columnsRiskRowGroups, _foreignKeysRiskRowGroups, _indicesRiskRowGroups);
        final TableInfo _existingRiskRowGroups = TableInfo.read(_db, "risk_row_groups");
        if (! _infoRiskRowGroups.equals(_existingRiskRowGroups)) {
          throw new IllegalStateException("Migration didn't properly handle risk_row_groups(au.com.welmetix.stemsone.data.cache.entities.RiskRowGroupsData).\n"
                  + " Expected:\n" + _infoRiskRowGroups + "\n"
                  + " Found:\n" + _existingRiskRowGroups);
        }
        // Scores expect every link column nullable and only the owner columns NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsRiskScores = new HashMap<String, TableInfo.Column>(11);
        _columnsRiskScores.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRiskScores.put("row_id", new TableInfo.Column("row_id", "INTEGER", false, 0));
        _columnsRiskScores.put("risk_level", new TableInfo.Column("risk_level", "TEXT", false, 0));
        _columnsRiskScores.put("level_id", new TableInfo.Column("level_id", "INTEGER", false, 0));
        _columnsRiskScores.put("cell_value", new TableInfo.Column("cell_value", "TEXT", false, 0));
        _columnsRiskScores.put("cell_text", new TableInfo.Column("cell_text", "TEXT", false, 0));
        _columnsRiskScores.put("risk_score_id", new TableInfo.Column("risk_score_id", "INTEGER", false, 0));
        _columnsRiskScores.put("cell_id", new TableInfo.Column("cell_id", "INTEGER", false, 0));
        _columnsRiskScores.put("column_id", new TableInfo.Column("column_id", "INTEGER", false, 0));
        _columnsRiskScores.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsRiskScores.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRiskScores = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRiskScores = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRiskScores = new TableInfo("risk_scores", _columnsRiskScores, _foreignKeysRiskScores, _indicesRiskScores);
        final TableInfo _existingRiskScores = TableInfo.read(_db, "risk_scores");
        if (! _infoRiskScores.equals(_existingRiskScores)) {
          throw new IllegalStateException("Migration didn't properly handle risk_scores(au.com.welmetix.stemsone.data.cache.entities.RiskScoreData).\n"
                  + " Expected:\n" + _infoRiskScores + "\n"
                  + " Found:\n" + _existingRiskScores);
        }
        // The filtered org table expects TEXT NOT NULL for org_structure_id, name and type_name,
        // and a nullable parent_id.
        final HashMap<String, TableInfo.Column> _columnsOrgStructuresFiltered = new HashMap<String, TableInfo.Column>(8);
        _columnsOrgStructuresFiltered.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsOrgStructuresFiltered.put("org_structure_id", new TableInfo.Column("org_structure_id", "TEXT", true, 0));
        _columnsOrgStructuresFiltered.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsOrgStructuresFiltered.put("type_name", new TableInfo.Column("type_name", "TEXT", true, 0));
        _columnsOrgStructuresFiltered.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0));
        _columnsOrgStructuresFiltered.put("selectable", new TableInfo.Column("selectable", "INTEGER", true, 0));
        _columnsOrgStructuresFiltered.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsOrgStructuresFiltered.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrgStructuresFiltered = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrgStructuresFiltered = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrgStructuresFiltered = new TableInfo("org_structures_filtered", _columnsOrgStructuresFiltered, _foreignKeysOrgStructuresFiltered, _indicesOrgStructuresFiltered);
        final TableInfo _existingOrgStructuresFiltered = TableInfo.read(_db, "org_structures_filtered");
        if (! _infoOrgStructuresFiltered.equals(_existingOrgStructuresFiltered)) {
          throw new IllegalStateException("Migration didn't properly handle org_structures_filtered(au.com.welmetix.stemsone.data.cache.entities.OrgStructureFilteredData).\n"
                  + " Expected:\n" + _infoOrgStructuresFiltered + "\n"
                  + " Found:\n" + _existingOrgStructuresFiltered);
        }
        // Involvement type lookup expects a nullable involvement_type_name.
        final HashMap<String, TableInfo.Column> _columnsPersonInvolvementTypes = new HashMap<String, TableInfo.Column>(2);
        _columnsPersonInvolvementTypes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPersonInvolvementTypes.put("involvement_type_name", new TableInfo.Column("involvement_type_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonInvolvementTypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonInvolvementTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonInvolvementTypes = new TableInfo("person_involvement_types", _columnsPersonInvolvementTypes, _foreignKeysPersonInvolvementTypes, _indicesPersonInvolvementTypes);
        final TableInfo _existingPersonInvolvementTypes = TableInfo.read(_db, "person_involvement_types");
        if (! _infoPersonInvolvementTypes.equals(_existingPersonInvolvementTypes)) {
          throw new IllegalStateException("Migration didn't properly handle person_involvement_types(au.com.welmetix.stemsone.data.cache.entities.PersonInvolvementTypesData).\n"
                  + " Expected:\n" + _infoPersonInvolvementTypes + "\n"
                  + " Found:\n" + _existingPersonInvolvementTypes);
        }
        // persons_involved expects 13 columns and a cascading key to event_details.id.
        final HashMap<String, TableInfo.Column> _columnsPersonsInvolved = new HashMap<String, TableInfo.Column>(13);
        _columnsPersonsInvolved.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPersonsInvolved.put("person_id", new TableInfo.Column("person_id", "TEXT", false, 0));
        _columnsPersonsInvolved.put("surname", new TableInfo.Column("surname", "TEXT", false, 0));
        _columnsPersonsInvolved.put("given_name", new TableInfo.Column("given_name", "TEXT", false, 0));
        _columnsPersonsInvolved.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        _columnsPersonsInvolved.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsPersonsInvolved.put("event_details_id", new TableInfo.Column("event_details_id", "INTEGER", true, 0));
        _columnsPersonsInvolved.put("server_event_details_id", new TableInfo.Column("server_event_details_id", "INTEGER", true, 0));
        _columnsPersonsInvolved.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsPersonsInvolved.put("person_type", new TableInfo.Column("person_type", "TEXT", false, 0));
        _columnsPersonsInvolved.put("involvement_type_id", new TableInfo.Column("involvement_type_id", "INTEGER", true, 0));
        _columnsPersonsInvolved.put("involvement_type", new TableInfo.Column("involvement_type", "TEXT", false, 0));
        _columnsPersonsInvolved.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonsInvolved = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPersonsInvolved.add(new TableInfo.ForeignKey("event_details", "CASCADE", "NO ACTION", Arrays.asList("event_details_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPersonsInvolved = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersonsInvolved = new TableInfo("persons_involved", _columnsPersonsInvolved, _foreignKeysPersonsInvolved, _indicesPersonsInvolved);
        final TableInfo _existingPersonsInvolved = TableInfo.read(_db, "persons_involved");
        if (! _infoPersonsInvolved.equals(_existingPersonsInvolved)) {
          throw new IllegalStateException("Migration didn't properly handle persons_involved(au.com.welmetix.stemsone.data.cache.entities.PersonInvolvedData).\n"
                  + " Expected:\n" + _infoPersonsInvolved + "\n"
                  + " Found:\n" + _existingPersonsInvolved);
        }
        // news_attachments expects server_id as nullable TEXT and a cascading key on news_id.
        final HashMap<String, TableInfo.Column> _columnsNewsAttachments = new HashMap<String, TableInfo.Column>(5);
        _columnsNewsAttachments.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNewsAttachments.put("news_id", new TableInfo.Column("news_id", "INTEGER", true, 0));
        _columnsNewsAttachments.put("news_server_id", new TableInfo.Column("news_server_id", "INTEGER", true, 0));
        _columnsNewsAttachments.put("server_id", new TableInfo.Column("server_id", "TEXT", false, 0));
        _columnsNewsAttachments.put("attachment_file_name", new TableInfo.Column("attachment_file_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsAttachments = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNewsAttachments.add(new TableInfo.ForeignKey("news", "CASCADE", "NO ACTION", Arrays.asList("news_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNewsAttachments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsAttachments = new TableInfo("news_attachments", _columnsNewsAttachments, _foreignKeysNewsAttachments, _indicesNewsAttachments);
        final TableInfo _existingNewsAttachments = TableInfo.read(_db, "news_attachments");
        if (! _infoNewsAttachments.equals(_existingNewsAttachments)) {
          throw new IllegalStateException("Migration didn't properly handle news_attachments(au.com.welmetix.stemsone.data.cache.entities.NewsAttachmentData).\n"
                  + " Expected:\n" + _infoNewsAttachments + "\n"
                  + " Found:\n" + _existingNewsAttachments);
        }
        // actions expects 25 columns and no foreign keys. is_archived, user_id and company_id are
        // NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsActions = new HashMap<String, TableInfo.Column>(25);
        _columnsActions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActions.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsActions.put("origin_created_from", new TableInfo.Column("origin_created_from", "TEXT", false, 0));
        _columnsActions.put("origin_reference_id", new TableInfo.Column("origin_reference_id", "INTEGER", true, 0));
        _columnsActions.put("date_raised", new TableInfo.Column("date_raised", "TEXT", false, 0));
        _columnsActions.put("raised_by_id", new TableInfo.Column("raised_by_id", "INTEGER", true, 0));
        _columnsActions.put("raised_by_name", new TableInfo.Column("raised_by_name", "TEXT", false, 0));
        _columnsActions.put("raised_against_id", new TableInfo.Column("raised_against_id", "INTEGER", true, 0));
        _columnsActions.put("raised_against_name", new TableInfo.Column("raised_against_name", "TEXT", false, 0));
        _columnsActions.put("cc_id", new TableInfo.Column("cc_id", "INTEGER", true, 0));
        _columnsActions.put("cc_name", new TableInfo.Column("cc_name", "TEXT", false, 0));
        _columnsActions.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsActions.put("due_date", new TableInfo.Column("due_date", "TEXT", false, 0));
        _columnsActions.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsActions.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0));
        _columnsActions.put("type_name", new TableInfo.Column("type_name", "TEXT", false, 0));
        _columnsActions.put("priority_id", new TableInfo.Column("priority_id", "INTEGER", true, 0));
        _columnsActions.put("priority_name", new TableInfo.Column("priority_name", "TEXT", false, 0));
        _columnsActions.put("org_id", new TableInfo.Column("org_id", "TEXT", false, 0));
        _columnsActions.put("org_name", new TableInfo.Column("org_name", "TEXT", false, 0));
        _columnsActions.put("date_closed", new TableInfo.Column("date_closed", "TEXT", false, 0));
        _columnsActions.put("closed_comment", new TableInfo.Column("closed_comment", "TEXT", false, 0));
        _columnsActions.put("is_archived", new TableInfo.Column("is_archived", "INTEGER", true, 0));
        _columnsActions.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsActions.put("company_id", new TableInfo.Column("company_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActions = new TableInfo("actions", _columnsActions, _foreignKeysActions, _indicesActions);
        final TableInfo _existingActions = TableInfo.read(_db, "actions");
        if (! _infoActions.equals(_existingActions)) {
          throw new IllegalStateException("Migration didn't properly handle actions(au.com.welmetix.stemsone.data.cache.entities.ActionsData).\n"
                  + " Expected:\n" + _infoActions + "\n"
                  + " Found:\n" + _existingActions);
        }
        // Suggested changes expect the cascading key from action_id to actions.id.
        final HashMap<String, TableInfo.Column> _columnsActionSuggestedChanges = new HashMap<String, TableInfo.Column>(6);
        _columnsActionSuggestedChanges.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActionSuggestedChanges.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsActionSuggestedChanges.put("action_id", new TableInfo.Column("action_id", "INTEGER", true, 0));
        _columnsActionSuggestedChanges.put("server_action_id", new TableInfo.Column("server_action_id", "INTEGER", true, 0));
        _columnsActionSuggestedChanges.put("field_name", new TableInfo.Column("field_name", "TEXT", false, 0));
        _columnsActionSuggestedChanges.put("suggested_value", new TableInfo.Column("suggested_value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActionSuggestedChanges = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysActionSuggestedChanges.add(new TableInfo.ForeignKey("actions", "CASCADE", "NO ACTION", Arrays.asList("action_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesActionSuggestedChanges = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActionSuggestedChanges = new TableInfo("action_suggested_changes", _columnsActionSuggestedChanges, _foreignKeysActionSuggestedChanges, _indicesActionSuggestedChanges);
        final TableInfo _existingActionSuggestedChanges = TableInfo.read(_db, "action_suggested_changes");
        if (! _infoActionSuggestedChanges.equals(_existingActionSuggestedChanges)) {
          throw new IllegalStateException("Migration didn't properly handle action_suggested_changes(au.com.welmetix.stemsone.data.cache.entities.ActionSuggestedChangesData).\n"
                  + " Expected:\n" + _infoActionSuggestedChanges + "\n"
                  + " Found:\n" + _existingActionSuggestedChanges);
        }
        // Documents expect the same key layout, with all descriptive fields nullable.
        final HashMap<String, TableInfo.Column> _columnsActionDocuments = new HashMap<String, TableInfo.Column>(8);
        _columnsActionDocuments.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActionDocuments.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsActionDocuments.put("action_id", new TableInfo.Column("action_id", "INTEGER", true, 0));
        _columnsActionDocuments.put("server_action_id", new TableInfo.Column("server_action_id", "INTEGER", true, 0));
        _columnsActionDocuments.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsActionDocuments.put("extension", new TableInfo.Column("extension", "TEXT", false, 0));
        _columnsActionDocuments.put("date_uploaded", new TableInfo.Column("date_uploaded", "TEXT", false, 0));
        _columnsActionDocuments.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActionDocuments = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysActionDocuments.add(new TableInfo.ForeignKey("actions", "CASCADE", "NO ACTION", Arrays.asList("action_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesActionDocuments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActionDocuments = new TableInfo("action_documents", _columnsActionDocuments, _foreignKeysActionDocuments, _indicesActionDocuments);
        final TableInfo _existingActionDocuments = TableInfo.read(_db, "action_documents");
        if (! _infoActionDocuments.equals(_existingActionDocuments)) {
          throw new IllegalStateException("Migration didn't properly handle action_documents(au.com.welmetix.stemsone.data.cache.entities.ActionDocumentsData).\n"
                  + " Expected:\n" + _infoActionDocuments + "\n"
                  + " Found:\n" + _existingActionDocuments);
        }
        // Communications expect the same key layout, with read_date nullable.
        final HashMap<String, TableInfo.Column> _columnsActionCommunications = new HashMap<String, TableInfo.Column>(8);
        _columnsActionCommunications.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActionCommunications.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsActionCommunications.put("action_id", new TableInfo.Column("action_id", "INTEGER", true, 0));
        _columnsActionCommunications.put("server_action_id", new TableInfo.Column("server_action_id", "INTEGER", true, 0));
        _columnsActionCommunications.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsActionCommunications.put("from_user", new TableInfo.Column("from_user", "TEXT", false, 0));
        _columnsActionCommunications.put("date_added", new TableInfo.Column("date_added", "TEXT", false, 0));
        _columnsActionCommunications.put("read_date", new TableInfo.Column("read_date", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActionCommunications = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysActionCommunications.add(new TableInfo.ForeignKey("actions", "CASCADE", "NO ACTION", Arrays.asList("action_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesActionCommunications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActionCommunications = new TableInfo("action_communications", _columnsActionCommunications, _foreignKeysActionCommunications, _indicesActionCommunications);
        final TableInfo _existingActionCommunications = TableInfo.read(_db, "action_communications");
        if (! _infoActionCommunications.equals(_existingActionCommunications)) {
          throw new IllegalStateException("Migration didn't properly handle action_communications(au.com.welmetix.stemsone.data.cache.entities.ActionCommunicationsData).\n"
                  + " Expected:\n" + _infoActionCommunications + "\n"
                  + " Found:\n" + _existingActionCommunications);
        }
        // The last block expects the logs' cascading key to actions. If it passes, every table
        // matched and the upgrade completes without throwing.
        final HashMap<String, TableInfo.Column> _columnsActionLogs = new HashMap<String, TableInfo.Column>(11);
        _columnsActionLogs.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsActionLogs.put("action_id", new TableInfo.Column("action_id", "INTEGER", true, 0));
        _columnsActionLogs.put("server_action_id", new TableInfo.Column("server_action_id", "INTEGER", true, 0));
        _columnsActionLogs.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsActionLogs.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsActionLogs.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsActionLogs.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        _columnsActionLogs.put("user_replied_by_id", new TableInfo.Column("user_replied_by_id", "INTEGER", true, 0));
        _columnsActionLogs.put("user_replied_by_name", new TableInfo.Column("user_replied_by_name", "TEXT", false, 0));
        _columnsActionLogs.put("user_to_reply_id", new TableInfo.Column("user_to_reply_id", "INTEGER", true, 0));
        _columnsActionLogs.put("user_to_reply_name", new TableInfo.Column("user_to_reply_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActionLogs = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysActionLogs.add(new TableInfo.ForeignKey("actions", "CASCADE", "NO ACTION", Arrays.asList("action_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesActionLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActionLogs = new TableInfo("action_logs", _columnsActionLogs, _foreignKeysActionLogs, _indicesActionLogs);
        final TableInfo _existingActionLogs = TableInfo.read(_db, "action_logs");
        if (! _infoActionLogs.equals(_existingActionLogs)) {
          throw new IllegalStateException("Migration didn't properly handle action_logs(au.com.welmetix.stemsone.data.cache.entities.ActionLogData).\n"
                  + " Expected:\n" + _infoActionLogs + "\n"
                  + " Found:\n" + _existingActionLogs);
        }
      }
    }, "fc0682d378ca8f73b80f44c600197353", "654b23c7c28ecd6cb62647a45e6a7f75");
    // The name comes from the builder. A null name makes the open helper use an in-memory
    // database, which loses its data when closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied through the configuration creates the actual helper, and the callback
    // above decides how its file is created, upgraded and opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that maps writes to table names, so observed queries rerun when their
  // tables change.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables are needed because the schema declares no FTS tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // No views are declared, so no view needs mapping onto its underlying tables.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The list must use the exact table names from createAllTables. A new table left out here
    // would never notify observers of its writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "hazard_actions","hazards","hazard_photos","hazard_sub_types","hazard_type_counts","hazard_types","news","org_structures","safety_summary","frequency_rates","users","events","event_details","event_actions","event_photos","environment_amounts","body_parts","nature_of_injury","injury_mechanism","agency_of_injury","treatment_type","amount_type","assets","events_record_groups","events_group_data","events_group_categories","event_types","events_categories","events_sub_categories","customized_event_checklists","customized_checklist","customized_event_questions","customized_questions","customized_form_settings","field_settings","risk_matrix","risk_columns","risk_column_groups","risk_rows","risk_row_groups","risk_scores","org_structures_filtered","person_involvement_types","persons_involved","news_attachments","actions","action_suggested_changes","action_documents","action_communications","action_logs");
  }

  // Deletes every row from all fifty tables inside one transaction and then compacts the file. It
  // must be called off the main thread.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which can trigger creation or
    // migration first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // API 21 and later can defer foreign-key checks inside a transaction. Older versions instead
    // turn enforcement off around the whole wipe.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // The transaction is started through the database object, not the raw connection, so Room's
      // own transaction handling wraps the deletes.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Tables are emptied in creation order. With keys on, a parent delete also cascades. For
      // example, emptying events removes event_details, which removes environment_amounts and
      // persons_involved, so their later deletes find no rows. Every table ends empty, so no
      // deferred check fails at commit.
      _db.execSQL("DELETE FROM `hazard_actions`");
      _db.execSQL("DELETE FROM `hazards`");
      _db.execSQL("DELETE FROM `hazard_photos`");
      _db.execSQL("DELETE FROM `hazard_sub_types`");
      _db.execSQL("DELETE FROM `hazard_type_counts`");
      _db.execSQL("DELETE FROM `hazard_types`");
      _db.execSQL("DELETE FROM `news`");
      _db.execSQL("DELETE FROM `org_structures`");
      _db.execSQL("DELETE FROM `safety_summary`");
      _db.execSQL("DELETE FROM `frequency_rates`");
      _db.execSQL("DELETE FROM `users`");
      // Emptying events here cascades through event_details, event_actions and event_photos before
      // their own delete statements run.
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `event_details`");
      _db.execSQL("DELETE FROM `event_actions`");
      _db.execSQL("DELETE FROM `event_photos`");
      _db.execSQL("DELETE FROM `environment_amounts`");
      _db.execSQL("DELETE FROM `body_parts`");
      _db.execSQL("DELETE FROM `nature_of_injury`");
      _db.execSQL("DELETE FROM `injury_mechanism`");
      _db.execSQL("DELETE FROM `agency_of_injury`");
      _db.execSQL("DELETE FROM `treatment_type`");
      _db.execSQL("DELETE FROM `amount_type`");
      _db.execSQL("DELETE FROM `assets`");
      _db.execSQL("DELETE FROM `events_record_groups`");
      _db.execSQL("DELETE FROM `events_group_data`");
      _db.execSQL("DELETE FROM `events_group_categories`");
      _db.execSQL("DELETE FROM `event_types`");
      _db.execSQL("DELETE FROM `events_categories`");
      _db.execSQL("DELETE FROM `events_sub_categories`");
      _db.execSQL("DELETE FROM `customized_event_checklists`");
      _db.execSQL("DELETE FROM `customized_checklist`");
      _db.execSQL("DELETE FROM `customized_event_questions`");
      _db.execSQL("DELETE FROM `customized_questions`");
      _db.execSQL("DELETE FROM `customized_form_settings`");
      _db.execSQL("DELETE FROM `field_settings`");
      _db.execSQL("DELETE FROM `risk_matrix`");
      _db.execSQL("DELETE FROM `risk_columns`");
      _db.execSQL("DELETE FROM `risk_column_groups`");
      _db.execSQL("DELETE FROM `risk_rows`");
      _db.execSQL("DELETE FROM `risk_row_groups`");
      _db.execSQL("DELETE FROM `risk_scores`");
      _db.execSQL("DELETE FROM `org_structures_filtered`");
      _db.execSQL("DELETE FROM `person_involvement_types`");
      _db.execSQL("DELETE FROM `persons_involved`");
      _db.execSQL("DELETE FROM `news_attachments`");
      // Emptying actions cascades to its four child tables. The four deletes that follow then have
      // nothing left to remove.
      _db.execSQL("DELETE FROM `actions`");
      _db.execSQL("DELETE FROM `action_suggested_changes`");
      _db.execSQL("DELETE FROM `action_documents`");
      _db.execSQL("DELETE FROM `action_communications`");
      _db.execSQL("DELETE FROM `action_logs`");
      // Without this mark, endTransaction would roll back and every row would remain.
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete throws. It commits when the transaction was marked successful and
      // rolls back otherwise.
      super.endTransaction();
      // Restores foreign-key enforcement, which was switched off above on older versions only.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When the caller had an outer transaction open,
      // the compaction is skipped instead of throwing.
      if (!_db.inTransaction()) {
        // Rebuilds the file to give back the pages freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the single hazard DAO using double-checked locking. If two threads call at once while
  // the field is null, both reach the lock, the first builds the DAO, and the second finds it set
  // and returns the same object.
  @Override
  public HazardDao getHazardDao() {
    // The fast path needs no lock once the field is set, which is why the field is volatile.
    if (_hazardDao != null) {
      return _hazardDao;
    } else {
      // The lock is this database instance, shared by all seven getters, so building one DAO
      // briefly blocks the others.
      synchronized(this) {
        // The second check, inside the lock, keeps a thread that waited on the lock from building
        // a second DAO.
        if(_hazardDao == null) {
          // Each DAO receives this database, so its queries run through the same open helper and
          // transactions.
          _hazardDao = new HazardDao_Impl(this);
        }
        return _hazardDao;
      }
    }
  }

  // Provides the news DAO with the same lazy, single-instance scheme as getHazardDao.
  @Override
  public NewsDao getNewsDao() {
    if (_newsDao != null) {
      return _newsDao;
    } else {
      // Only the first caller that finds the field null pays for creation. Later calls return from
      // the unlocked check above.
      synchronized(this) {
        if(_newsDao == null) {
          _newsDao = new NewsDao_Impl(this);
        }
        return _newsDao;
      }
    }
  }

  // Provides the org-structure DAO lazily and returns the same instance on every call.
  @Override
  public OrgStructureDao getOrgStructureDao() {
    if (_orgStructureDao != null) {
      return _orgStructureDao;
    } else {
      synchronized(this) {
        if(_orgStructureDao == null) {
          _orgStructureDao = new OrgStructureDao_Impl(this);
        }
        return _orgStructureDao;
      }
    }
  }

  // Provides the reports DAO. The second check inside the lock stops concurrent first calls from
  // creating two copies.
  @Override
  public ReportsDao getReportsDao() {
    if (_reportsDao != null) {
      return _reportsDao;
    } else {
      synchronized(this) {
        if(_reportsDao == null) {
          _reportsDao = new ReportsDao_Impl(this);
        }
        return _reportsDao;
      }
    }
  }

  // Provides the users DAO through the shared instance lock.
  @Override
  public UsersDao getUsersDao() {
    if (_usersDao != null) {
      return _usersDao;
    } else {
      synchronized(this) {
        if(_usersDao == null) {
          _usersDao = new UsersDao_Impl(this);
        }
        return _usersDao;
      }
    }
  }

  // Returns the events DAO stored in _eventsDao. It is built on first call and reused afterwards.
  @Override
  public EventsDao getEventDao() {
    if (_eventsDao != null) {
      return _eventsDao;
    } else {
      synchronized(this) {
        if(_eventsDao == null) {
          _eventsDao = new EventsDao_Impl(this);
        }
        return _eventsDao;
      }
    }
  }

  // Returns the actions DAO, created at most once per database instance by the check inside the
  // lock.
  @Override
  public ActionsDao getActionDao() {
    if (_actionsDao != null) {
      return _actionsDao;
    } else {
      synchronized(this) {
        if(_actionsDao == null) {
          _actionsDao = new ActionsDao_Impl(this);
        }
        return _actionsDao;
      }
    }
  }
}
