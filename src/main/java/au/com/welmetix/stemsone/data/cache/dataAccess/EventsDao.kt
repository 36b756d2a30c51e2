/*
 * Room data access for the locally cached events and the records attached to them: event details,
 * persons involved, environment amounts, actions and photos. It also covers the reference lists
 * read by event forms, such as body parts, injury types, assets, form and field settings,
 * checklists, questionnaires and the type, category and group hierarchy. Event rows are filtered
 * by user and company id columns, while the reference-list deletes take no such filter and clear
 * their table as a whole. Reads return Flowables that Room re-emits whenever a queried table
 * changes; writes return Completables or Maybes that do nothing until subscribed. To refresh a
 * reference list, call its delete method and then its insert method, because REPLACE only
 * overwrites rows whose keys collide and leaves all other old rows in place.
 */
package au.com.welmetix.stemsone.data.cache.dataAccess

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import au.com.welmetix.stemsone.data.cache.entities.AgencyOfInjuryData
import au.com.welmetix.stemsone.data.cache.entities.AmountTypeData
import au.com.welmetix.stemsone.data.cache.entities.AssetData
import au.com.welmetix.stemsone.data.cache.entities.BodyPartData
import au.com.welmetix.stemsone.data.cache.entities.CustomizedChecklistData
import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventChecklistsData
import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventFormSettingsData
import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventQuestionsData
import au.com.welmetix.stemsone.data.cache.entities.CustomizedQuestionData
import au.com.welmetix.stemsone.data.cache.entities.EnvironmentAmountData
import au.com.welmetix.stemsone.data.cache.entities.EventActionData
import au.com.welmetix.stemsone.data.cache.entities.EventCategoryData
import au.com.welmetix.stemsone.data.cache.entities.EventData
import au.com.welmetix.stemsone.data.cache.entities.EventDetailsData
import au.com.welmetix.stemsone.data.cache.entities.EventGroupData
import au.com.welmetix.stemsone.data.cache.entities.EventGroupTypesCategoriesData
import au.com.welmetix.stemsone.data.cache.entities.EventPhotoData
import au.com.welmetix.stemsone.data.cache.entities.EventRecordsData
import au.com.welmetix.stemsone.data.cache.entities.EventSubCategoryData
import au.com.welmetix.stemsone.data.cache.entities.EventTypeData
import au.com.welmetix.stemsone.data.cache.entities.FieldSettingsData
import au.com.welmetix.stemsone.data.cache.entities.InjuryMechanismData
import au.com.welmetix.stemsone.data.cache.entities.NatureOfInjuryData
import au.com.welmetix.stemsone.data.cache.entities.PersonInvolvedData
import au.com.welmetix.stemsone.data.cache.entities.PersonInvolvementTypesData
import au.com.welmetix.stemsone.data.cache.entities.TreatmentTypeData

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

/**
 * Interface representation of a life-cycle DAO (Data Access Object) for accessing the local database
 */
@Dao
interface EventsDao {

    /**
     * Removes every cached event of one user in one company in a single statement; rows belonging
     * to other users or companies stay.
     */
    @Query("delete from events where userId == :userId and companyId == :companyId")
    fun deleteAll(userId: Int, companyId: Int): Completable

    /**
     * With REPLACE, an event whose primary key already exists is deleted and inserted again. The
     * Maybe's list holds one row id per argument, in argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg event: EventData): Maybe<List<Long>>

    /**
     * Unarchived events of this user and company: unviewed rejected ones this user reported first,
     * then drafts, then pending, each newest processed first.
     */
    @Query("select * from events where user_id = :userId and company_id = :companyId and archived = 0 ORDER BY approval_status = \"Rejected\" AND is_viewed = 0 AND reported_by_id = :userId DESC, approval_status = \"Draft\" DESC, approval_status = \"Pending\" DESC, date_processed DESC")
    fun getAll(userId: Int, companyId: Int): Flowable<List<EventData>>

    /**
     * Looks up one event by its local primary key; the Maybe completes without a value when no row
     * matches, rather than failing.
     */
    @Query("select * from events  where event_id == :id")
    fun get(id: Long): Maybe<EventData>

    /**
     * Writes the given object over the row with the same primary key; when no such row exists
     * nothing changes and the Completable still completes.
     */
    @Update
    fun updateEvent(eventData: EventData): Completable

