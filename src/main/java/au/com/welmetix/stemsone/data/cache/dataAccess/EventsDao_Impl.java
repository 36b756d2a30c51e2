/*
 * Maps every EventsDao call to SQL on one RoomDatabase. The constructor prepares an insertion
 * adapter per insertable entity, update adapters for the editable ones, and one shared statement
 * per fixed delete or update. Write methods wrap their adapter or statement in a callable that
 * runs only when subscribed: begin a transaction, execute, mark success, end. So an exception
 * rolls the whole call back and reaches the subscriber. Read methods bind their arguments once
 * when called, then on each run build new entities column by column from the cursor.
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

import au.com.welmetix.stemsone.data.cache.Converters;
import au.com.welmetix.stemsone.data.cache.entities.AgencyOfInjuryData;
import au.com.welmetix.stemsone.data.cache.entities.AmountTypeData;
import au.com.welmetix.stemsone.data.cache.entities.AssetData;
import au.com.welmetix.stemsone.data.cache.entities.BodyPartData;
import au.com.welmetix.stemsone.data.cache.entities.CustomizedChecklistData;
import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventChecklistsData;
import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventFormSettingsData;
import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventQuestionsData;
import au.com.welmetix.stemsone.data.cache.entities.CustomizedQuestionData;
import au.com.welmetix.stemsone.data.cache.entities.EnvironmentAmountData;
import au.com.welmetix.stemsone.data.cache.entities.EventActionData;
import au.com.welmetix.stemsone.data.cache.entities.EventCategoryData;
import au.com.welmetix.stemsone.data.cache.entities.EventData;
import au.com.welmetix.stemsone.data.cache.entities.EventDetailsData;
import au.com.welmetix.stemsone.data.cache.entities.EventGroupData;
import au.com.welmetix.stemsone.data.cache.entities.EventGroupTypesCategoriesData;
import au.com.welmetix.stemsone.data.cache.entities.EventPhotoData;
import au.com.welmetix.stemsone.data.cache.entities.EventRecordsData;
import au.com.welmetix.stemsone.data.cache.entities.EventSubCategoryData;
import au.com.welmetix.stemsone.data.cache.entities.EventTypeData;
import au.com.welmetix.stemsone.data.cache.entities.FieldSettingsData;
import au.com.welmetix.stemsone.data.cache.entities.InjuryMechanismData;
import au.com.welmetix.stemsone.data.cache.entities.NatureOfInjuryData;
import au.com.welmetix.stemsone.data.cache.entities.PersonInvolvedData;
import au.com.welmetix.stemsone.data.cache.entities.PersonInvolvementTypesData;
import au.com.welmetix.stemsone.data.cache.entities.TreatmentTypeData;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style implementation of EventsDao over the events tables (events, event_details,
 * event_actions, event_photos, environment_amounts, persons_involved) and the event lookup tables.
 * Every write runs in its own transaction; every read is a Flowable that runs again when its table
 * changes, or a one-shot Maybe. The id lists of event_details go through Converters.
 */
@SuppressWarnings("unchecked")
public final class EventsDao_Impl implements EventsDao {
  /**
   * The database that every adapter, shared statement and query below is built on. Each write
   * method begins and ends its transaction here, and each Flowable watches its tables through this
   * database's invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Each insertion adapter pairs one INSERT text with a bind method. One compiled statement is
   * reused for a call, and each entity in the call is bound and executed on it in turn.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEventData;

  private final EntityInsertionAdapter __insertionAdapterOfCustomizedEventFormSettingsData;

  private final EntityInsertionAdapter __insertionAdapterOfEventDetailsData;

  private final EntityInsertionAdapter __insertionAdapterOfFieldSettingsData;

  private final EntityInsertionAdapter __insertionAdapterOfBodyPartData;

  private final EntityInsertionAdapter __insertionAdapterOfNatureOfInjuryData;

  private final EntityInsertionAdapter __insertionAdapterOfAgencyOfInjuryData;

  private final EntityInsertionAdapter __insertionAdapterOfCustomizedEventChecklistsData;

  private final EntityInsertionAdapter __insertionAdapterOfCustomizedChecklistData;

  private final EntityInsertionAdapter __insertionAdapterOfCustomizedQuestionData;

  private final EntityInsertionAdapter __insertionAdapterOfCustomizedEventQuestionsData;

  private final EntityInsertionAdapter __insertionAdapterOfPersonInvolvementTypesData;

  private final EntityInsertionAdapter __insertionAdapterOfAssetData;

  private final EntityInsertionAdapter __insertionAdapterOfInjuryMechanismData;

  private final EntityInsertionAdapter __insertionAdapterOfPersonInvolvedData;

  private final EntityInsertionAdapter __insertionAdapterOfEnvironmentAmountData;

  private final EntityInsertionAdapter __insertionAdapterOfTreatmentTypeData;

  private final EntityInsertionAdapter __insertionAdapterOfAmountTypeData;

  private final EntityInsertionAdapter __insertionAdapterOfEventActionData;

  private final EntityInsertionAdapter __insertionAdapterOfEventPhotoData;

  /**
   * The six adapters from here to the group types use INSERT OR ABORT, while those above use OR
   * REPLACE. What a repeated id does therefore depends on which group an adapter is in.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEventTypeData;

  private final EntityInsertionAdapter __insertionAdapterOfEventCategoryData;

  private final EntityInsertionAdapter __insertionAdapterOfEventSubCategoryData;

  private final EntityInsertionAdapter __insertionAdapterOfEventGroupData;

  private final EntityInsertionAdapter __insertionAdapterOfEventRecordsData;

  private final EntityInsertionAdapter __insertionAdapterOfEventGroupTypesCategoriesData;

  /**
   * One Converters instance turns the six id-list columns of event_details to text on every bind
   * and back on every read.
   */
  private final Converters __converters = new Converters();

  /**
   * Update adapters turn an entity into an UPDATE matched on its id. handle returns the number of
   * rows changed, and the methods here drop it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventDetailsData;

  /**
   * A second adapter for the same entity with a different conflict clause. The plain one aborts on
   * a constraint clash and backs updateEventDetails; this one replaces and backs
   * updateMultiEventDetails.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventDetailsData_1;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPersonInvolvedData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEnvironmentAmountData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventActionData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventPhotoData;

  /**
   * The same split for photos: the plain adapter aborts and backs updatePhoto, and this one
   * replaces and backs updatePhotos.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventPhotoData_1;

  /**
   * Shared statements hold the fixed deletes and updates. acquire hands out a compiled statement
   * and release gives it back, so every method below pairs them in a finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCustomFormSettings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFieldSettings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBodyParts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNatureOfInjury;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAgencyOfInjury;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChecklists;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllQuestionnaires;

  /**
   * This and the next statement filter on the text "Rejected" instead of on the user and company
   * pair.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRejected;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOthersRejected;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPersonInvolvementTypes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAssets;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInjuryMechanism;

  private final SharedSQLiteStatement __preparedStmtOfDeletePersonInvolved;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTreatmentType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAmountType;

  /**
   * Three statements remove one row by its local id: this one for actions, and the ones for
   * persons involved and photos.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEvent;

  /**
   * Apart from the is_viewed statement, the only shared statement that updates rather than
   * deletes; it rewrites only the archived column.
   */
  private final SharedSQLiteStatement __preparedStmtOfArchiveEvent;

  private final SharedSQLiteStatement __preparedStmtOfDeletePhoto;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEventGroupTypes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEventRecordGroups;

  private final SharedSQLiteStatement __preparedStmtOfViewedEvent;

