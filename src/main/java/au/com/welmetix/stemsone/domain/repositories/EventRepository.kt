/*
 * Declares the contract for event data. It covers remote fetch and upload of events and photos,
 * and a local cache of events, event details, people involved, environment amounts, photos and
 * actions. It also covers the lookup tables that event forms draw on, most of which come as a set
 * of remote fetch, cached read, insert and delete methods. Reads return RxJava Flowable streams
 * and writes return Completable; insertNoNetDraft alone returns its result directly.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EnvironmentAmountData
import au.com.welmetix.stemsone.data.cache.entities.EventDetailsData
import au.com.welmetix.stemsone.data.remote.dtos.EventSubmitDto
import au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse.EventSubmitResponseDto
import au.com.welmetix.stemsone.data.remote.response.photoSubmitResponse.PhotoUploadResponse
import au.com.welmetix.stemsone.domain.entities.AgencyOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain
import au.com.welmetix.stemsone.domain.entities.AssetDomain
import au.com.welmetix.stemsone.domain.entities.BodyPartDomain
import au.com.welmetix.stemsone.domain.entities.ChecklistsDomain
import au.com.welmetix.stemsone.domain.entities.CustomizedEventFormSettingsDomain
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain
import au.com.welmetix.stemsone.domain.entities.EventActionDomain
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventLookupDomain
import au.com.welmetix.stemsone.domain.entities.EventPhotoDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordsDomain
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.domain.entities.FieldSettingsDomain
import au.com.welmetix.stemsone.domain.entities.InjuryMechanismDomain
import au.com.welmetix.stemsone.domain.entities.NatureOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain
import au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain
import au.com.welmetix.stemsone.domain.entities.TreatmentTypeDomain

import io.reactivex.Completable
import io.reactivex.Flowable

import java.io.InputStream

import okhttp3.MultipartBody

interface EventRepository {

    fun getRemoteEvents(): Flowable<List<EventDomain>>

    /**
     * insertBackgroundSubmittedEvent, insertAll and updateEvent each take any number of events as
     * varargs, including none.
     */
    fun insertBackgroundSubmittedEvent(vararg event: EventDomain): Completable

    fun insertAll(vararg event : EventDomain): Completable

    fun updateEvent(vararg event: EventDomain): Completable

    fun deleteAll(userId: Int, companyId: Int): Completable

    /**
     * Identifies the event by an Int server id, whereas archiveEvent takes a Long id. The viewed
     * and archive values are passed as Int, not Boolean.
     */
    fun viewedEvent(userId: Int, companyId: Int, eventServerId: Int, isViewed: Int): Completable

    fun archiveEvent(userId: Int, companyId: Int, id: Long, isArchive: Int): Completable

    /**
     * Scoped by user only, unlike deleteAll, which also takes a company id.
     */
    fun deleteOthersRejected(userId: Int): Completable

    fun deleteFetchedRejected(serverId: Int): Completable

    /**
     * Emits the server ids as Int, the same type that viewedEvent and deleteFetchedRejected take.
     */
    fun getDraftServerIds(): Flowable<List<Int>>

    fun getCachedEvents(userId: Int, companyId: Int): Flowable<List<EventDomain>>

    fun getCachedEvent(id: Long): Flowable<EventDomain>

    /**
     * status is a plain String, so no type check guards against a value the cache does not hold.
     */
    fun getCachedEventsPerStatus(userId: Int, companyId: Int, status: String): Flowable<List<EventDomain>>

    /**
     * Unlike the other writes, this is not wrapped in Completable. It must produce the list of
     * Long values before returning, so it runs and blocks on the caller's thread.
     */
    fun insertNoNetDraft(vararg event: EventDomain): List<Long>

    /**
     * Takes cache entities, as does insertEnvironmentAmounts, whereas updateEventDetails takes
     * domain objects, so callers convert before inserting.
     */
    fun insertEventDetails(vararg eventDetails: EventDetailsData): Completable

    fun updateEventDetails(vararg event: EventDetailsDomain): Completable

    fun insertEnvironmentAmounts(vararg environmentAmountData: EnvironmentAmountData): Completable

    /**
     * The cached and remote lookup reads both emit EventLookupDomain, so a remote result can be
     * passed straight to insertEventLookupData.
     */
    fun getCachedEventLookupData(): Flowable<EventLookupDomain>

    fun getRemoteLookupData(): Flowable<EventLookupDomain>

    /**
     * Record groups, event types, categories and subcategories take a record id, group id, event
     * type id and category id respectively, each an Int.
     */
    fun getCachedEventRecordGroups(recordId: Int): Flowable<List<EventRecordGroupsDomain>>

    fun getCachedEventRecords(): Flowable<List<EventRecordsDomain>>

    fun getCachedEventTypes(groupId: Int): Flowable<List<EventTypesDomain>>

    fun getCachedEventCategories(eventTypeId: Int): Flowable<List<EventCategoryDomain>>

    fun getCachedEventSubCategories(categoryId: Int): Flowable<List<EventSubCategoryDomain>>

    /**
     * getCachedOrgStructuresFiltered takes the same user and company ids but emits
     * OrgStructureFilteredDomain instead.
     */
    fun getCachedOrgStructures(userId: Int, companyId: Int): Flowable<List<OrgStructureDomain>>

    fun insertEventLookupData(eventLookupDomain: EventLookupDomain): Completable

    /**
     * Checklists and questionnaires are both keyed by an Int event group id.
     */
    fun getCachedCheckList(eventGroupId: Int): Flowable<List<ChecklistsDomain>>

    fun getCachedQuestionnaire(eventGroupId: Int): Flowable<List<QuestionnairesDomain>>

    fun deleteAllCustomFormSettings(): Completable

    fun getCustomizedFormFieldSettings(): Flowable<List<CustomizedEventFormSettingsDomain>>

    /**
     * Persons involved and environment amounts are read by a Long event details id, while photos
     * and actions are read by event id.
     */
    fun getCachedPersonsInvolved(eventDetailsId: Long): Flowable<List<PersonInvolvedDomain>>

    fun getCachedEnvironmentAmounts(eventDetailsId: Long): Flowable<List<EnvironmentAmountDomain>>

    fun getCachedTreatmentType(): Flowable<List<TreatmentTypeDomain>>

    fun getRemoteTreatmentTypes(): Flowable<List<TreatmentTypeDomain>>

    /**
     * Refilling treatment types means a delete followed by an insert of the values
     * getRemoteTreatmentTypes returns.
     */
    fun insertTreatmentType(vararg treatmentTypeDomain: TreatmentTypeDomain): Completable

    /**
     * Takes no filter argument, unlike the user-scoped event deletes.
     */
    fun deleteTreatmentType(): Completable

    fun getCachedPhotos(eventId: Long): Flowable<List<EventPhotoDomain>>

    fun deletePersonInvolved(id: Long): Completable

    fun updatePersonInvolved(personInvolvedDomain: PersonInvolvedDomain): Completable

    fun deletePhoto(id: Long): Completable

    fun updatePhoto(photo: EventPhotoDomain): Completable

    /**
     * Sends one event as an EventSubmitDto and emits the response as an EventSubmitResponseDto.
     */
    fun uploadEvent(eventSubmitDto: EventSubmitDto): Flowable<EventSubmitResponseDto>

    fun getCachedActions(eventId: Long): Flowable<List<EventActionDomain>>

    fun deleteAction(id: Long): Completable

    /**
     * Each call uploads a single multipart part against an Int event id, so an event with several
     * photos needs one call per photo.
     */
    fun uploadPhotosForEvent(eventId: Int, image: MultipartBody.Part): Flowable<PhotoUploadResponse>

    /**
     * Assets, body parts, nature of injury, agency of injury, injury mechanism and amount types
     * each follow the same remote, insert, delete and cached-read set as treatment types.
     */
    fun getRemoteAssets(): Flowable<List<AssetDomain>>

    fun insertAssets(vararg assetDomain: AssetDomain): Completable

    fun deleteAssets(): Completable

    fun getCachedAssets(): Flowable<List<AssetDomain>>

    fun getRemoteBodyParts(): Flowable<List<BodyPartDomain>>

    fun insertBodyParts(vararg bodyPartDomain: BodyPartDomain): Completable

    fun deleteBodyParts(): Completable

    fun getCachedBodyParts(): Flowable<List<BodyPartDomain>>

    fun getRemoteNatureOfInjury(): Flowable<List<NatureOfInjuryDomain>>

    fun insertNatureOfInjury(vararg natureOfInjuryDomain: NatureOfInjuryDomain): Completable

    fun deleteNatureOfInjury(): Completable

    fun getCachedNatureOfInjury(): Flowable<List<NatureOfInjuryDomain>>

    fun getRemoteAgencyOfInjury(): Flowable<List<AgencyOfInjuryDomain>>

    fun insertAgencyOfInjury(vararg agencyOfInjuryDomain: AgencyOfInjuryDomain): Completable

    fun deleteAgencyOfInjury(): Completable

    fun getCachedAgencyOfInjury() : Flowable<List<AgencyOfInjuryDomain>>

    fun getRemoteInjuryMechanism() : Flowable<List<InjuryMechanismDomain>>

    fun insertInjuryMechanism(vararg injuryMechanismDomain: InjuryMechanismDomain) : Completable

    fun deleteInjuryMechanism() : Completable

    fun getCachedInjuryMechanism() : Flowable<List<InjuryMechanismDomain>>

    /**
     * Emits a list of details for one event id, whereas getCachedEventDetails emits a single item
     * looked up by its own id.
     */
    fun getAllCachedEventDetails(eventId: Long): Flowable<List<EventDetailsDomain>>

    fun getCachedEventDetails(id: Long): Flowable<EventDetailsDomain>

    fun getCachedOrgStructuresFiltered(userId: Int, companyId: Int): Flowable<List<OrgStructureFilteredDomain>>

    fun getCachedAmountType(): Flowable<List<AmountTypeDomain>>

    fun insertAmountType(vararg amountTypeDomain: AmountTypeDomain): Completable

    fun deleteAmountType(): Completable

    fun getRemoteAmountTypes(): Flowable<List<AmountTypeDomain>>

    fun getFieldSettings(): Flowable<List<FieldSettingsDomain>>

    /**
     * Field settings, questionnaires, checklists, record groups, group types, involvement types
     * and custom form settings have delete-all methods here but no insert method of their own in
     * this interface.
     */
    fun deleteAllFieldSettings(): Completable

    fun deleteAllQuestionnaires(): Completable

    fun deleteAllChecklists(): Completable

    fun deleteAllEventRecordGroups(): Completable

    fun deleteAllEventGroupTypes(): Completable

    fun deleteAllPersonInvolvementTypes(): Completable

    fun getPersonInvolvementTypes(): Flowable<List<PersonInvolvementTypesDomain>>

    /**
     * Same signature as the photo download in ActionRepository; the caller reads and closes the
     * returned stream.
     */
    fun downloadPhoto(photoId: Long): Flowable<InputStream>
}