    /**
     * Emits the whole table when subscribed and again after every write to it.
     */
    @Query("select * from CustomizedEventFormSettings")
    fun getCustomizedFormFieldSettings(): Flowable<List<CustomizedEventFormSettingsData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCustomizedEventFormSettings(vararg customizedFormSettingsData: CustomizedEventFormSettingsData): Completable

    /**
     * Deletes every row of customized_form_settings, with no user or company condition.
     */
    @Query("delete from customized_form_settings")
    fun deleteAllCustomFormSettings(): Completable

    /**
     * All detail rows whose ed_EventId equals the given event id; emits an empty list when there
     * are none.
     */
    @Query("select * from EventDetails where ed_EventId == :eventId")
    fun getAllEventDetails(eventId: Long): Flowable<List<EventDetailsData>>

    /**
     * Single-row Flowable: Room emits nothing while no row has this ed_Id, and emits the row again
     * whenever the table changes.
     */
    @Query("select * from EventDetails where ed_Id == :id")
    fun getEventDetails(id: Long): Flowable<EventDetailsData>

    /**
     * Server ids of every event whose status is DRAFT or TEMP, across all users and companies
     * because the query has no user or company condition.
     */
    @Query("select event_serverId from events where event_status in ('DRAFT', 'TEMP')")
    fun getDraftsServerIds(): Flowable<List<Int>>

    /**
     * Returns one row id per argument, in argument order, so a caller can pair each id with the
     * object it sent.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEventDetails(vararg eventDetails: EventDetailsData): Maybe<List<Long>>

    @Query("delete from FieldSettings")
    fun deleteAllFieldSettings(): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFieldSettings(vararg fieldSettingsData: FieldSettingsData): Completable

    @Query("select * from FieldSettings")
    fun getFieldSettings(): Flowable<List<FieldSettingsData>>

    /**
     * Updates the single row matching the object's primary key; other detail rows of the same
     * event are untouched.
     */
    @Update
    fun updateEventDetails(eventDetailsData: EventDetailsData): Completable

    /**
     * Updates each given row by primary key in one call. REPLACE only takes effect when an update
     * hits a uniqueness conflict, and then the conflicting row is replaced.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMultiEventDetails(vararg eventDetailsData: EventDetailsData): Completable

    /**
     * Pairs with insertBodyParts for a full refresh: delete first and then insert, so rows missing
     * from the new list do not linger.
     */
    @Query("delete from BodyParts")
    fun deleteBodyParts(): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBodyParts(vararg bodyPartData: BodyPartData): Completable

    @Query("select * from BodyParts")
    fun getBodyParts(): Flowable<List<BodyPartData>>

    /**
     * Same refresh pattern as body parts: deleteNatureOfInjury first, then this insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNatureOfInjury(vararg natureOfInjuryData: NatureOfInjuryData): Completable

    @Query("delete from NatureOfInjury")
    fun deleteNatureOfInjury(): Completable

    @Query("select * from NatureOfInjury")
    fun getNatureOfInjury(): Flowable<List<NatureOfInjuryData>>

    /**
     * Reads the whole table; the delete and insert methods below refresh it in the same way as the
     * other lookup lists.
     */
    @Query("select * from AgencyOfInjury")
    fun getAgencyOfInjury(): Flowable<List<AgencyOfInjuryData>>

    @Query("delete from AgencyOfInjury")
    fun deleteAgencyOfInjury(): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAgencyOfInjury(vararg agencyOfInjuryData: AgencyOfInjuryData): Completable

    /**
     * REPLACE lets the same checklist links be inserted again on each sync without a constraint
     * error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCustomizedEventChecklists(vararg customizedEventChecklistsData: CustomizedEventChecklistsData): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCustomizedChecklists(vararg customizedChecklistData: CustomizedChecklistData): Completable

    @Transaction
    @Query("select * from CustomizedChecklists where cc_eventGroup = :eventGroupId")
    fun getCheckList(eventGroupId: Int): Flowable<List<CustomizedChecklistData>>

    /**
     * Same transactional read as getCheckList, filtered on the questionnaire's cq_eventGroup
     * column.
     */
    @Transaction
    @Query("select * from CustomizedQuestionnaire where cq_eventGroup = :eventGroupId")
    fun getQuestionnaire(eventGroupId: Int): Flowable<List<CustomizedQuestionData>>