  /**
   * Builds every adapter and statement up front. None of them touches the database until a method
   * below runs it.
   */
  public EventsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventData = new EntityInsertionAdapter<EventData>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is stored as NULL through nullif, so SQLite picks the row id. OR REPLACE, as
        // the interface asks, deletes a row holding the same id first, and with it, through the
        // foreign keys, its details, actions and photos.
        return "INSERT OR REPLACE INTO `events`(`id`,`server_id`,`event_record_id`,`event_record`,`title`,`description`,`reference_no`,`event_manager_id`,`event_manager`,`event_date_time`,`reported_date_time`,`immediate_action`,`unplanned_event`,`task`,`location`,`lat`,`lng`,`org_structure_id`,`has_high_potential`,`has_legal_obligations`,`reported_by_id`,`reported_by_surname`,`reported_by_given_name`,`reported_by_type`,`supervisor_id`,`supervisor_surname`,`supervisor_given_name`,`supervisor_type`,`status_id`,`approval_status`,`reject_reason`,`date_processed`,`processed_by`,`user_id`,`company_id`,`rejected_reason`,`archived`,`is_viewed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameters follow the 38-column list of createQuery one by one. A column added to that
      // list needs a bind at the same position here and in the update adapter, which shares the
      // order and adds the id at 39.
      @Override
      public void bind(SupportSQLiteStatement stmt, EventData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getEventRecordId());
        // A null string is bound as SQL NULL rather than as text, and getString reads it back as
        // null.
        if (value.getEventRecord() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventRecord());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getReferenceNo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getReferenceNo());
        }
        // Primitive ints are always bound, so an unset manager id is stored as 0, not NULL.
        stmt.bindLong(8, value.getEventManagerId());
        if (value.getEventManager() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEventManager());
        }
        if (value.getEventDateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEventDateTime());
        }
        if (value.getReportedDateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReportedDateTime());
        }
        if (value.getImmediateAction() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImmediateAction());
        }
        if (value.getUnplannedEvent() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUnplannedEvent());
        }
        if (value.getTask() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTask());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocation());
        }
        // Latitude and longitude are bound as doubles with no null branch, so whatever the getters
        // return is stored, 0.0 included.
        stmt.bindDouble(16, value.getLocationLatitude());
        stmt.bindDouble(17, value.getLocationLongitude());
        if (value.getOrgStructureRelationshipId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getOrgStructureRelationshipId());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The readers below turn any non-zero value back into true.
        _tmp = value.getHasHighPotential() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHasLegalObligations() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        if (value.getReportedById() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReportedById());
        }
        if (value.getReportedBySurname() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getReportedBySurname());
        }
        if (value.getReportedByGivenName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getReportedByGivenName());
        }
        if (value.getReportedByType() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getReportedByType());
        }
        if (value.getSupervisorId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSupervisorId());
        }
        if (value.getSupervisorSurname() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSupervisorSurname());
        }
        if (value.getSupervisorGivenName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getSupervisorGivenName());
        }
        if (value.getSupervisorType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSupervisorType());
        }
        // status_id is stored as a number, but the deletes and list queries filter on
        // approval_status, which is bound as text below.
        stmt.bindLong(29, value.getStatusId());
        if (value.getApprovalStatus() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getApprovalStatus());
        }
        if (value.getRejectReason() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getRejectReason());
        }
        if (value.getDateProcessed() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getDateProcessed());
        }
        stmt.bindLong(33, value.getProcessedBy());
        // user_id and company_id scope the row. getAll, getEventPerStatus, deleteAll, deleteEvent
        // and archiveEvent all match on this pair.
        stmt.bindLong(34, value.getUserId());
        stmt.bindLong(35, value.getCompanyId());
        if (value.getRejectedReason() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRejectedReason());
        }
        final int _tmp_2;
        _tmp_2 = value.getArchived() ? 1 : 0;
        stmt.bindLong(37, _tmp_2);
        final int _tmp_3;
        // is_viewed, last in the list, is what viewedEvent later sets by reporter and server id.
        _tmp_3 = value.isViewed() ? 1 : 0;
        stmt.bindLong(38, _tmp_3);
      }
    };
    // A form settings row holds a field name, two flags and its event group. nullif gives id 0 a
    // fresh row id, and any other id replaces the row stored under it.
    this.__insertionAdapterOfCustomizedEventFormSettingsData = new EntityInsertionAdapter<CustomizedEventFormSettingsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `customized_form_settings`(`id`,`field_name`,`is_shown`,`is_mandatory`,`event_group_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomizedEventFormSettingsData value) {
        // Five parameters. is_shown and is_mandatory go in as 1 or 0, and
        // getCustomizedFormFieldSettings reads them back through != 0.
        stmt.bindLong(1, value.getId());
        if (value.getFieldName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFieldName());
        }
        final int _tmp;
        _tmp = value.isShown() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMandatory() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.getEventGroupId());
      }
    };
    // Thirty columns with nullif on the id: a details row saved with id 0 is added under a new id,
    // and one with a stored id replaces that row.
    this.__insertionAdapterOfEventDetailsData = new EntityInsertionAdapter<EventDetailsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `event_details`(`id`,`server_id`,`user_id`,`company_id`,`event_id`,`server_event_id`,`event_group_id`,`title`,`description`,`event_type_id`,`category_id`,`sub_category_id`,`actual_risk`,`potential_risk`,`estimated_cost`,`person_injured_id`,`associate_injured_id`,`treatment_type_id`,`treated_by`,`treatment_description`,`asset_id`,`other_asset_description`,`injury_sustained`,`damage_sustained`,`agency_of_injury_ids`,`part_of_body_ids`,`mechanism_of_injury_ids`,`nature_of_injury_ids`,`checklists`,`questionnaires`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDetailsData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getUserId());
        stmt.bindLong(4, value.getCompanyId());
        // Both the local event_id and the server's server_event_id are stored; getAllEventDetails
        // selects on event_id only.
        stmt.bindLong(5, value.getEventId());
        stmt.bindLong(6, value.getServerEventId());
        stmt.bindLong(7, value.getEventGroupId());
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
        stmt.bindLong(10, value.getEventTypeId());
        stmt.bindLong(11, value.getCategoryId());
        stmt.bindLong(12, value.getSubCategoryId());
        stmt.bindLong(13, value.getActualRisk());
        stmt.bindLong(14, value.getPotentialRisk());
        // estimated_cost is bound as a double, so 1234.5 is stored as 1234.5 with no rounding.
        stmt.bindDouble(15, value.getEstimatedCost());
        if (value.getPersonInjuredId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPersonInjuredId());
        }
        stmt.bindLong(17, value.getAssociateInjuredId());
        stmt.bindLong(18, value.getTreatmentTypeId());
        if (value.getTreatedBy() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTreatedBy());
        }
        if (value.getTreatmentDescription() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTreatmentDescription());
        }
        stmt.bindLong(21, value.getAssetId());
        if (value.getOtherAssetDescription() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOtherAssetDescription());
        }
        if (value.getInjurySustained() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getInjurySustained());
        }
        if (value.getDamageSustained() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDamageSustained());
        }
        final String _tmp;
        // Each of the six id lists goes through Converters.toString. A null result binds NULL,
        // which fromString then receives as null on read.
        _tmp = __converters.toString(value.getAgencyOfInjuryIDs());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.toString(value.getPartOfBodyIDs());
        if (_tmp_1 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __converters.toString(value.getMechanismOfInjuryIDs());
        if (_tmp_2 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __converters.toString(value.getNatureOfInjuryIDs());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __converters.toString(value.getChecklists());
        if (_tmp_4 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __converters.toString(value.getQuestionnaires());
        if (_tmp_5 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_5);
        }
      }
    };
    // field_settings has no nullif, so the given id is stored as it is, 0 included, and a second
    // row with the same id replaces the first.
    this.__insertionAdapterOfFieldSettingsData = new EntityInsertionAdapter<FieldSettingsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `field_settings`(`id`,`code`,`name`,`even_group_id`,`is_mandatory`,`is_enable`,`area`,`is_dynamic_name`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FieldSettingsData value) {
        stmt.bindLong(1, value.getId());
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // getEventGroupId fills the column spelled even_group_id; getFieldSettings reads it back
        // under that same spelling.
        stmt.bindLong(4, value.getEventGroupId());
        final int _tmp;
        _tmp = value.isMandatory() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isEnable() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getArea() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getArea());
        }
        final int _tmp_2;
        _tmp_2 = value.isDynamicName() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
      }
    };
    // Lookup tables keep the given ids with OR REPLACE, so a repeated id overwrites its name:
    // inserting (3, "Arm") over (3, "Hand") leaves one row, (3, "Arm").
    this.__insertionAdapterOfBodyPartData = new EntityInsertionAdapter<BodyPartData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `body_parts`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyPartData value) {
        // The entity calls its key getBodyPartID, while the column is plain id; getBodyParts maps
        // it back through setBodyPartID.
        stmt.bindLong(1, value.getBodyPartID());
        if (value.getBodyPartName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBodyPartName());
        }
      }
    };
    // The same two-column replace as body_parts, keyed by the entity's injury type id.
    this.__insertionAdapterOfNatureOfInjuryData = new EntityInsertionAdapter<NatureOfInjuryData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `nature_of_injury`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NatureOfInjuryData value) {
        stmt.bindLong(1, value.getInjuryTypeID());
        if (value.getInjuryTypeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInjuryTypeName());
        }
      }
    };
    // The same two-column replace, keyed by the agency id; getAgencyOfInjury maps id and name
    // back.
    this.__insertionAdapterOfAgencyOfInjuryData = new EntityInsertionAdapter<AgencyOfInjuryData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `agency_of_injury`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AgencyOfInjuryData value) {
        stmt.bindLong(1, value.getAgencyOfInjuryID());
        if (value.getAgencyOfInjuryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAgencyOfInjuryName());
        }
      }
    };
    // customized_event_checklists, written here, is a separate table from customized_checklist
    // below. getCheckList and deleteAllChecklists use only customized_checklist.
    this.__insertionAdapterOfCustomizedEventChecklistsData = new EntityInsertionAdapter<CustomizedEventChecklistsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `customized_event_checklists`(`id`,`name`,`event_group_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomizedEventChecklistsData value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getEventGroupId());
      }
    };
    // The table that getCheckList reads for one event group and that deleteAllChecklists clears.
    this.__insertionAdapterOfCustomizedChecklistData = new EntityInsertionAdapter<CustomizedChecklistData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `customized_checklist`(`id`,`name`,`event_group_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomizedChecklistData value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getEventGroupId());
      }
    };
    // The table that getQuestionnaire reads for one event group and that deleteAllQuestionnaires
    // clears.
    this.__insertionAdapterOfCustomizedQuestionData = new EntityInsertionAdapter<CustomizedQuestionData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `customized_questions`(`id`,`name`,`event_group_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomizedQuestionData value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getEventGroupId());
      }
    };
    // Only this insert touches customized_event_questions; no read or delete here names that
    // table.
    this.__insertionAdapterOfCustomizedEventQuestionsData = new EntityInsertionAdapter<CustomizedEventQuestionsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `customized_event_questions`(`id`,`name`,`event_group_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomizedEventQuestionsData value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getEventGroupId());
      }
    };
    // Involvement types keep the given ids, and a repeated id replaces its name.
    this.__insertionAdapterOfPersonInvolvementTypesData = new EntityInsertionAdapter<PersonInvolvementTypesData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `person_involvement_types`(`id`,`involvement_type_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonInvolvementTypesData value) {
        stmt.bindLong(1, value.getId());
        if (value.getInvolvementTypeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInvolvementTypeName());
        }
      }
    };
    // Assets keep a title and a barcode per id. Either may be NULL.
    this.__insertionAdapterOfAssetData = new EntityInsertionAdapter<AssetData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `assets`(`id`,`title`,`barcode`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AssetData value) {
        stmt.bindLong(1, value.getAssetID());
        if (value.getAssetTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssetTitle());
        }
        if (value.getBarcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBarcode());
        }
      }
    };
    // Replaced by mechanism id and read back by getInjuryMechanism.
    this.__insertionAdapterOfInjuryMechanismData = new EntityInsertionAdapter<InjuryMechanismData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `injury_mechanism`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InjuryMechanismData value) {
        stmt.bindLong(1, value.getMechanismID());
        if (value.getMechanismName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMechanismName());
        }
      }
    };
    // Persons involved use nullif like events: a person with id 0 gets a fresh row id, and one
    // with a stored id replaces that row.
    this.__insertionAdapterOfPersonInvolvedData = new EntityInsertionAdapter<PersonInvolvedData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `persons_involved`(`id`,`person_id`,`surname`,`given_name`,`company_id`,`user_id`,`event_details_id`,`server_event_details_id`,`server_id`,`person_type`,`involvement_type_id`,`involvement_type`,`description`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonInvolvedData value) {
        stmt.bindLong(1, value.getId());
        if (value.getPersonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPersonId());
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
        stmt.bindLong(5, value.getCompanyId());
        stmt.bindLong(6, value.getUserId());
        // event_details_id links the person to a local details row, and getPersonsInvolved selects
        // on it. server_event_details_id is stored alongside and never used to select here.
        stmt.bindLong(7, value.getEventDetailsId());
        stmt.bindLong(8, value.getServerEventDetailsId());
        stmt.bindLong(9, value.getServerId());
        if (value.getPersonType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPersonType());
        }
        stmt.bindLong(11, value.getInvolvementTypeId());
        if (value.getInvolvementType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getInvolvementType());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDescription());
        }
      }
    };
    // Environment amounts also use nullif and, like persons involved, are found through
    // event_details_id.
    this.__insertionAdapterOfEnvironmentAmountData = new EntityInsertionAdapter<EnvironmentAmountData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `environment_amounts`(`id`,`amount_type_id`,`amount_type`,`amount`,`comment`,`company_id`,`user_id`,`event_details_id`,`server_event_details_id`,`server_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnvironmentAmountData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAmountTypeId());
        if (value.getAmountType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAmountType());
        }
        // amount is bound as a double with no null form.
        stmt.bindDouble(4, value.getAmount());
        if (value.getComment() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getComment());
        }
        stmt.bindLong(6, value.getCompanyId());
        stmt.bindLong(7, value.getUserId());
        stmt.bindLong(8, value.getEventDetailsId());
        stmt.bindLong(9, value.getServerEventDetailsId());
        stmt.bindLong(10, value.getServerId());
      }
    };
    // Replaced by treatment type id and read back by getTreatmentType.
    this.__insertionAdapterOfTreatmentTypeData = new EntityInsertionAdapter<TreatmentTypeData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `treatment_type`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TreatmentTypeData value) {
        stmt.bindLong(1, value.getTreatmentTypeID());
        if (value.getTreatmentTypeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTreatmentTypeName());
        }
      }
    };
    // Replaced by amount type id; getAmountType reads id and name back.
    this.__insertionAdapterOfAmountTypeData = new EntityInsertionAdapter<AmountTypeData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `amount_type`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AmountTypeData value) {
        stmt.bindLong(1, value.getAmountTypeID());
        if (value.getAmountTypeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAmountTypeName());
        }
      }
    };
    // Actions belong to an event through event_id. nullif gives id 0 a new row id, so a batch of
    // new and known actions adds some rows and replaces others.
    this.__insertionAdapterOfEventActionData = new EntityInsertionAdapter<EventActionData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `event_actions`(`id`,`action`,`company_id`,`user_id`,`event_id`,`server_event_id`,`server_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventActionData value) {
        stmt.bindLong(1, value.getId());
        if (value.getAction() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAction());
        }
        stmt.bindLong(3, value.getCompanyId());
        stmt.bindLong(4, value.getUserId());
        stmt.bindLong(5, value.getEventId());
        stmt.bindLong(6, value.getServerEventId());
        stmt.bindLong(7, value.getServerId());
      }
    };
    // Photos keep both a local_path and a server_path. nullif gives a photo with id 0 a new row
    // id.
    this.__insertionAdapterOfEventPhotoData = new EntityInsertionAdapter<EventPhotoData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `event_photos`(`id`,`server_id`,`local_path`,`server_path`,`caption`,`event_id`,`server_event_id`,`company_id`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventPhotoData value) {
        // server_id is bound as the entity gives it, and getPhotos reads it back as a long.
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
        stmt.bindLong(6, value.getEventId());
        stmt.bindLong(7, value.getServerEventId());
        stmt.bindLong(8, value.getCompanyId());
        stmt.bindLong(9, value.getUserId());
      }
    };
    this.__insertionAdapterOfEventTypeData = new EntityInsertionAdapter<EventTypeData>(__db) {
      @Override
      public String createQuery() {
        // Event types, like the categories, sub-categories, records and group types, take the
        // server's ids and a plain insert: an id already stored aborts, so the sync clears these
        // tables first.
        return "INSERT OR ABORT INTO `event_types`(`id`,`event_type`,`group_type_id`) VALUES (?,?,?)";
      }

      // Binds the given event type id as the key and group_type_id as the link that
      // getCachedEventTypes filters on.
      @Override
      public void bind(SupportSQLiteStatement stmt, EventTypeData value) {
        stmt.bindLong(1, value.getEventTypeId());
        if (value.getEventType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEventType());
        }
        stmt.bindLong(3, value.getGroupTypeId());
      }
    };
    // Categories abort the same way as event types: a repeated id throws and rolls back the whole
    // insertEventCategories call.
    this.__insertionAdapterOfEventCategoryData = new EntityInsertionAdapter<EventCategoryData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `events_categories`(`id`,`name`,`event_type_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventCategoryData value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getEventTypeId());
      }
    };
    // Sub-categories follow the same abort rule and link to their category through category_id.
    this.__insertionAdapterOfEventSubCategoryData = new EntityInsertionAdapter<EventSubCategoryData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `events_sub_categories`(`id`,`name`,`category_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventSubCategoryData value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getCategoryId());
      }
    };
    // Unlike the other aborting adapters this one keeps nullif, so id 0 always inserts and only a
    // non-zero id already stored aborts.
    this.__insertionAdapterOfEventGroupData = new EntityInsertionAdapter<EventGroupData>(__db) {
      @Override
      public String createQuery() {
        // record_id links the row to an events_record_groups entry, and getCachedEventRecordGroups
        // filters on it.
        return "INSERT OR ABORT INTO `events_group_data`(`id`,`group_id`,`name`,`record_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventGroupData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getRecordId());
      }
    };
    // Keyed by record_id, not id. A repeated record_id aborts the batch.
    this.__insertionAdapterOfEventRecordsData = new EntityInsertionAdapter<EventRecordsData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `events_record_groups`(`record_id`,`record_name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventRecordsData value) {
        stmt.bindLong(1, value.getRecordId());
        if (value.getRecordName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecordName());
        }
      }
    };
    // insertEventGroupTypes feeds this table. A repeated id aborts, and the whole batch is rolled
    // back.
    this.__insertionAdapterOfEventGroupTypesCategoriesData = new EntityInsertionAdapter<EventGroupTypesCategoriesData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `events_group_categories`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventGroupTypesCategoriesData value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    // Updates match on the entity's id and rewrite every column, id included. The same getId fills
    // the first and the last parameter, so the key stays put. An id with no row updates nothing
    // and raises no error.
    this.__updateAdapterOfEventData = new EntityDeletionOrUpdateAdapter<EventData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `events` SET `id` = ?,`server_id` = ?,`event_record_id` = ?,`event_record` = ?,`title` = ?,`description` = ?,`reference_no` = ?,`event_manager_id` = ?,`event_manager` = ?,`event_date_time` = ?,`reported_date_time` = ?,`immediate_action` = ?,`unplanned_event` = ?,`task` = ?,`location` = ?,`lat` = ?,`lng` = ?,`org_structure_id` = ?,`has_high_potential` = ?,`has_legal_obligations` = ?,`reported_by_id` = ?,`reported_by_surname` = ?,`reported_by_given_name` = ?,`reported_by_type` = ?,`supervisor_id` = ?,`supervisor_surname` = ?,`supervisor_given_name` = ?,`supervisor_type` = ?,`status_id` = ?,`approval_status` = ?,`reject_reason` = ?,`date_processed` = ?,`processed_by` = ?,`user_id` = ?,`company_id` = ?,`rejected_reason` = ?,`archived` = ?,`is_viewed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventData value) {
        // The same 38 binds as the insert adapter, in the same order.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getEventRecordId());
        if (value.getEventRecord() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventRecord());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getReferenceNo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getReferenceNo());
        }
        stmt.bindLong(8, value.getEventManagerId());
        if (value.getEventManager() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEventManager());
        }
        if (value.getEventDateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEventDateTime());
        }
        if (value.getReportedDateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReportedDateTime());
        }
        if (value.getImmediateAction() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImmediateAction());
        }
        if (value.getUnplannedEvent() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUnplannedEvent());
        }
        if (value.getTask() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTask());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocation());
        }
        stmt.bindDouble(16, value.getLocationLatitude());
        stmt.bindDouble(17, value.getLocationLongitude());
        if (value.getOrgStructureRelationshipId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getOrgStructureRelationshipId());
        }
        final int _tmp;
        _tmp = value.getHasHighPotential() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHasLegalObligations() ? 1 : 0;
        stmt.bindLong(20, _tmp_1);
        if (value.getReportedById() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReportedById());
        }
        if (value.getReportedBySurname() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getReportedBySurname());
        }
        if (value.getReportedByGivenName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getReportedByGivenName());
        }
        if (value.getReportedByType() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getReportedByType());
        }
        if (value.getSupervisorId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSupervisorId());
        }
        if (value.getSupervisorSurname() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSupervisorSurname());
        }
        if (value.getSupervisorGivenName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getSupervisorGivenName());
        }
        if (value.getSupervisorType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSupervisorType());
        }
        stmt.bindLong(29, value.getStatusId());
        if (value.getApprovalStatus() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getApprovalStatus());
        }
        if (value.getRejectReason() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getRejectReason());
        }
        if (value.getDateProcessed() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getDateProcessed());
        }
        stmt.bindLong(33, value.getProcessedBy());
        stmt.bindLong(34, value.getUserId());
        stmt.bindLong(35, value.getCompanyId());
        if (value.getRejectedReason() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getRejectedReason());
        }
        final int _tmp_2;
        _tmp_2 = value.getArchived() ? 1 : 0;
        stmt.bindLong(37, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isViewed() ? 1 : 0;
        stmt.bindLong(38, _tmp_3);
        // Parameter 39 is the WHERE id. It reads getId, as parameter 1 does, so the SET never
        // moves the row to another key.
        stmt.bindLong(39, value.getId());
      }
    };
    // OR ABORT: a constraint clash throws, and the transaction of updateEventDetails rolls back.
    this.__updateAdapterOfEventDetailsData = new EntityDeletionOrUpdateAdapter<EventDetailsData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `event_details` SET `id` = ?,`server_id` = ?,`user_id` = ?,`company_id` = ?,`event_id` = ?,`server_event_id` = ?,`event_group_id` = ?,`title` = ?,`description` = ?,`event_type_id` = ?,`category_id` = ?,`sub_category_id` = ?,`actual_risk` = ?,`potential_risk` = ?,`estimated_cost` = ?,`person_injured_id` = ?,`associate_injured_id` = ?,`treatment_type_id` = ?,`treated_by` = ?,`treatment_description` = ?,`asset_id` = ?,`other_asset_description` = ?,`injury_sustained` = ?,`damage_sustained` = ?,`agency_of_injury_ids` = ?,`part_of_body_ids` = ?,`mechanism_of_injury_ids` = ?,`nature_of_injury_ids` = ?,`checklists` = ?,`questionnaires` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDetailsData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getUserId());
        stmt.bindLong(4, value.getCompanyId());
        stmt.bindLong(5, value.getEventId());
        stmt.bindLong(6, value.getServerEventId());
        stmt.bindLong(7, value.getEventGroupId());
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
        stmt.bindLong(10, value.getEventTypeId());
        stmt.bindLong(11, value.getCategoryId());
        stmt.bindLong(12, value.getSubCategoryId());
        stmt.bindLong(13, value.getActualRisk());
        stmt.bindLong(14, value.getPotentialRisk());
        stmt.bindDouble(15, value.getEstimatedCost());
        if (value.getPersonInjuredId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPersonInjuredId());
        }
        stmt.bindLong(17, value.getAssociateInjuredId());
        stmt.bindLong(18, value.getTreatmentTypeId());
        if (value.getTreatedBy() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTreatedBy());
        }
        if (value.getTreatmentDescription() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTreatmentDescription());
        }
        stmt.bindLong(21, value.getAssetId());
        if (value.getOtherAssetDescription() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOtherAssetDescription());
        }
        if (value.getInjurySustained() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getInjurySustained());
        }
        if (value.getDamageSustained() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDamageSustained());
        }
        final String _tmp;
        _tmp = __converters.toString(value.getAgencyOfInjuryIDs());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.toString(value.getPartOfBodyIDs());
        if (_tmp_1 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __converters.toString(value.getMechanismOfInjuryIDs());
        if (_tmp_2 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __converters.toString(value.getNatureOfInjuryIDs());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __converters.toString(value.getChecklists());
        if (_tmp_4 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __converters.toString(value.getQuestionnaires());
        if (_tmp_5 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_5);
        }
        // The WHERE key: 31 parameters in all, the 30 columns plus the id.
        stmt.bindLong(31, value.getId());
      }
    };
    // OR REPLACE: a stored row that clashes with the new values on a unique constraint is deleted
    // so this one can be written. This adapter backs the batch update.
    this.__updateAdapterOfEventDetailsData_1 = new EntityDeletionOrUpdateAdapter<EventDetailsData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `event_details` SET `id` = ?,`server_id` = ?,`user_id` = ?,`company_id` = ?,`event_id` = ?,`server_event_id` = ?,`event_group_id` = ?,`title` = ?,`description` = ?,`event_type_id` = ?,`category_id` = ?,`sub_category_id` = ?,`actual_risk` = ?,`potential_risk` = ?,`estimated_cost` = ?,`person_injured_id` = ?,`associate_injured_id` = ?,`treatment_type_id` = ?,`treated_by` = ?,`treatment_description` = ?,`asset_id` = ?,`other_asset_description` = ?,`injury_sustained` = ?,`damage_sustained` = ?,`agency_of_injury_ids` = ?,`part_of_body_ids` = ?,`mechanism_of_injury_ids` = ?,`nature_of_injury_ids` = ?,`checklists` = ?,`questionnaires` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventDetailsData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getUserId());
        stmt.bindLong(4, value.getCompanyId());
        stmt.bindLong(5, value.getEventId());
        stmt.bindLong(6, value.getServerEventId());
        stmt.bindLong(7, value.getEventGroupId());
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
        stmt.bindLong(10, value.getEventTypeId());
        stmt.bindLong(11, value.getCategoryId());
        stmt.bindLong(12, value.getSubCategoryId());
        stmt.bindLong(13, value.getActualRisk());
        stmt.bindLong(14, value.getPotentialRisk());
        stmt.bindDouble(15, value.getEstimatedCost());
        if (value.getPersonInjuredId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPersonInjuredId());
        }
        stmt.bindLong(17, value.getAssociateInjuredId());
        stmt.bindLong(18, value.getTreatmentTypeId());
        if (value.getTreatedBy() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTreatedBy());
        }
        if (value.getTreatmentDescription() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTreatmentDescription());
        }
        stmt.bindLong(21, value.getAssetId());
        if (value.getOtherAssetDescription() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOtherAssetDescription());
        }
        if (value.getInjurySustained() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getInjurySustained());
        }
        if (value.getDamageSustained() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDamageSustained());
        }
        final String _tmp;
        _tmp = __converters.toString(value.getAgencyOfInjuryIDs());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __converters.toString(value.getPartOfBodyIDs());
        if (_tmp_1 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __converters.toString(value.getMechanismOfInjuryIDs());
        if (_tmp_2 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __converters.toString(value.getNatureOfInjuryIDs());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __converters.toString(value.getChecklists());
        if (_tmp_4 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __converters.toString(value.getQuestionnaires());
        if (_tmp_5 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_5);
        }
        // Each entity in updateMultiEventDetails is matched by its own id here.
        stmt.bindLong(31, value.getId());
      }
    };
    // Persons involved are updated only through this replacing adapter, both singly and in
    // batches.
    this.__updateAdapterOfPersonInvolvedData = new EntityDeletionOrUpdateAdapter<PersonInvolvedData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `persons_involved` SET `id` = ?,`person_id` = ?,`surname` = ?,`given_name` = ?,`company_id` = ?,`user_id` = ?,`event_details_id` = ?,`server_event_details_id` = ?,`server_id` = ?,`person_type` = ?,`involvement_type_id` = ?,`involvement_type` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonInvolvedData value) {
        stmt.bindLong(1, value.getId());
        if (value.getPersonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPersonId());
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
        stmt.bindLong(5, value.getCompanyId());
        stmt.bindLong(6, value.getUserId());
        stmt.bindLong(7, value.getEventDetailsId());
        stmt.bindLong(8, value.getServerEventDetailsId());
        stmt.bindLong(9, value.getServerId());
        if (value.getPersonType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPersonType());
        }
        stmt.bindLong(11, value.getInvolvementTypeId());
        if (value.getInvolvementType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getInvolvementType());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDescription());
        }
        // Parameter 14 is the WHERE id; the 13 before it are the columns in insert order.
        stmt.bindLong(14, value.getId());
      }
    };
    // Environment amounts update with OR REPLACE, matched by id.
    this.__updateAdapterOfEnvironmentAmountData = new EntityDeletionOrUpdateAdapter<EnvironmentAmountData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `environment_amounts` SET `id` = ?,`amount_type_id` = ?,`amount_type` = ?,`amount` = ?,`comment` = ?,`company_id` = ?,`user_id` = ?,`event_details_id` = ?,`server_event_details_id` = ?,`server_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EnvironmentAmountData value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAmountTypeId());
        if (value.getAmountType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAmountType());
        }
        stmt.bindDouble(4, value.getAmount());
        if (value.getComment() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getComment());
        }
        stmt.bindLong(6, value.getCompanyId());
        stmt.bindLong(7, value.getUserId());
        stmt.bindLong(8, value.getEventDetailsId());
        stmt.bindLong(9, value.getServerEventDetailsId());
        stmt.bindLong(10, value.getServerId());
        // Parameter 11 is the WHERE id.
        stmt.bindLong(11, value.getId());
      }
    };
    // Actions update with OR REPLACE, matched by id. An action whose id is not stored stays
    // unwritten and raises no error.
    this.__updateAdapterOfEventActionData = new EntityDeletionOrUpdateAdapter<EventActionData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `event_actions` SET `id` = ?,`action` = ?,`company_id` = ?,`user_id` = ?,`event_id` = ?,`server_event_id` = ?,`server_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventActionData value) {
        stmt.bindLong(1, value.getId());
        if (value.getAction() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAction());
        }
        stmt.bindLong(3, value.getCompanyId());
        stmt.bindLong(4, value.getUserId());
        stmt.bindLong(5, value.getEventId());
        stmt.bindLong(6, value.getServerEventId());
        stmt.bindLong(7, value.getServerId());
        // Parameter 8 is the WHERE id.
        stmt.bindLong(8, value.getId());
      }
    };
    // The single-photo update aborts on a constraint clash instead of replacing.
    this.__updateAdapterOfEventPhotoData = new EntityDeletionOrUpdateAdapter<EventPhotoData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `event_photos` SET `id` = ?,`server_id` = ?,`local_path` = ?,`server_path` = ?,`caption` = ?,`event_id` = ?,`server_event_id` = ?,`company_id` = ?,`user_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventPhotoData value) {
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
        stmt.bindLong(6, value.getEventId());
        stmt.bindLong(7, value.getServerEventId());
        stmt.bindLong(8, value.getCompanyId());
        stmt.bindLong(9, value.getUserId());
        // Parameter 10 is the WHERE id.
        stmt.bindLong(10, value.getId());
      }
    };
    // The batch photo update replaces instead; it binds the same ten parameters.
    this.__updateAdapterOfEventPhotoData_1 = new EntityDeletionOrUpdateAdapter<EventPhotoData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `event_photos` SET `id` = ?,`server_id` = ?,`local_path` = ?,`server_path` = ?,`caption` = ?,`event_id` = ?,`server_event_id` = ?,`company_id` = ?,`user_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventPhotoData value) {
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
        stmt.bindLong(6, value.getEventId());
        stmt.bindLong(7, value.getServerEventId());
        stmt.bindLong(8, value.getCompanyId());
        stmt.bindLong(9, value.getUserId());
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // As in the hazards purge, local drafts survive: the sync deletes and re-inserts the
        // fetched events, then drops the fetched rejected copy of every event that still has a
        // draft here. Rows with a NULL approval_status survive too, since "!=" against NULL is not
        // true.
        final String _query = "delete from events where user_id = ? and company_id = ? and approval_status != \"Draft\"";
        return _query;
      }
    };
    // Clears the form settings of every event group at once and binds nothing.
    this.__preparedStmtOfDeleteAllCustomFormSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from customized_form_settings";
        return _query;
      }
    };
    // Removes every field setting of every group.
    this.__preparedStmtOfDeleteAllFieldSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from field_settings";
        return _query;
      }
    };
    // Empties body_parts entirely; no statement here removes a single body part.
    this.__preparedStmtOfDeleteBodyParts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from body_parts";
        return _query;
      }
    };
    // Empties nature_of_injury.
    this.__preparedStmtOfDeleteNatureOfInjury = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from nature_of_injury";
        return _query;
      }
    };
    // Empties agency_of_injury.
    this.__preparedStmtOfDeleteAgencyOfInjury = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from agency_of_injury";
        return _query;
      }
    };
    // Clears customized_checklist only; customized_event_checklists keeps its rows.
    this.__preparedStmtOfDeleteAllChecklists = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from customized_checklist";
        return _query;
      }
    };
    // Clears customized_questions only; customized_event_questions keeps its rows.
    this.__preparedStmtOfDeleteAllQuestionnaires = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from customized_questions";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRejected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // As for hazards: by server id over every user and company, and only the row still marked
        // "Rejected", so a local draft with the same server id stays.
        final String _query = "delete from events where server_id = ? and approval_status = \"Rejected\"";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOthersRejected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // As for hazards: rejected events of every other reporter go, in every company. A NULL
        // reported_by_id is kept, because the comparison is not true.
        final String _query = "delete from events where reported_by_id != ? and approval_status = \"Rejected\"";
        return _query;
      }
    };
    // Empties person_involvement_types.
    this.__preparedStmtOfDeleteAllPersonInvolvementTypes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from person_involvement_types";
        return _query;
      }
    };
    // Empties assets.
    this.__preparedStmtOfDeleteAssets = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from assets";
        return _query;
      }
    };
    // Empties injury_mechanism.
    this.__preparedStmtOfDeleteInjuryMechanism = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from injury_mechanism";
        return _query;
      }
    };
    // Removes one person by local id, taken from deletePersonInvolved.
    this.__preparedStmtOfDeletePersonInvolved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from persons_involved where id = ?";
        return _query;
      }
    };
    // Empties treatment_type.
    this.__preparedStmtOfDeleteTreatmentType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from treatment_type";
        return _query;
      }
    };
    // Empties amount_type.
    this.__preparedStmtOfDeleteAmountType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from amount_type";
        return _query;
      }
    };
    // Removes one action by its local id.
    this.__preparedStmtOfDeleteAction = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from event_actions where id = ?";
        return _query;
      }
    };
    // User and company must match as well as the id, so a row with that id under another account
    // stays.
    this.__preparedStmtOfDeleteEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from events where user_id = ? and company_id = ? and id = ?";
        return _query;
      }
    };
    // Sets archived to the bound int. 1 hides the event from getAll and getEventPerStatus, which
    // both require archived = 0, and 0 brings it back.
    this.__preparedStmtOfArchiveEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update events set archived = ? where user_id = ? and company_id = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePhoto = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The callers pass the photo's own id, so one photo is deleted.
        final String _query = "delete from event_photos where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEventGroupTypes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the group types; the foreign keys take their event types, categories and
        // sub-categories with them.
        final String _query = "delete from events_group_categories";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllEventRecordGroups = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the event records; the foreign key takes their groups in events_group_data with
        // them.
        final String _query = "delete from events_record_groups";
        return _query;
      }
    };
    this.__preparedStmtOfViewedEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // As for hazards: the row is matched by reporter and server id, not by the local id.
        final String _query = "update events set is_viewed = ? where reported_by_id = ? and company_id = ? and server_id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id of each event in argument order. For events with ids 0 and 7, the list
   * holds SQLite's new id and then 7. With no arguments the list is empty but still emitted.
   */
  @Override
  public Maybe<List<Long>> insertAll(final EventData... event) {
    // Nothing runs until subscription, and each subscription inserts again. Room refuses the work
    // on the main thread unless the database allows main-thread queries.
    return Maybe.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The whole batch shares one transaction: if the third event throws, the first two are
        // rolled back too.
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfEventData.insertAndReturnIdsList(event);
          // Reached only after every insert succeeded. endTransaction below commits when this ran
          // and rolls back otherwise.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Completes with no value. With no arguments it opens and commits an empty transaction.
   */
  @Override
  public Completable insertCustomizedEventFormSettings(
      final CustomizedEventFormSettingsData... customizedFormSettingsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // insert binds and executes once per setting on the one shared statement.
          __insertionAdapterOfCustomizedEventFormSettingsData.insert(customizedFormSettingsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Like insertAll, returns one row id per details row, so a row inserted with id 0 comes back
   * with the id SQLite gave it.
   */
  @Override
  public Maybe<List<Long>> insertEventDetails(final EventDetailsData... eventDetails) {
    return Maybe.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Binding runs Converters on the six id lists of each row. An exception there ends the
          // batch, and rows already written in this call are rolled back.
          List<Long> _result = __insertionAdapterOfEventDetailsData.insertAndReturnIdsList(eventDetails);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Field settings keep their given ids, so a repeated id within one batch leaves the later row:
   * inserting two settings with id 4 stores the second.
   */
  @Override
  public Completable insertFieldSettings(final FieldSettingsData... fieldSettingsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // One transaction for all settings; it commits only if every insert succeeded.
          __insertionAdapterOfFieldSettingsData.insert(fieldSettingsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Replaces body parts by id; rows not in the call stay unless deleteBodyParts ran first.
   */
  @Override
  public Completable insertBodyParts(final BodyPartData... bodyPartData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // A failure partway rolls back the body parts written earlier in this call.
          __insertionAdapterOfBodyPartData.insert(bodyPartData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Same shape as insertBodyParts, for nature_of_injury.
   */
  @Override
  public Completable insertNatureOfInjury(final NatureOfInjuryData... natureOfInjuryData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNatureOfInjuryData.insert(natureOfInjuryData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Same shape, for agency_of_injury.
   */
  @Override
  public Completable insertAgencyOfInjury(final AgencyOfInjuryData... agencyOfInjuryData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAgencyOfInjuryData.insert(agencyOfInjuryData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Writes customized_event_checklists, not the customized_checklist table that getCheckList
   * reads.
   */
  @Override
  public Completable insertCustomizedEventChecklists(
      final CustomizedEventChecklistsData... customizedEventChecklistsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCustomizedEventChecklistsData.insert(customizedEventChecklistsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Writes customized_checklist, the table that getCheckList reads by event group.
   */
  @Override
  public Completable insertCustomizedChecklists(
      final CustomizedChecklistData... customizedChecklistData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCustomizedChecklistData.insert(customizedChecklistData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Writes customized_questions, the table that getQuestionnaire reads by event group.
   */
  @Override
  public Completable insertCustomizedQuestions(
      final CustomizedQuestionData... customizedQuestionData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCustomizedQuestionData.insert(customizedQuestionData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Writes customized_event_questions, the only method here that does.
   */
  @Override
  public Completable insertCustomizedEventQuestions(
      final CustomizedEventQuestionsData... customizedEventQuestionsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCustomizedEventQuestionsData.insert(customizedEventQuestionsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Replaces involvement types by id in one transaction.
   */
  @Override
  public Completable insertPersonInvolvementTypes(
      final PersonInvolvementTypesData... personInvolvementTypesData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfPersonInvolvementTypesData.insert(personInvolvementTypesData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Replaces assets by id; a failure rolls the whole call back.
   */
  @Override
  public Completable insertAssets(final AssetData... assetData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAssetData.insert(assetData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Replaces injury mechanisms by id in one transaction.
   */
  @Override
  public Completable insertInjuryMechanism(final InjuryMechanismData... injuryMechanismData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfInjuryMechanismData.insert(injuryMechanismData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Adds or replaces persons involved. A person with id 0 gets a new row id, but this Completable
   * does not hand it back.
   */
  @Override
  public Completable insertPersonsInvolved(final PersonInvolvedData... personInvolvedData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Each person is bound and executed in turn; an exception leaves no person of this call
          // stored.
          __insertionAdapterOfPersonInvolvedData.insert(personInvolvedData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Adds or replaces environment amounts. As with persons involved, new row ids are not returned.
   */
  @Override
  public Completable insertEnvironmentAmounts(
      final EnvironmentAmountData... environmentAmountData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEnvironmentAmountData.insert(environmentAmountData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Replaces treatment types by id.
   */
  @Override
  public Completable insertTreatmentType(final TreatmentTypeData... treatmentTypeData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTreatmentTypeData.insert(treatmentTypeData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Replaces amount types by id.
   */
  @Override
  public Completable insertAmountType(final AmountTypeData... amountTypeData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAmountTypeData.insert(amountTypeData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Adds or replaces actions. A new action's row id is not returned, so a caller that needs it
   * must read it back through getActions.
   */
  @Override
  public Completable insertActions(final EventActionData... action) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEventActionData.insert(action);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Adds or replaces photos through the nullif adapter; the argument array holds photos.
   */
  @Override
  public Completable insertPhotos(final EventPhotoData... action) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEventPhotoData.insert(action);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Plain inserts that abort on a repeated id, so inserting types 1, 2, 1 throws on the third and
   * stores none of the three.
   */
  @Override
  public Completable insertEventTypes(final EventTypeData... eventTypesData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The abort surfaces as an exception out of insert, which skips setTransactionSuccessful
          // and rolls back.
          __insertionAdapterOfEventTypeData.insert(eventTypesData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Aborting inserts into events_categories, all or nothing for the batch.
   */
  @Override
  public Completable insertEventCategories(final EventCategoryData... eventCategoryData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEventCategoryData.insert(eventCategoryData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Aborting inserts into events_sub_categories, all or nothing for the batch.
   */
  @Override
  public Completable insertEventSubCategories(final EventSubCategoryData... eventSubCategoryData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEventSubCategoryData.insert(eventSubCategoryData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Writes EventGroupData rows into events_group_data. Id 0 gets a new row id, and a stored
   * non-zero id aborts the batch.
   */
  @Override
  public Completable insertEventRecords(final EventGroupData... eventRecordsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEventGroupData.insert(eventRecordsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Writes EventRecordsData rows into events_record_groups; a repeated record_id aborts the batch.
   */
  @Override
  public Completable insertEventRecordGroups(final EventRecordsData... eventRecordsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEventRecordsData.insert(eventRecordsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Aborting inserts into events_group_categories, all or nothing for the batch.
   */
  @Override
  public Completable insertEventGroupTypes(
      final EventGroupTypesCategoriesData... eventGroupTypesCategoriesData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEventGroupTypesCategoriesData.insert(eventGroupTypesCategoriesData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Rewrites the one row whose id matches. An id with no row changes nothing and still completes.
   */
  @Override
  public Completable updateEvent(final EventData eventData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the event and runs the UPDATE once; its row count is dropped.
          __updateAdapterOfEventData.handle(eventData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Aborting update of one details row. A constraint clash errors the Completable and leaves the
   * row as it was.
   */
  @Override
  public Completable updateEventDetails(final EventDetailsData eventDetailsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfEventDetailsData.handle(eventDetailsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Replacing update of many details rows, one UPDATE each.
   */
  @Override
  public Completable updateMultiEventDetails(final EventDetailsData... eventDetailsData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs inside this transaction, so either every row is updated or none
          // is.
          __updateAdapterOfEventDetailsData_1.handleMultiple(eventDetailsData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Updates many persons by id with the replacing adapter, all in one transaction.
   */
  @Override
  public Completable updatePersonsInvolved(final PersonInvolvedData... personInvolvedData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfPersonInvolvedData.handleMultiple(personInvolvedData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * The same replacing adapter for a single person.
   */
  @Override
  public Completable updateSinglePersonsInvolved(final PersonInvolvedData personInvolvedData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfPersonInvolvedData.handle(personInvolvedData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Updates environment amounts by id with the replacing adapter, all or nothing.
   */
  @Override
  public Completable updateEnvAmounts(final EnvironmentAmountData... environmentAmountData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfEnvironmentAmountData.handleMultiple(environmentAmountData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Updates actions by id with the replacing adapter, all or nothing.
   */
  @Override
  public Completable updateActions(final EventActionData... eventActionData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfEventActionData.handleMultiple(eventActionData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Aborting update of one photo.
   */
  @Override
  public Completable updatePhoto(final EventPhotoData photoData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfEventPhotoData.handle(photoData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Replacing update of many photos, in one transaction.
   */
  @Override
  public Completable updatePhotos(final EventPhotoData... photoData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfEventPhotoData_1.handleMultiple(photoData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Removes this user's events in one company; the query text holds the rule for which stay.
   */
  @Override
  public Completable deleteAll(final int userId, final int companyId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired and bound before the try; the finally both ends the
        // transaction and releases the statement for the next caller.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, companyId);
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed, and it is not passed on.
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

  /**
   * Clears all form settings; like the other table clears it binds nothing.
   */
  @Override
  public Completable deleteAllCustomFormSettings() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCustomFormSettings.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllCustomFormSettings.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears all field settings in one transaction.
   */
  @Override
  public Completable deleteAllFieldSettings() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFieldSettings.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllFieldSettings.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears body_parts.
   */
  @Override
  public Completable deleteBodyParts() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBodyParts.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBodyParts.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears nature_of_injury.
   */
  @Override
  public Completable deleteNatureOfInjury() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNatureOfInjury.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteNatureOfInjury.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears agency_of_injury.
   */
  @Override
  public Completable deleteAgencyOfInjury() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAgencyOfInjury.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAgencyOfInjury.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears customized_checklist.
   */
  @Override
  public Completable deleteAllChecklists() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChecklists.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllChecklists.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears customized_questions.
   */
  @Override
  public Completable deleteAllQuestionnaires() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllQuestionnaires.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllQuestionnaires.release(_stmt);
        }
      }
    });
  }

  /**
   * One call per server id; a serverId of 0 matches every rejected row stored with server_id 0.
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
   * Binds only the user id and completes with no count of rows removed.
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
   * Clears person_involvement_types.
   */
  @Override
  public Completable deleteAllPersonInvolvementTypes() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPersonInvolvementTypes.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllPersonInvolvementTypes.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears assets.
   */
  @Override
  public Completable deleteAssets() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAssets.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAssets.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears injury_mechanism.
   */
  @Override
  public Completable deleteInjuryMechanism() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInjuryMechanism.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteInjuryMechanism.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes one person by local id. An unknown id removes nothing and still completes.
   */
  @Override
  public Completable deletePersonInvolved(final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePersonInvolved.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePersonInvolved.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears treatment_type.
   */
  @Override
  public Completable deleteTreatmentType() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTreatmentType.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteTreatmentType.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears amount_type.
   */
  @Override
  public Completable deleteAmountType() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAmountType.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAmountType.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes one action by local id. An unknown id removes nothing and still completes.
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
   * Removes one event only if user, company and id all match. With any of them wrong it completes
   * having removed nothing.
   */
  @Override
  public Completable deleteEvent(final int userId, final int companyId, final long id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEvent.acquire();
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
          __preparedStmtOfDeleteEvent.release(_stmt);
        }
      }
    });
  }

  /**
   * archiveEvent(5, 3, 12, 1) sets archived to 1 on row 12 only if that row has user_id 5 and
   * company_id 3; otherwise nothing changes and it still completes.
   */
  @Override
  public Completable archiveEvent(final int userId, final int companyId, final long id,
      final int isArchive) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfArchiveEvent.acquire();
        int _argIndex = 1;
        // isArchive fills the first parameter, the SET value, before the three WHERE values.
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
          __preparedStmtOfArchiveEvent.release(_stmt);
        }
      }
    });
  }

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
   * Clears events_group_categories in one transaction.
   */
  @Override
  public Completable deleteAllEventGroupTypes() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEventGroupTypes.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllEventGroupTypes.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears events_record_groups in one transaction.
   */
  @Override
  public Completable deleteAllEventRecordGroups() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEventRecordGroups.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllEventRecordGroups.release(_stmt);
        }
      }
    });
  }

  /**
   * eventServerId is matched against server_id, not against the local id. isViewed 1 marks the
   * event seen and 0 unseen, and the readers treat any non-zero as seen.
   */
  @Override
  public Completable viewedEvent(final int userId, final int companyId, final int eventServerId,
      final int isViewed) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfViewedEvent.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isViewed);
        _argIndex = 2;
        // userId fills the reported_by_id parameter, as the order of the query needs.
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
          __preparedStmtOfViewedEvent.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<EventData>> getAll(final int userId, final int companyId) {
    // Same order as the hazards list: unviewed rejected events this user reported, then drafts,
    // then pending ones, each group newest date_processed first. userId is bound twice, the second
    // time for reported_by_id.
    final String _sql = "select * from events where user_id = ? and company_id = ? and archived = 0 ORDER BY approval_status = \"Rejected\" AND is_viewed = 0 AND reported_by_id = ? DESC, approval_status = \"Draft\" DESC, approval_status = \"Pending\" DESC, date_processed DESC";
    // 3 is the number of ? placeholders. The statement comes from Room's pool and goes back in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    // false means no transaction around the read. Only writes to events run the query again;
    // changes to event_details, actions or photos do not.
    return RxRoom.createFlowable(__db, false, new String[]{"events"}, new Callable<List<EventData>>() {
      @Override
      public List<EventData> call() throws Exception {
        // Each emission runs the same bound statement again and builds a new list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are looked up by name, so a renamed column throws IllegalArgumentException on
          // the first emission.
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
            _item = new EventData();
            final long _tmpId;
            // On Android's SQLite cursor, getInt and getLong return 0 for a NULL column, so
            // nullable numbers read back as 0 rather than null.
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
            _tmp = _cursor.getInt(_cursorIndexOfHasHighPotential);
            // Any non-zero stored value becomes true: 2 reads as true, 0 as false.
            _tmpHasHighPotential = _tmp != 0;
            _item.setHasHighPotential(_tmpHasHighPotential);
            final boolean _tmpHasLegalObligations;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasLegalObligations);
            _tmpHasLegalObligations = _tmp_1 != 0;
            _item.setHasLegalObligations(_tmpHasLegalObligations);
            final String _tmpReportedById;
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

      // Returns the pooled query once this callable is garbage-collected, which ties the
      // statement's life to the stream.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * A one-shot read by local id that does not watch the table.
   */
  @Override
  public Maybe<EventData> get(final long id) {
    final String _sql = "select * from events where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Maybe.fromCallable completes empty when the call returns null, so a missing id gives no
    // value and no error.
    return Maybe.fromCallable(new Callable<EventData>() {
      @Override
      public EventData call() throws Exception {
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
          final EventData _result;
          // Only the first row is mapped; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new EventData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _result.setServerId(_tmpServerId);
            final int _tmpEventRecordId;
            _tmpEventRecordId = _cursor.getInt(_cursorIndexOfEventRecordId);
            _result.setEventRecordId(_tmpEventRecordId);
            final String _tmpEventRecord;
            _tmpEventRecord = _cursor.getString(_cursorIndexOfEventRecord);
            _result.setEventRecord(_tmpEventRecord);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpReferenceNo;
            _tmpReferenceNo = _cursor.getString(_cursorIndexOfReferenceNo);
            _result.setReferenceNo(_tmpReferenceNo);
            final int _tmpEventManagerId;
            _tmpEventManagerId = _cursor.getInt(_cursorIndexOfEventManagerId);
            _result.setEventManagerId(_tmpEventManagerId);
            final String _tmpEventManager;
            _tmpEventManager = _cursor.getString(_cursorIndexOfEventManager);
            _result.setEventManager(_tmpEventManager);
            final String _tmpEventDateTime;
            _tmpEventDateTime = _cursor.getString(_cursorIndexOfEventDateTime);
            _result.setEventDateTime(_tmpEventDateTime);
            final String _tmpReportedDateTime;
            _tmpReportedDateTime = _cursor.getString(_cursorIndexOfReportedDateTime);
            _result.setReportedDateTime(_tmpReportedDateTime);
            final String _tmpImmediateAction;
            _tmpImmediateAction = _cursor.getString(_cursorIndexOfImmediateAction);
            _result.setImmediateAction(_tmpImmediateAction);
            final String _tmpUnplannedEvent;
            _tmpUnplannedEvent = _cursor.getString(_cursorIndexOfUnplannedEvent);
            _result.setUnplannedEvent(_tmpUnplannedEvent);
            final String _tmpTask;
            _tmpTask = _cursor.getString(_cursorIndexOfTask);
            _result.setTask(_tmpTask);
            final String _tmpLocation;
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            _result.setLocation(_tmpLocation);
            final double _tmpLocationLatitude;
            _tmpLocationLatitude = _cursor.getDouble(_cursorIndexOfLocationLatitude);
            _result.setLocationLatitude(_tmpLocationLatitude);
            final double _tmpLocationLongitude;
            _tmpLocationLongitude = _cursor.getDouble(_cursorIndexOfLocationLongitude);
            _result.setLocationLongitude(_tmpLocationLongitude);
            final String _tmpOrgStructureRelationshipId;
            _tmpOrgStructureRelationshipId = _cursor.getString(_cursorIndexOfOrgStructureRelationshipId);
            _result.setOrgStructureRelationshipId(_tmpOrgStructureRelationshipId);
            final boolean _tmpHasHighPotential;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasHighPotential);
            _tmpHasHighPotential = _tmp != 0;
            _result.setHasHighPotential(_tmpHasHighPotential);
            final boolean _tmpHasLegalObligations;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasLegalObligations);
            _tmpHasLegalObligations = _tmp_1 != 0;
            _result.setHasLegalObligations(_tmpHasLegalObligations);
            final String _tmpReportedById;
            _tmpReportedById = _cursor.getString(_cursorIndexOfReportedById);
            _result.setReportedById(_tmpReportedById);
            final String _tmpReportedBySurname;
            _tmpReportedBySurname = _cursor.getString(_cursorIndexOfReportedBySurname);
            _result.setReportedBySurname(_tmpReportedBySurname);
            final String _tmpReportedByGivenName;
            _tmpReportedByGivenName = _cursor.getString(_cursorIndexOfReportedByGivenName);
            _result.setReportedByGivenName(_tmpReportedByGivenName);
            final String _tmpReportedByType;
            _tmpReportedByType = _cursor.getString(_cursorIndexOfReportedByType);
            _result.setReportedByType(_tmpReportedByType);
            final String _tmpSupervisorId;
            _tmpSupervisorId = _cursor.getString(_cursorIndexOfSupervisorId);
            _result.setSupervisorId(_tmpSupervisorId);
            final String _tmpSupervisorSurname;
            _tmpSupervisorSurname = _cursor.getString(_cursorIndexOfSupervisorSurname);
            _result.setSupervisorSurname(_tmpSupervisorSurname);
            final String _tmpSupervisorGivenName;
            _tmpSupervisorGivenName = _cursor.getString(_cursorIndexOfSupervisorGivenName);
            _result.setSupervisorGivenName(_tmpSupervisorGivenName);
            final String _tmpSupervisorType;
            _tmpSupervisorType = _cursor.getString(_cursorIndexOfSupervisorType);
            _result.setSupervisorType(_tmpSupervisorType);
            final int _tmpStatusId;
            _tmpStatusId = _cursor.getInt(_cursorIndexOfStatusId);
            _result.setStatusId(_tmpStatusId);
            final String _tmpApprovalStatus;
            _tmpApprovalStatus = _cursor.getString(_cursorIndexOfApprovalStatus);
            _result.setApprovalStatus(_tmpApprovalStatus);
            final String _tmpRejectReason;
            _tmpRejectReason = _cursor.getString(_cursorIndexOfRejectReason);
            _result.setRejectReason(_tmpRejectReason);
            final String _tmpDateProcessed;
            _tmpDateProcessed = _cursor.getString(_cursorIndexOfDateProcessed);
            _result.setDateProcessed(_tmpDateProcessed);
            final int _tmpProcessedBy;
            _tmpProcessedBy = _cursor.getInt(_cursorIndexOfProcessedBy);
            _result.setProcessedBy(_tmpProcessedBy);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _result.setCompanyId(_tmpCompanyId);
            final String _tmpRejectedReason;
            _tmpRejectedReason = _cursor.getString(_cursorIndexOfRejectedReason);
            _result.setRejectedReason(_tmpRejectedReason);
            final boolean _tmpArchived;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_2 != 0;
            _result.setArchived(_tmpArchived);
            final boolean _tmpViewed;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfViewed);
            _tmpViewed = _tmp_3 != 0;
            _result.setViewed(_tmpViewed);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Bound once when get is called, so each new subscription runs the same statement until it
      // is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the settings of every event group at once; each row carries its event_group_id.
   */
  @Override
  public Flowable<List<CustomizedEventFormSettingsData>> getCustomizedFormFieldSettings() {
    final String _sql = "select * from customized_form_settings";
    // Zero parameters, so nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"customized_form_settings"}, new Callable<List<CustomizedEventFormSettingsData>>() {
      @Override
      public List<CustomizedEventFormSettingsData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFieldName = CursorUtil.getColumnIndexOrThrow(_cursor, "field_name");
          final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shown");
          final int _cursorIndexOfMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mandatory");
          final int _cursorIndexOfEventGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_group_id");
          final List<CustomizedEventFormSettingsData> _result = new ArrayList<CustomizedEventFormSettingsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CustomizedEventFormSettingsData _item;
            _item = new CustomizedEventFormSettingsData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpFieldName;
            _tmpFieldName = _cursor.getString(_cursorIndexOfFieldName);
            _item.setFieldName(_tmpFieldName);
            final boolean _tmpShown;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShown);
            _tmpShown = _tmp != 0;
            _item.setShown(_tmpShown);
            final boolean _tmpMandatory;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMandatory);
            _tmpMandatory = _tmp_1 != 0;
            _item.setMandatory(_tmpMandatory);
            final int _tmpEventGroupId;
            _tmpEventGroupId = _cursor.getInt(_cursorIndexOfEventGroupId);
            _item.setEventGroupId(_tmpEventGroupId);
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
   * All details rows of one local event. Any write to event_details, even one for another event,
   * sends the list again.
   */
  @Override
  public Flowable<List<EventDetailsData>> getAllEventDetails(final long eventId) {
    final String _sql = "select * from event_details where event_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    return RxRoom.createFlowable(__db, false, new String[]{"event_details"}, new Callable<List<EventDetailsData>>() {
      @Override
      public List<EventDetailsData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfServerEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_id");
          final int _cursorIndexOfEventGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_group_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfEventTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type_id");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
          final int _cursorIndexOfActualRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_risk");
          final int _cursorIndexOfPotentialRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "potential_risk");
          final int _cursorIndexOfEstimatedCost = CursorUtil.getColumnIndexOrThrow(_cursor, "estimated_cost");
          final int _cursorIndexOfPersonInjuredId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_injured_id");
          final int _cursorIndexOfAssociateInjuredId = CursorUtil.getColumnIndexOrThrow(_cursor, "associate_injured_id");
          final int _cursorIndexOfTreatmentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "treatment_type_id");
          final int _cursorIndexOfTreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "treated_by");
          final int _cursorIndexOfTreatmentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "treatment_description");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_id");
          final int _cursorIndexOfOtherAssetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "other_asset_description");
          final int _cursorIndexOfInjurySustained = CursorUtil.getColumnIndexOrThrow(_cursor, "injury_sustained");
          final int _cursorIndexOfDamageSustained = CursorUtil.getColumnIndexOrThrow(_cursor, "damage_sustained");
          final int _cursorIndexOfAgencyOfInjuryIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "agency_of_injury_ids");
          final int _cursorIndexOfPartOfBodyIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "part_of_body_ids");
          final int _cursorIndexOfMechanismOfInjuryIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "mechanism_of_injury_ids");
          final int _cursorIndexOfNatureOfInjuryIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "nature_of_injury_ids");
          final int _cursorIndexOfChecklists = CursorUtil.getColumnIndexOrThrow(_cursor, "checklists");
          final int _cursorIndexOfQuestionnaires = CursorUtil.getColumnIndexOrThrow(_cursor, "questionnaires");
          final List<EventDetailsData> _result = new ArrayList<EventDetailsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventDetailsData _item;
            _item = new EventDetailsData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            _item.setEventId(_tmpEventId);
            final int _tmpServerEventId;
            _tmpServerEventId = _cursor.getInt(_cursorIndexOfServerEventId);
            _item.setServerEventId(_tmpServerEventId);
            final int _tmpEventGroupId;
            _tmpEventGroupId = _cursor.getInt(_cursorIndexOfEventGroupId);
            _item.setEventGroupId(_tmpEventGroupId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final int _tmpEventTypeId;
            _tmpEventTypeId = _cursor.getInt(_cursorIndexOfEventTypeId);
            _item.setEventTypeId(_tmpEventTypeId);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            _item.setCategoryId(_tmpCategoryId);
            final int _tmpSubCategoryId;
            _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
            _item.setSubCategoryId(_tmpSubCategoryId);
            final int _tmpActualRisk;
            _tmpActualRisk = _cursor.getInt(_cursorIndexOfActualRisk);
            _item.setActualRisk(_tmpActualRisk);
            final int _tmpPotentialRisk;
            _tmpPotentialRisk = _cursor.getInt(_cursorIndexOfPotentialRisk);
            _item.setPotentialRisk(_tmpPotentialRisk);
            final double _tmpEstimatedCost;
            _tmpEstimatedCost = _cursor.getDouble(_cursorIndexOfEstimatedCost);
            _item.setEstimatedCost(_tmpEstimatedCost);
            final String _tmpPersonInjuredId;
            _tmpPersonInjuredId = _cursor.getString(_cursorIndexOfPersonInjuredId);
            _item.setPersonInjuredId(_tmpPersonInjuredId);
            final int _tmpAssociateInjuredId;
            _tmpAssociateInjuredId = _cursor.getInt(_cursorIndexOfAssociateInjuredId);
            _item.setAssociateInjuredId(_tmpAssociateInjuredId);
            final int _tmpTreatmentTypeId;
            _tmpTreatmentTypeId = _cursor.getInt(_cursorIndexOfTreatmentTypeId);
            _item.setTreatmentTypeId(_tmpTreatmentTypeId);
            final String _tmpTreatedBy;
            _tmpTreatedBy = _cursor.getString(_cursorIndexOfTreatedBy);
            _item.setTreatedBy(_tmpTreatedBy);
            final String _tmpTreatmentDescription;
            _tmpTreatmentDescription = _cursor.getString(_cursorIndexOfTreatmentDescription);
            _item.setTreatmentDescription(_tmpTreatmentDescription);
            final int _tmpAssetId;
            _tmpAssetId = _cursor.getInt(_cursorIndexOfAssetId);
            _item.setAssetId(_tmpAssetId);
            final String _tmpOtherAssetDescription;
            _tmpOtherAssetDescription = _cursor.getString(_cursorIndexOfOtherAssetDescription);
            _item.setOtherAssetDescription(_tmpOtherAssetDescription);
            final String _tmpInjurySustained;
            _tmpInjurySustained = _cursor.getString(_cursorIndexOfInjurySustained);
            _item.setInjurySustained(_tmpInjurySustained);
            final String _tmpDamageSustained;
            _tmpDamageSustained = _cursor.getString(_cursorIndexOfDamageSustained);
            _item.setDamageSustained(_tmpDamageSustained);
            final ArrayList<Integer> _tmpAgencyOfInjuryIDs;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAgencyOfInjuryIDs);
            // fromString receives null for a NULL column, and its result is stored on the entity
            // as it is.
            _tmpAgencyOfInjuryIDs = __converters.fromString(_tmp);
            _item.setAgencyOfInjuryIDs(_tmpAgencyOfInjuryIDs);
            final ArrayList<Integer> _tmpPartOfBodyIDs;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPartOfBodyIDs);
            _tmpPartOfBodyIDs = __converters.fromString(_tmp_1);
            _item.setPartOfBodyIDs(_tmpPartOfBodyIDs);
            final ArrayList<Integer> _tmpMechanismOfInjuryIDs;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfMechanismOfInjuryIDs);
            _tmpMechanismOfInjuryIDs = __converters.fromString(_tmp_2);
            _item.setMechanismOfInjuryIDs(_tmpMechanismOfInjuryIDs);
            final ArrayList<Integer> _tmpNatureOfInjuryIDs;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfNatureOfInjuryIDs);
            _tmpNatureOfInjuryIDs = __converters.fromString(_tmp_3);
            _item.setNatureOfInjuryIDs(_tmpNatureOfInjuryIDs);
            final ArrayList<Integer> _tmpChecklists;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfChecklists);
            _tmpChecklists = __converters.fromString(_tmp_4);
            _item.setChecklists(_tmpChecklists);
            final ArrayList<Integer> _tmpQuestionnaires;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfQuestionnaires);
            _tmpQuestionnaires = __converters.fromString(_tmp_5);
            _item.setQuestionnaires(_tmpQuestionnaires);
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
   * Watches one details row by id. When the row is missing the call returns null, and RxRoom skips
   * that emission instead of failing, so the stream stays silent until the row exists.
   */
  @Override
  public Flowable<EventDetailsData> getEventDetails(final long id) {
    final String _sql = "select * from event_details where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return RxRoom.createFlowable(__db, false, new String[]{"event_details"}, new Callable<EventDetailsData>() {
      @Override
      public EventDetailsData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfServerEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_id");
          final int _cursorIndexOfEventGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_group_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfEventTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type_id");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category_id");
          final int _cursorIndexOfActualRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_risk");
          final int _cursorIndexOfPotentialRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "potential_risk");
          final int _cursorIndexOfEstimatedCost = CursorUtil.getColumnIndexOrThrow(_cursor, "estimated_cost");
          final int _cursorIndexOfPersonInjuredId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_injured_id");
          final int _cursorIndexOfAssociateInjuredId = CursorUtil.getColumnIndexOrThrow(_cursor, "associate_injured_id");
          final int _cursorIndexOfTreatmentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "treatment_type_id");
          final int _cursorIndexOfTreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "treated_by");
          final int _cursorIndexOfTreatmentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "treatment_description");
          final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "asset_id");
          final int _cursorIndexOfOtherAssetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "other_asset_description");
          final int _cursorIndexOfInjurySustained = CursorUtil.getColumnIndexOrThrow(_cursor, "injury_sustained");
          final int _cursorIndexOfDamageSustained = CursorUtil.getColumnIndexOrThrow(_cursor, "damage_sustained");
          final int _cursorIndexOfAgencyOfInjuryIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "agency_of_injury_ids");
          final int _cursorIndexOfPartOfBodyIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "part_of_body_ids");
          final int _cursorIndexOfMechanismOfInjuryIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "mechanism_of_injury_ids");
          final int _cursorIndexOfNatureOfInjuryIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "nature_of_injury_ids");
          final int _cursorIndexOfChecklists = CursorUtil.getColumnIndexOrThrow(_cursor, "checklists");
          final int _cursorIndexOfQuestionnaires = CursorUtil.getColumnIndexOrThrow(_cursor, "questionnaires");
          final EventDetailsData _result;
          if(_cursor.moveToFirst()) {
            _result = new EventDetailsData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _result.setServerId(_tmpServerId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _result.setCompanyId(_tmpCompanyId);
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            _result.setEventId(_tmpEventId);
            final int _tmpServerEventId;
            _tmpServerEventId = _cursor.getInt(_cursorIndexOfServerEventId);
            _result.setServerEventId(_tmpServerEventId);
            final int _tmpEventGroupId;
            _tmpEventGroupId = _cursor.getInt(_cursorIndexOfEventGroupId);
            _result.setEventGroupId(_tmpEventGroupId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final int _tmpEventTypeId;
            _tmpEventTypeId = _cursor.getInt(_cursorIndexOfEventTypeId);
            _result.setEventTypeId(_tmpEventTypeId);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            _result.setCategoryId(_tmpCategoryId);
            final int _tmpSubCategoryId;
            _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
            _result.setSubCategoryId(_tmpSubCategoryId);
            final int _tmpActualRisk;
            _tmpActualRisk = _cursor.getInt(_cursorIndexOfActualRisk);
            _result.setActualRisk(_tmpActualRisk);
            final int _tmpPotentialRisk;
            _tmpPotentialRisk = _cursor.getInt(_cursorIndexOfPotentialRisk);
            _result.setPotentialRisk(_tmpPotentialRisk);
            final double _tmpEstimatedCost;
            _tmpEstimatedCost = _cursor.getDouble(_cursorIndexOfEstimatedCost);
            _result.setEstimatedCost(_tmpEstimatedCost);
            final String _tmpPersonInjuredId;
            _tmpPersonInjuredId = _cursor.getString(_cursorIndexOfPersonInjuredId);
            _result.setPersonInjuredId(_tmpPersonInjuredId);
            final int _tmpAssociateInjuredId;
            _tmpAssociateInjuredId = _cursor.getInt(_cursorIndexOfAssociateInjuredId);
            _result.setAssociateInjuredId(_tmpAssociateInjuredId);
            final int _tmpTreatmentTypeId;
            _tmpTreatmentTypeId = _cursor.getInt(_cursorIndexOfTreatmentTypeId);
            _result.setTreatmentTypeId(_tmpTreatmentTypeId);
            final String _tmpTreatedBy;
            _tmpTreatedBy = _cursor.getString(_cursorIndexOfTreatedBy);
            _result.setTreatedBy(_tmpTreatedBy);
            final String _tmpTreatmentDescription;
            _tmpTreatmentDescription = _cursor.getString(_cursorIndexOfTreatmentDescription);
            _result.setTreatmentDescription(_tmpTreatmentDescription);
            final int _tmpAssetId;
            _tmpAssetId = _cursor.getInt(_cursorIndexOfAssetId);
            _result.setAssetId(_tmpAssetId);
            final String _tmpOtherAssetDescription;
            _tmpOtherAssetDescription = _cursor.getString(_cursorIndexOfOtherAssetDescription);
            _result.setOtherAssetDescription(_tmpOtherAssetDescription);
            final String _tmpInjurySustained;
            _tmpInjurySustained = _cursor.getString(_cursorIndexOfInjurySustained);
            _result.setInjurySustained(_tmpInjurySustained);
            final String _tmpDamageSustained;
            _tmpDamageSustained = _cursor.getString(_cursorIndexOfDamageSustained);
            _result.setDamageSustained(_tmpDamageSustained);
            final ArrayList<Integer> _tmpAgencyOfInjuryIDs;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAgencyOfInjuryIDs);
            _tmpAgencyOfInjuryIDs = __converters.fromString(_tmp);
            _result.setAgencyOfInjuryIDs(_tmpAgencyOfInjuryIDs);
            final ArrayList<Integer> _tmpPartOfBodyIDs;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPartOfBodyIDs);
            _tmpPartOfBodyIDs = __converters.fromString(_tmp_1);
            _result.setPartOfBodyIDs(_tmpPartOfBodyIDs);
            final ArrayList<Integer> _tmpMechanismOfInjuryIDs;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfMechanismOfInjuryIDs);
            _tmpMechanismOfInjuryIDs = __converters.fromString(_tmp_2);
            _result.setMechanismOfInjuryIDs(_tmpMechanismOfInjuryIDs);
            final ArrayList<Integer> _tmpNatureOfInjuryIDs;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfNatureOfInjuryIDs);
            _tmpNatureOfInjuryIDs = __converters.fromString(_tmp_3);
            _result.setNatureOfInjuryIDs(_tmpNatureOfInjuryIDs);
            final ArrayList<Integer> _tmpChecklists;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfChecklists);
            _tmpChecklists = __converters.fromString(_tmp_4);
            _result.setChecklists(_tmpChecklists);
            final ArrayList<Integer> _tmpQuestionnaires;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfQuestionnaires);
            _tmpQuestionnaires = __converters.fromString(_tmp_5);
            _result.setQuestionnaires(_tmpQuestionnaires);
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
   * Lists server_id of every draft across all users and companies, and sends it again after any
   * events write.
   */
  @Override
  public Flowable<List<Integer>> getDraftsServerIds() {
    final String _sql = "select server_id from events where approval_status = \"Draft\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"events"}, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // The one reader here that checks for NULL: a NULL server_id gives a null entry, while
            // a stored 0 gives 0.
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * All field settings, unfiltered, watched on field_settings.
   */
  @Override
  public Flowable<List<FieldSettingsData>> getFieldSettings() {
    final String _sql = "select * from field_settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"field_settings"}, new Callable<List<FieldSettingsData>>() {
      @Override
      public List<FieldSettingsData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // Read under the spelling even_group_id, which must match the column list of the insert.
          final int _cursorIndexOfEventGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "even_group_id");
          final int _cursorIndexOfMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mandatory");
          final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_enable");
          final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
          final int _cursorIndexOfDynamicName = CursorUtil.getColumnIndexOrThrow(_cursor, "is_dynamic_name");
          final List<FieldSettingsData> _result = new ArrayList<FieldSettingsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FieldSettingsData _item;
            _item = new FieldSettingsData();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpEventGroupId;
            _tmpEventGroupId = _cursor.getInt(_cursorIndexOfEventGroupId);
            _item.setEventGroupId(_tmpEventGroupId);
            final boolean _tmpMandatory;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMandatory);
            _tmpMandatory = _tmp != 0;
            _item.setMandatory(_tmpMandatory);
            final boolean _tmpEnable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEnable);
            _tmpEnable = _tmp_1 != 0;
            _item.setEnable(_tmpEnable);
            final String _tmpArea;
            _tmpArea = _cursor.getString(_cursorIndexOfArea);
            _item.setArea(_tmpArea);
            final boolean _tmpDynamicName;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDynamicName);
            _tmpDynamicName = _tmp_2 != 0;
            _item.setDynamicName(_tmpDynamicName);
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
   * The whole body part lookup, sent again after any write to body_parts.
   */
  @Override
  public Flowable<List<BodyPartData>> getBodyParts() {
    final String _sql = "select * from body_parts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"body_parts"}, new Callable<List<BodyPartData>>() {
      @Override
      public List<BodyPartData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfBodyPartID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBodyPartName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<BodyPartData> _result = new ArrayList<BodyPartData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BodyPartData _item;
            _item = new BodyPartData();
            final int _tmpBodyPartID;
            _tmpBodyPartID = _cursor.getInt(_cursorIndexOfBodyPartID);
            _item.setBodyPartID(_tmpBodyPartID);
            final String _tmpBodyPartName;
            _tmpBodyPartName = _cursor.getString(_cursorIndexOfBodyPartName);
            _item.setBodyPartName(_tmpBodyPartName);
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
   * The whole nature_of_injury lookup, watched on its table.
   */
  @Override
  public Flowable<List<NatureOfInjuryData>> getNatureOfInjury() {
    final String _sql = "select * from nature_of_injury";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"nature_of_injury"}, new Callable<List<NatureOfInjuryData>>() {
      @Override
      public List<NatureOfInjuryData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfInjuryTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInjuryTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<NatureOfInjuryData> _result = new ArrayList<NatureOfInjuryData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NatureOfInjuryData _item;
            _item = new NatureOfInjuryData();
            final int _tmpInjuryTypeID;
            _tmpInjuryTypeID = _cursor.getInt(_cursorIndexOfInjuryTypeID);
            _item.setInjuryTypeID(_tmpInjuryTypeID);
            final String _tmpInjuryTypeName;
            _tmpInjuryTypeName = _cursor.getString(_cursorIndexOfInjuryTypeName);
            _item.setInjuryTypeName(_tmpInjuryTypeName);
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
   * The whole agency_of_injury lookup, watched on its table.
   */
  @Override
  public Flowable<List<AgencyOfInjuryData>> getAgencyOfInjury() {
    final String _sql = "select * from agency_of_injury";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"agency_of_injury"}, new Callable<List<AgencyOfInjuryData>>() {
      @Override
      public List<AgencyOfInjuryData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAgencyOfInjuryID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAgencyOfInjuryName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<AgencyOfInjuryData> _result = new ArrayList<AgencyOfInjuryData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AgencyOfInjuryData _item;
            _item = new AgencyOfInjuryData();
            final int _tmpAgencyOfInjuryID;
            _tmpAgencyOfInjuryID = _cursor.getInt(_cursorIndexOfAgencyOfInjuryID);
            _item.setAgencyOfInjuryID(_tmpAgencyOfInjuryID);
            final String _tmpAgencyOfInjuryName;
            _tmpAgencyOfInjuryName = _cursor.getString(_cursorIndexOfAgencyOfInjuryName);
            _item.setAgencyOfInjuryName(_tmpAgencyOfInjuryName);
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
   * Checklists of one event group. true makes RxRoom run the query on the database's transaction
   * executor, and the body below also opens its own transaction.
   */
  @Override
  public Flowable<List<CustomizedChecklistData>> getCheckList(final int eventGroupId) {
    final String _sql = "select * from customized_checklist where event_group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventGroupId);
    return RxRoom.createFlowable(__db, true, new String[]{"customized_checklist"}, new Callable<List<CustomizedChecklistData>>() {
      @Override
      public List<CustomizedChecklistData> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfEventGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_group_id");
            final List<CustomizedChecklistData> _result = new ArrayList<CustomizedChecklistData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final CustomizedChecklistData _item;
              _item = new CustomizedChecklistData();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final int _tmpEventGroupId;
              _tmpEventGroupId = _cursor.getInt(_cursorIndexOfEventGroupId);
              _item.setEventGroupId(_tmpEventGroupId);
              _result.add(_item);
            }
            // Marked successful only after every row is mapped; the read changes nothing, so
            // commit and rollback leave the same data.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Questions of one event group, read inside a transaction like getCheckList.
   */
  @Override
  public Flowable<List<CustomizedQuestionData>> getQuestionnaire(final int eventGroupId) {
    final String _sql = "select * from customized_questions where event_group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventGroupId);
    return RxRoom.createFlowable(__db, true, new String[]{"customized_questions"}, new Callable<List<CustomizedQuestionData>>() {
      @Override
      public List<CustomizedQuestionData> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfEventGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_group_id");
            final List<CustomizedQuestionData> _result = new ArrayList<CustomizedQuestionData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final CustomizedQuestionData _item;
              _item = new CustomizedQuestionData();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final int _tmpEventGroupId;
              _tmpEventGroupId = _cursor.getInt(_cursorIndexOfEventGroupId);
              _item.setEventGroupId(_tmpEventGroupId);
              _result.add(_item);
            }
            // Success is marked after the loop. An exception while mapping skips it, the
            // transaction ends without success, and the stream errors.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The whole asset lookup with titles and barcodes, watched on assets.
   */
  @Override
  public Flowable<List<AssetData>> getAssets() {
    final String _sql = "select * from assets";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"assets"}, new Callable<List<AssetData>>() {
      @Override
      public List<AssetData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAssetID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAssetTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
          final List<AssetData> _result = new ArrayList<AssetData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AssetData _item;
            _item = new AssetData();
            final int _tmpAssetID;
            _tmpAssetID = _cursor.getInt(_cursorIndexOfAssetID);
            _item.setAssetID(_tmpAssetID);
            final String _tmpAssetTitle;
            _tmpAssetTitle = _cursor.getString(_cursorIndexOfAssetTitle);
            _item.setAssetTitle(_tmpAssetTitle);
            final String _tmpBarcode;
            _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
            _item.setBarcode(_tmpBarcode);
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
   * The whole injury_mechanism lookup, watched on its table.
   */
  @Override
  public Flowable<List<InjuryMechanismData>> getInjuryMechanism() {
    final String _sql = "select * from injury_mechanism";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"injury_mechanism"}, new Callable<List<InjuryMechanismData>>() {
      @Override
      public List<InjuryMechanismData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfMechanismID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMechanismName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<InjuryMechanismData> _result = new ArrayList<InjuryMechanismData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InjuryMechanismData _item;
            _item = new InjuryMechanismData();
            final int _tmpMechanismID;
            _tmpMechanismID = _cursor.getInt(_cursorIndexOfMechanismID);
            _item.setMechanismID(_tmpMechanismID);
            final String _tmpMechanismName;
            _tmpMechanismName = _cursor.getString(_cursorIndexOfMechanismName);
            _item.setMechanismName(_tmpMechanismName);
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
   * People of one local details row. Any change to persons_involved runs it again, whichever row
   * changed.
   */
  @Override
  public Flowable<List<PersonInvolvedData>> getPersonsInvolved(final long eventDetailsId) {
    final String _sql = "select * from persons_involved where event_details_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventDetailsId);
    return RxRoom.createFlowable(__db, false, new String[]{"persons_involved"}, new Callable<List<PersonInvolvedData>>() {
      @Override
      public List<PersonInvolvedData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "person_id");
          final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
          final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "given_name");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfEventDetailsId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_details_id");
          final int _cursorIndexOfServerEventDetailsId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_details_id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfPersonType = CursorUtil.getColumnIndexOrThrow(_cursor, "person_type");
          final int _cursorIndexOfInvolvementTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "involvement_type_id");
          final int _cursorIndexOfInvolvementType = CursorUtil.getColumnIndexOrThrow(_cursor, "involvement_type");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final List<PersonInvolvedData> _result = new ArrayList<PersonInvolvedData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PersonInvolvedData _item;
            _item = new PersonInvolvedData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpPersonId;
            _tmpPersonId = _cursor.getString(_cursorIndexOfPersonId);
            _item.setPersonId(_tmpPersonId);
            final String _tmpSurname;
            _tmpSurname = _cursor.getString(_cursorIndexOfSurname);
            _item.setSurname(_tmpSurname);
            final String _tmpGivenName;
            _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
            _item.setGivenName(_tmpGivenName);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final long _tmpEventDetailsId;
            _tmpEventDetailsId = _cursor.getLong(_cursorIndexOfEventDetailsId);
            _item.setEventDetailsId(_tmpEventDetailsId);
            final int _tmpServerEventDetailsId;
            _tmpServerEventDetailsId = _cursor.getInt(_cursorIndexOfServerEventDetailsId);
            _item.setServerEventDetailsId(_tmpServerEventDetailsId);
            final int _tmpServerId;
            _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            _item.setServerId(_tmpServerId);
            final String _tmpPersonType;
            _tmpPersonType = _cursor.getString(_cursorIndexOfPersonType);
            _item.setPersonType(_tmpPersonType);
            final int _tmpInvolvementTypeId;
            _tmpInvolvementTypeId = _cursor.getInt(_cursorIndexOfInvolvementTypeId);
            _item.setInvolvementTypeId(_tmpInvolvementTypeId);
            final String _tmpInvolvementType;
            _tmpInvolvementType = _cursor.getString(_cursorIndexOfInvolvementType);
            _item.setInvolvementType(_tmpInvolvementType);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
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
   * The whole person_involvement_types lookup, watched on its table.
   */
  @Override
  public Flowable<List<PersonInvolvementTypesData>> getPersonInvolvementTypes() {
    final String _sql = "select * from person_involvement_types";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"person_involvement_types"}, new Callable<List<PersonInvolvementTypesData>>() {
      @Override
      public List<PersonInvolvementTypesData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInvolvementTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "involvement_type_name");
          final List<PersonInvolvementTypesData> _result = new ArrayList<PersonInvolvementTypesData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PersonInvolvementTypesData _item;
            _item = new PersonInvolvementTypesData();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpInvolvementTypeName;
            _tmpInvolvementTypeName = _cursor.getString(_cursorIndexOfInvolvementTypeName);
            _item.setInvolvementTypeName(_tmpInvolvementTypeName);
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
   * Amounts of one local details row, sent again after any write to environment_amounts.
   */
  @Override
  public Flowable<List<EnvironmentAmountData>> getEnvironmentAmounts(final long eventDetailsId) {
    final String _sql = "select * from environment_amounts where event_details_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventDetailsId);
    return RxRoom.createFlowable(__db, false, new String[]{"environment_amounts"}, new Callable<List<EnvironmentAmountData>>() {
      @Override
      public List<EnvironmentAmountData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAmountTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_type_id");
          final int _cursorIndexOfAmountType = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_type");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfEventDetailsId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_details_id");
          final int _cursorIndexOfServerEventDetailsId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_details_id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final List<EnvironmentAmountData> _result = new ArrayList<EnvironmentAmountData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EnvironmentAmountData _item;
            _item = new EnvironmentAmountData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpAmountTypeId;
            _tmpAmountTypeId = _cursor.getInt(_cursorIndexOfAmountTypeId);
            _item.setAmountTypeId(_tmpAmountTypeId);
            final String _tmpAmountType;
            _tmpAmountType = _cursor.getString(_cursorIndexOfAmountType);
            _item.setAmountType(_tmpAmountType);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final String _tmpComment;
            _tmpComment = _cursor.getString(_cursorIndexOfComment);
            _item.setComment(_tmpComment);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _item.setCompanyId(_tmpCompanyId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final long _tmpEventDetailsId;
            _tmpEventDetailsId = _cursor.getLong(_cursorIndexOfEventDetailsId);
            _item.setEventDetailsId(_tmpEventDetailsId);
            final int _tmpServerEventDetailsId;
            _tmpServerEventDetailsId = _cursor.getInt(_cursorIndexOfServerEventDetailsId);
            _item.setServerEventDetailsId(_tmpServerEventDetailsId);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The whole treatment_type lookup, watched on its table.
   */
  @Override
  public Flowable<List<TreatmentTypeData>> getTreatmentType() {
    final String _sql = "select * from treatment_type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"treatment_type"}, new Callable<List<TreatmentTypeData>>() {
      @Override
      public List<TreatmentTypeData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfTreatmentTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTreatmentTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<TreatmentTypeData> _result = new ArrayList<TreatmentTypeData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TreatmentTypeData _item;
            _item = new TreatmentTypeData();
            final int _tmpTreatmentTypeID;
            _tmpTreatmentTypeID = _cursor.getInt(_cursorIndexOfTreatmentTypeID);
            _item.setTreatmentTypeID(_tmpTreatmentTypeID);
            final String _tmpTreatmentTypeName;
            _tmpTreatmentTypeName = _cursor.getString(_cursorIndexOfTreatmentTypeName);
            _item.setTreatmentTypeName(_tmpTreatmentTypeName);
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
   * The whole amount_type lookup, watched on its table.
   */
  @Override
  public Flowable<List<AmountTypeData>> getAmountType() {
    final String _sql = "select * from amount_type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"amount_type"}, new Callable<List<AmountTypeData>>() {
      @Override
      public List<AmountTypeData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAmountTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAmountTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<AmountTypeData> _result = new ArrayList<AmountTypeData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AmountTypeData _item;
            _item = new AmountTypeData();
            final int _tmpAmountTypeID;
            _tmpAmountTypeID = _cursor.getInt(_cursorIndexOfAmountTypeID);
            _item.setAmountTypeID(_tmpAmountTypeID);
            final String _tmpAmountTypeName;
            _tmpAmountTypeName = _cursor.getString(_cursorIndexOfAmountTypeName);
            _item.setAmountTypeName(_tmpAmountTypeName);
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
   * Actions of one local event by event_id; server_event_id is read but not used to select.
   */
  @Override
  public Flowable<List<EventActionData>> getActions(final long eventId) {
    final String _sql = "select * from event_actions where event_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    return RxRoom.createFlowable(__db, false, new String[]{"event_actions"}, new Callable<List<EventActionData>>() {
      @Override
      public List<EventActionData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfServerEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final List<EventActionData> _result = new ArrayList<EventActionData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventActionData _item;
            _item = new EventActionData();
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
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            _item.setEventId(_tmpEventId);
            final int _tmpServerEventId;
            _tmpServerEventId = _cursor.getInt(_cursorIndexOfServerEventId);
            _item.setServerEventId(_tmpServerEventId);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<EventData>> getEventPerStatus(final int userId, final int companyId,
      final String status) {
    // As for hazards, and as the status counts of ReportsDao group them: unarchived events this
    // user owns and reported, with the given approval status.
    final String _sql = "select * from events where user_id = ? and company_id = ? and reported_by_id = ? and archived = 0 and approval_status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 3;
    // userId fills both user_id and reported_by_id.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 4;
    // A null status binds NULL. "approval_status = NULL" is never true, so the list is then always
    // empty.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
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
            _tmp = _cursor.getInt(_cursorIndexOfHasHighPotential);
            _tmpHasHighPotential = _tmp != 0;
            _item.setHasHighPotential(_tmpHasHighPotential);
            final boolean _tmpHasLegalObligations;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasLegalObligations);
            _tmpHasLegalObligations = _tmp_1 != 0;
            _item.setHasLegalObligations(_tmpHasLegalObligations);
            final String _tmpReportedById;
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
   * Photos of one local event by event_id, sent again after any write to event_photos.
   */
  @Override
  public Flowable<List<EventPhotoData>> getPhotos(final long eventId) {
    final String _sql = "select * from event_photos where event_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    return RxRoom.createFlowable(__db, false, new String[]{"event_photos"}, new Callable<List<EventPhotoData>>() {
      @Override
      public List<EventPhotoData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
          final int _cursorIndexOfServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "server_path");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfServerEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_event_id");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final List<EventPhotoData> _result = new ArrayList<EventPhotoData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventPhotoData _item;
            _item = new EventPhotoData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpServerId;
            // server_id is read as a long here, while the events and details readers read theirs
            // as int.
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
            final long _tmpEventId;
            _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
            _item.setEventId(_tmpEventId);
            final int _tmpServerEventId;
            _tmpServerEventId = _cursor.getInt(_cursorIndexOfServerEventId);
            _item.setServerEventId(_tmpServerEventId);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Event types of one group type; the argument matches group_type_id.
   */
  @Override
  public Flowable<List<EventTypeData>> getCachedEventTypes(final int groupId) {
    final String _sql = "select * from event_types where group_type_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    return RxRoom.createFlowable(__db, false, new String[]{"event_types"}, new Callable<List<EventTypeData>>() {
      @Override
      public List<EventTypeData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfEventTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
          final int _cursorIndexOfGroupTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type_id");
          final List<EventTypeData> _result = new ArrayList<EventTypeData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventTypeData _item;
            _item = new EventTypeData();
            final int _tmpEventTypeId;
            _tmpEventTypeId = _cursor.getInt(_cursorIndexOfEventTypeId);
            _item.setEventTypeId(_tmpEventTypeId);
            final String _tmpEventType;
            _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            _item.setEventType(_tmpEventType);
            final int _tmpGroupTypeId;
            _tmpGroupTypeId = _cursor.getInt(_cursorIndexOfGroupTypeId);
            _item.setGroupTypeId(_tmpGroupTypeId);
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
   * Categories of one event type; the argument matches event_type_id.
   */
  @Override
  public Flowable<List<EventCategoryData>> getCachedEventTypeCategories(final int eventTypeId) {
    final String _sql = "select * from events_categories where event_type_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventTypeId);
    return RxRoom.createFlowable(__db, false, new String[]{"events_categories"}, new Callable<List<EventCategoryData>>() {
      @Override
      public List<EventCategoryData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEventTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type_id");
          final List<EventCategoryData> _result = new ArrayList<EventCategoryData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventCategoryData _item;
            _item = new EventCategoryData();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpEventTypeId;
            _tmpEventTypeId = _cursor.getInt(_cursorIndexOfEventTypeId);
            _item.setEventTypeId(_tmpEventTypeId);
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
   * Sub-categories of one category; the argument matches category_id.
   */
  @Override
  public Flowable<List<EventSubCategoryData>> getCachedEventSubCategories(final int categoryId) {
    final String _sql = "select * from events_sub_categories where category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return RxRoom.createFlowable(__db, false, new String[]{"events_sub_categories"}, new Callable<List<EventSubCategoryData>>() {
      @Override
      public List<EventSubCategoryData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final List<EventSubCategoryData> _result = new ArrayList<EventSubCategoryData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventSubCategoryData _item;
            _item = new EventSubCategoryData();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            _item.setCategoryId(_tmpCategoryId);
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
   * Groups of one event record from events_group_data; the argument matches record_id.
   */
  @Override
  public Flowable<List<EventGroupData>> getCachedEventRecordGroups(final int recordId) {
    final String _sql = "select * from events_group_data where record_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, recordId);
    return RxRoom.createFlowable(__db, false, new String[]{"events_group_data"}, new Callable<List<EventGroupData>>() {
      @Override
      public List<EventGroupData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
          final List<EventGroupData> _result = new ArrayList<EventGroupData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventGroupData _item;
            _item = new EventGroupData();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            _item.setGroupId(_tmpGroupId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpRecordId;
            _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
            _item.setRecordId(_tmpRecordId);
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
   * Every row of events_record_groups, keyed by record_id, watched on that table.
   */
  @Override
  public Flowable<List<EventRecordsData>> getCachedEventRecords() {
    final String _sql = "select * from events_record_groups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"events_record_groups"}, new Callable<List<EventRecordsData>>() {
      @Override
      public List<EventRecordsData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
          final int _cursorIndexOfRecordName = CursorUtil.getColumnIndexOrThrow(_cursor, "record_name");
          final List<EventRecordsData> _result = new ArrayList<EventRecordsData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventRecordsData _item;
            _item = new EventRecordsData();
            final int _tmpRecordId;
            _tmpRecordId = _cursor.getInt(_cursorIndexOfRecordId);
            _item.setRecordId(_tmpRecordId);
            final String _tmpRecordName;
            _tmpRecordName = _cursor.getString(_cursorIndexOfRecordName);
            _item.setRecordName(_tmpRecordName);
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