    /**
     * Clears every checklist, for all event groups.
     */
    @Query("delete from CustomizedChecklists")
    fun deleteAllChecklists(): Completable

    @Query("delete from CustomizedQuestionnaire")
    fun deleteAllQuestionnaires(): Completable

    /**
     * Matches on event_rejectedServerId rather than on the local primary key, so every row
     * carrying that value is removed.
     */
    @Query("delete from events where event_rejectedServerId == :serverId")
    fun deleteRejected(serverId: Int): Completable

    /**
     * Deletes each event of the user whose event_serverId is 0. The user's events in every company
     * are affected, because companyId is not part of the condition.
     */
    @Query("delete from events where userId == :userId and event_serverId == 0")
    fun deleteOthersRejected(userId: Int): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCustomizedQuestions(vararg customizedQuestionData: CustomizedQuestionData): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCustomizedEventQuestions(vararg customizedEventQuestionsData: CustomizedEventQuestionsData): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPersonInvolvementTypes(vararg personInvolvementTypesData: PersonInvolvementTypesData): Completable

    @Query("delete from PersonInvolvementTypes")
    fun deleteAllPersonInvolvementTypes(): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAssets(vararg assetData: AssetData): Completable

    @Query("delete from Assets")
    fun deleteAssets(): Completable

    @Query("select * from Assets")
    fun getAssets(): Flowable<List<AssetData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertInjuryMechanism(vararg injuryMechanismData: InjuryMechanismData): Completable

    @Query("delete from InjuryMechanism")
    fun deleteInjuryMechanism(): Completable

    @Query("select * from InjuryMechanism")
    fun getInjuryMechanism(): Flowable<List<InjuryMechanismData>>

    /**
     * Persons linked to one event-details row through pi_eventDetailId; emits an empty list when
     * there are none.
     */
    @Query("select * from PersonInvolvedInIncident where pi_eventDetailId == :eventDetailsId")
    fun getPersonsInvolved(eventDetailsId: Long): Flowable<List<PersonInvolvedData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPersonsInvolved(vararg personInvolvedData: PersonInvolvedData): Completable

    /**
     * Updates several persons by primary key in one call; the single-object variant below does the
     * same for one row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updatePersonsInvolved(vararg personInvolvedData: PersonInvolvedData): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateSinglePersonsInvolved(personInvolvedData: PersonInvolvedData): Completable

    /**
     * Removes one person by pi_id; the other persons on the same details row stay.
     */
    @Query("delete from PersonInvolvedInIncident where pi_id == :id")
    fun deletePersonInvolved(id: Long): Completable

    @Query("select * from PersonInvolvementTypes")
    fun getPersonInvolvementTypes(): Flowable<List<PersonInvolvementTypesData>>

    /**
     * Amounts linked to one event-details row through ea_eventDetailsId.
     */
    @Query("select * from EnvironmentAmount where ea_eventDetailsId == :eventDetailsId")
    fun getEnvironmentAmounts(eventDetailsId: Long): Flowable<List<EnvironmentAmountData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEnvironmentAmounts(vararg environmentAmountData: EnvironmentAmountData): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateEnvAmounts(vararg environmentAmountData: EnvironmentAmountData): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTreatmentType(vararg treatmentTypeData: TreatmentTypeData): Completable

    @Query("delete from TreatmentType")
    fun deleteTreatmentType(): Completable

    @Query("select * from TreatmentType")
    fun getTreatmentType(): Flowable<List<TreatmentTypeData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAmountType(vararg amountTypeData: AmountTypeData): Completable

    @Query("delete from AmountType")
    fun deleteAmountType(): Completable

    @Query("select * from AmountType")
    fun getAmountType(): Flowable<List<AmountTypeData>>

    /**
     * REPLACE means re-inserting an action that has the same key overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertActions(vararg action: EventActionData): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateActions(vararg eventActionData: EventActionData): Completable

    /**
     * Deletes one action by ea_id; the other actions of the same event stay.
     */
    @Query("delete from eventActions where ea_id == :id")
    fun deleteAction(id: Long): Completable

    @Query("SELECT * FROM eventActions WHERE ea_eventId == :eventId")
    fun getActions(eventId: Long): Flowable<List<EventActionData>>

    /**
     * All three values must match, so a correct id paired with the wrong user or company deletes
     * nothing.
     */
    @Query("delete from events where userId == :userId and companyId == :companyId and event_id == :id")
    fun deleteEvent(userId: Int, companyId: Int, id: Long): Completable

    /**
     * Stores isArchive exactly as given on the single row matching id, user and company. Calling
     * it with 1 and then 0 sets the column back; no other column changes.
     */
    @Query("update events set event_isArchive = :isArchive where userId == :userId and companyId == :companyId and event_id == :id")
    fun archiveEvent(userId: Int, companyId: Int, id: Long, isArchive: Int): Completable

    /**
     * Exact string match on event_status. SQLite compares text case-sensitively by default, so the
     * status must be spelled exactly as it is stored.
     */
    @Query("SELECT * FROM events WHERE userId == :userId and companyId == :companyId and event_status== :status")
    fun getEventPerStatus(userId: Int, companyId: Int, status: String): Flowable<List<EventData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPhotos(vararg action: EventPhotoData): Completable

    @Query("SELECT * FROM eventPhotos WHERE ep_eventId == :eventId")
    fun getPhotos(eventId: Long): Flowable<List<EventPhotoData>>

    /**
     * Deletes every photo whose ep_eventId equals the argument, so all photos of that event are
     * removed in one call.
     */
    @Query("delete from eventPhotos where ep_eventId == :id")
    fun deletePhoto(id: Long): Completable

    @Update
    fun updatePhoto(photoData: EventPhotoData): Completable

    /**
     * Updates each photo by primary key in a single call.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updatePhotos(vararg photoData: EventPhotoData): Completable

    @Insert
    fun insertEventTypes(vararg eventTypesData: EventTypeData): Completable

    /**
     * Types belonging to one event group, matched on et_eventGroupId.
     */
    @Query("select * from EventTypes where et_eventGroupId == :groupId")
    fun getCachedEventTypes(groupId: Int): Flowable<List<EventTypeData>>

    @Insert
    fun insertEventCategories(vararg eventCategoryData: EventCategoryData): Completable

    /**
     * One level of the type hierarchy: categories under a type id; getCachedEventSubCategories
     * then takes a category id and returns the next level down.
     */
    @Query("select * from EventCategories where category_eventTypeId == :eventTypeId")
    fun getCachedEventTypeCategories(eventTypeId: Int): Flowable<List<EventCategoryData>>

    @Insert
    fun insertEventSubCategories(vararg eventSubCategoryData: EventSubCategoryData): Completable

    @Query("select * from EventSubCategories where subCategory_categoryId == :categoryId")
    fun getCachedEventSubCategories(categoryId: Int): Flowable<List<EventSubCategoryData>>

    @Insert
    fun insertEventRecords(vararg eventRecordsData: EventGroupData): Completable

    /**
     * Groups filtered by eg_eventRecordId.
     */
    @Query("select * from EventGroups where eg_eventRecordId == :recordId")
    fun getCachedEventRecordGroups(recordId: Int): Flowable<List<EventGroupData>>

    @Insert
    fun insertEventRecordGroups(vararg eventRecordsData: EventRecordsData): Completable

    /**
     * Unfiltered; emits every cached EventRecords row.
     */
    @Query("select * from EventRecords")
    fun getCachedEventRecords(): Flowable<List<EventRecordsData>>

    @Insert
    fun insertEventGroupTypes(vararg eventGroupTypesCategoriesData: EventGroupTypesCategoriesData): Completable

    @Query("delete from EventActivityLevel")
    fun deleteAllEventGroupTypes(): Completable

    /**
     * Clears the whole EventGroups table.
     */
    @Query("delete from EventGroups")
    fun deleteAllEventRecordGroups(): Completable

    /**
     * Matches on event_serverId rather than on the local event_id. With eventServerId 0, every row
     * of that user and company whose server id is 0 gets the flag.
     */
    @Query("update events set event_isViewed = :isViewed where userId == :userId and companyId == :companyId and event_serverId == :eventServerId")
    fun viewedEvent(userId: Int, companyId: Int, eventServerId: Int, isViewed: Int): Completable

}
