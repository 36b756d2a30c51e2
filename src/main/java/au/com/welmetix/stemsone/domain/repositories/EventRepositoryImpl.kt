/*
 * Moves event records, and the lookup lists that describe them, between a local database cache and
 * a remote event service, converting between stored rows, network DTOs and domain objects. Reads
 * return RxJava Flowables that map each emitted row list, element by element, through the domain
 * types' fromData or fromDto factories, while most writes return Completables. The compound writes
 * run inside Completable.create and block on each DAO call in turn. The parent event rows are
 * inserted first, the returned row ids are written into the child domain objects by position, and
 * only then are actions, photos, details and the details' own children stored. Because ids are
 * matched by position, the order in which events and their nested lists are walked must match the
 * order in which their rows were inserted.
 */
package au.com.welmetix.stemsone.domain.repositories

import android.util.Log

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.cache.entities.EnvironmentAmountData
import au.com.welmetix.stemsone.data.cache.entities.EventDetailsData
import au.com.welmetix.stemsone.data.cache.entities.PersonInvolvedData
import au.com.welmetix.stemsone.data.remote.EventsRemote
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

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable

import java.io.InputStream

import okhttp3.MultipartBody

/**
 * Every cached read and write goes through cache.eventDao or cache.orgStructureDao, and every
 * network call goes through remote; the class keeps no state of its own beyond these two
 * references.
 */
class EventRepositoryImpl(private val cache: StemsOneDatabase,
                          private val remote: EventsRemote): EventRepository {

    /**
     * Emits a new domain list each time the DAO's Flowable emits for this user and company, so
     * subscribers see later cache changes without asking again.
     */
    override fun getCachedEvents(userId: Int, companyId: Int): Flowable<List<EventDomain>> {
        return cache.eventDao.getAll(userId, companyId)
                             .map {
                                 // Each row becomes one EventDomain in the same order, so an empty
                                 // result gives an empty list rather than no emission.
                                 it.map { h -> EventDomain.fromData(h) }
                             }
    }

    /**
     * Rows are scoped to the user and company pair in the same way as the event reads above.
     */
    override fun getCachedOrgStructures(userId: Int, companyId: Int): Flowable<List<OrgStructureDomain>> {
        return cache.orgStructureDao.getAll(userId, companyId)
            .map {
                it.map { o ->
                    OrgStructureDomain.fromData(o)
                }
            }
    }

    /**
     * Reads through the DAO's getAllOrgStructures query rather than getAll, and maps each row to
     * the filtered domain type instead of OrgStructureDomain.
     */
    override fun getCachedOrgStructuresFiltered(userId: Int, companyId: Int): Flowable<List<OrgStructureFilteredDomain>> {
        return cache.orgStructureDao.getAllOrgStructures(userId,companyId)
            .map {
                it.map { o ->
                    OrgStructureFilteredDomain.fromData(o)
                }
            }
    }

    /**
     * Only the list held in the response's data field is kept; any other fields of the wrapper are
     * dropped during the map.
     */
    override fun getRemoteEvents(): Flowable<List<EventDomain>> {
        // The arguments 1 and 250 are fixed here, so every call asks the remote for the same
        // slice.
        return remote.getEvents(1, 250)
                     .map {
                         it.data.map { dto ->
                             EventDomain.fromDto(dto)
                         }
                     }
    }

    /**
     * The remote returns a plain list here, with no data wrapper, so it is mapped directly; the
     * following remote reads for injury and amount lookups follow the same shape.
     */
    override fun getRemoteBodyParts(): Flowable<List<BodyPartDomain>> {
        return remote.getBodyParts()
            .map {
                it.map { dto ->
                    BodyPartDomain.fromDto(dto)
                }
            }
    }

    override fun getRemoteNatureOfInjury(): Flowable<List<NatureOfInjuryDomain>> {
        return remote.getNatureOfInjury()
            .map {
                it.map { dto ->
                    NatureOfInjuryDomain.fromDto(dto)
                }
            }
    }

    override fun getRemoteInjuryMechanism(): Flowable<List<InjuryMechanismDomain>> {
        return remote.getInjuryMechanism()
            .map {
                it.map { dto ->
                    InjuryMechanismDomain.fromDto(dto)
                }
            }
    }

    override fun getRemoteAgencyOfInjury(): Flowable<List<AgencyOfInjuryDomain>> {
        return remote.getAgencyOfInjury()
            .map {
                it.map { dto ->
                    AgencyOfInjuryDomain.fromDto(dto)
                }
            }
    }

    override fun getRemoteTreatmentTypes(): Flowable<List<TreatmentTypeDomain>> {
        return remote.getTreatmentTypes()
            .map {
                it.map { dto ->
                    TreatmentTypeDomain.fromDto(dto)
                }
            }
    }

    override fun getRemoteAmountTypes(): Flowable<List<AmountTypeDomain>> {
        return remote.getAmountTypes()
            .map {
                it.map { dto ->
                    AmountTypeDomain.fromDto(dto)
                }
            }
    }

    /**
     * The whole lookup response becomes a single EventLookupDomain, which insertEventLookupData
     * later splits across many tables.
     */
    override fun getRemoteLookupData(): Flowable<EventLookupDomain> {
        return remote.getLookupData()
            .map { ld ->
                EventLookupDomain.fromDto(ld)
            }
    }

    /**
     * Chooses between creating and updating on the server by the DTO's id alone; both paths return
     * the remote's response stream unchanged.
     */
    override fun uploadEvent(eventSubmitDto: EventSubmitDto): Flowable<EventSubmitResponseDto> {
        val eventId = eventSubmitDto.id
        // An id of 0 is treated as an event the server has not seen yet, so it goes to
        // postEventData; an id of 42, for example, goes to updateEventData.
        return if(eventId == 0) {
             remote.postEventData(eventSubmitDto)
        } else {
             remote.updateEventData(eventSubmitDto)
        }
    }

    /**
     * Unlike the event reads, this one takes no user or company scope, and it returns every cached
     * record row.
     */
    override fun getCachedEventRecords(): Flowable<List<EventRecordsDomain>> {
        return cache.eventDao
                    .getCachedEventRecords()
                    .map {
                        it.map { h -> EventRecordsDomain.fromData(h) }
                    }
    }

    /**
     * The record, type, category and subcategory reads form a chain: each one is keyed by an id
     * taken from the level above it.
     */
    override fun getCachedEventRecordGroups(recordId: Int): Flowable<List<EventRecordGroupsDomain>> {
        return cache.eventDao
            .getCachedEventRecordGroups(recordId)
            .map {
                it.map { h -> EventRecordGroupsDomain.fromData(h) }
            }
    }

    override fun getCachedEventTypes(groupId: Int): Flowable<List<EventTypesDomain>> {
        return cache.eventDao
            .getCachedEventTypes(groupId)
            .map {
                it.map { h -> EventTypesDomain.fromData(h) }
            }
    }

    /**
     * Calls the DAO's getCachedEventTypeCategories query, so the DAO method name differs from this
     * repository method's name.
     */
    override fun getCachedEventCategories(eventTypeId: Int): Flowable<List<EventCategoryDomain>> {
        return cache.eventDao
            .getCachedEventTypeCategories(eventTypeId)
            .map {
                it.map { h -> EventCategoryDomain.fromData(h) }
            }
    }

    override fun getCachedEventSubCategories(categoryId: Int): Flowable<List<EventSubCategoryDomain>> {
        return cache.eventDao
            .getCachedEventSubCategories(categoryId)
            .map {
                it.map { h -> EventSubCategoryDomain.fromData(h) }
            }
    }

    /**
     * These delete calls return the DAO's Completable directly, so nothing runs until the caller
     * subscribes.
     */
    override fun deleteAllEventRecordGroups(): Completable {
        return cache.eventDao
            .deleteAllEventRecordGroups()
    }
    override fun deleteAllEventGroupTypes(): Completable {
        return cache.eventDao
            .deleteAllEventGroupTypes()
    }
    override fun deleteAllCustomFormSettings(): Completable {
        return cache.eventDao
            .deleteAllCustomFormSettings()
    }
    override fun deleteAllChecklists(): Completable {
        return cache.eventDao
            .deleteAllChecklists()
    }
    override fun deleteAllQuestionnaires(): Completable {
        return cache.eventDao
            .deleteAllQuestionnaires()
    }
    override fun deleteAllFieldSettings(): Completable {
        return cache.eventDao
            .deleteAllFieldSettings()
    }

    override fun deleteAllPersonInvolvementTypes(): Completable {
        return cache.eventDao
            .deleteAllPersonInvolvementTypes()
    }

    /**
     * Removes cached events only for the given user and company pair; the lookup-table deletes
     * above take no scope.
     */
    override fun deleteAll(userId: Int, companyId: Int): Completable {
        return cache.eventDao.deleteAll(userId, companyId)
    }

    /**
     * Inserts whole event trees. The work runs on the subscribing thread, with each DAO call
     * awaited before the next, and exceptions thrown there reach the subscriber through onError.
     * The new ids are written into the caller's own domain objects, so the passed events carry
     * database ids afterwards.
     */
    override fun insertAll(vararg event: EventDomain): Completable {
        return Completable.create {
            // Row ids come back in the same order as the events were passed, which the loop below
            // relies on to pair each id with its event.
            val ids = cache.eventDao.insertAll(*event.map { it.toData() }.toTypedArray()).blockingGet()
            // If no ids come back, no child rows are written at all, yet the Completable still
            // completes normally.
            if (ids.isNotEmpty()) {
                // Every action, photo and detail of the event at position i gets ids[i] as its
                // eventId before any child row is built, because toData reads eventId at
                // conversion time.
                for ((index, item) in event.withIndex()) {
                    // Guards against fewer ids than events, so an event without a matching id
                    // keeps whatever eventId it already had.
                    if (ids.size > index) {
                        for(details in item.eventDetails)
                            details.eventId = ids[index]
                        for(actions in item.suggestedActions)
                            actions.eventId = ids[index]
                        for(photos in item.photos)
                            photos.eventId = ids[index]
                    }
                }
                // Actions and photos are flattened across all events in event order; their ids are
                // not read back, so nothing further links to them.
                cache.eventDao.insertActions(*event.flatMap { it.suggestedActions.map { actions -> actions.toData() } }.toTypedArray()).blockingAwait()
                cache.eventDao.insertPhotos(*event.flatMap { it.photos.map { photos-> photos.toData()} }.toTypedArray()).blockingAwait()
                // Detail ids are needed because environment amounts and persons involved hang off
                // a detail row rather than off the event.
                val detailIds = cache.eventDao.insertEventDetails(*event.flatMap { it.eventDetails.map { details -> details.toData() } }.toTypedArray()).blockingGet()
                // The domain list is built event by event in the same order as the flatMap above,
                // so domains[i] is the detail that produced detailIds[i]. For example, with event
                // A holding details a0 and a1 and event B holding b0, the detail ids [7, 8, 9] go
                // to a0, a1 and b0 in that order.
                val domains = arrayListOf<EventDetailsDomain>()
                for(item in event) {
                   domains.addAll(item.eventDetails)
                }
                // Link the children to the ids the detail rows received
                if (detailIds.isNotEmpty()) {
                    // Mirrors the event-level loop: each detail's amounts and persons receive that
                    // detail's new id, and any detail beyond the end of detailIds is skipped.
                    for ((index, details) in domains.withIndex()) {
                        if (detailIds.size > index) {
                            for (amounts in details.environmentAmounts)
                                amounts.eventDetailsId = detailIds[index]
                            for (persons in details.personsInvolved)
                                persons.eventDetailsId = detailIds[index]
                        }
                    }
                }
                // Conversion happens only after the ids were assigned above; converting earlier
                // would store the old eventDetailsId.
                cache.eventDao.insertEnvironmentAmounts(*domains.flatMap { it.environmentAmounts.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()
                cache.eventDao.insertPersonsInvolved(*domains.flatMap { it.personsInvolved.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()
            }
            // Completion is signalled only after every blocking insert above has returned.
            it.onComplete()
        }
    }

    /**
     * Works on stored data objects rather than domain objects and writes the new detail ids
     * straight into their child lists.
     */
    override fun insertEventDetails(vararg eventDetails: EventDetailsData): Completable {
        return Completable.create {
            // Ids line up with the vararg order, as in insertAll.
            val ids = cache.eventDao.insertEventDetails(*eventDetails).blockingGet()
            // The let blocks skip a detail whose child list is null when the ids are handed out.
            if (ids.isNotEmpty()) {
                for ((index, details) in eventDetails.withIndex()) {
                    if (ids.size > index) {
                        details.environmentAmounts?.let { amounts ->
                            for(environment in amounts)
                                environment.eventDetailsId = ids[index]
                        }
                        details.personInvolvedData?.let { involved ->
                            for(persons in involved)
                                persons.eventDetailsId = ids[index]
                        }
                    }
                }
            }
            // This collection and the persons insert below run whether or not any detail ids came
            // back, unlike insertAll, which skips all child inserts when no ids are returned.
            val environments = arrayListOf<EnvironmentAmountData>()
            for(details in eventDetails) {
                environments.addAll(details.environmentAmounts!!)
            }
            // The amounts are inserted only after the id loop above, so they carry the new parent
            // ids when ids were returned.
            cache.eventDao.insertEnvironmentAmounts(*environments.toTypedArray()).blockingAwait()
            val persons = arrayListOf<PersonInvolvedData>()
            for(details in eventDetails) {
                persons.addAll(details.personInvolvedData!!)
            }
            cache.eventDao.insertPersonsInvolved(*persons.toTypedArray()).blockingAwait()
            it.onComplete()
        }
    }

    override fun insertEnvironmentAmounts(vararg environmentAmountData: EnvironmentAmountData): Completable {
        TODO("Not yet implemented")
    }

    /**
     * The DAO result is converted with toFlowable so this one-row lookup matches the Flowable
     * return type of the other reads.
     */
    override fun getCachedEvent(id: Long): Flowable<EventDomain> {
        return cache.eventDao.get(id).map { event ->
            EventDomain.fromData(event)
        }.toFlowable()
    }

    /**
     * Wraps a blocking download in a Flowable that emits exactly one InputStream and then
     * completes.
     */
    override fun downloadPhoto(photoId: Long): Flowable<InputStream> {
        return Flowable.create({
            // blockingFirst holds the subscribing thread until the remote's first response
            // arrives; only its body stream is passed on.
            it.onNext(remote.downloadPhoto(photoId).blockingFirst().byteStream())
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Converts to a stored row and updates it, so the photo's id must already match a cached row.
     */
    override fun updatePhoto(photo: EventPhotoDomain): Completable {
        return cache.eventDao.updatePhoto(photo.toData())
    }

    /**
     * Photos, actions and details are each read by the event's local row id, which insertAll
     * stored in their eventId.
     */
    override fun getCachedPhotos(eventId: Long): Flowable<List<EventPhotoDomain>> {
        return cache.eventDao.getPhotos(eventId).map {
            it.map { p -> EventPhotoDomain.fromData(p) }
        }
    }

    override fun getCachedActions(eventId: Long): Flowable<List<EventActionDomain>> {
        return cache.eventDao.getActions(eventId).map {
            it.map { a -> EventActionDomain.fromData(a) }
        }
    }

    /**
     * Returns every detail row of one event, whereas getCachedEventDetails below returns a single
     * detail by its own id.
     */
    override fun getAllCachedEventDetails(eventId: Long): Flowable<List<EventDetailsDomain>> {
        return cache.eventDao.getAllEventDetails(eventId).map {
            it.map { p -> EventDetailsDomain.fromData(p) }
        }
    }

    /**
     * The DAO already returns a Flowable here, so no toFlowable conversion is needed.
     */
    override fun getCachedEventDetails(id: Long): Flowable<EventDetailsDomain> {
        return cache.eventDao.getEventDetails(id).map { p ->
            EventDetailsDomain.fromData(p)
        }
    }

    /**
     * Amounts and persons involved are looked up by the parent detail's id, which was assigned
     * from detailIds when the rows were inserted.
     */
    override fun getCachedEnvironmentAmounts(eventDetailsId: Long): Flowable<List<EnvironmentAmountDomain>> {
        return cache.eventDao.getEnvironmentAmounts(eventDetailsId).map {
            it.map { p -> EnvironmentAmountDomain.fromData(p) }
        }
    }

    override fun getCachedPersonsInvolved(eventDetailsId: Long): Flowable<List<PersonInvolvedDomain>> {
        return cache.eventDao.getPersonsInvolved(eventDetailsId).map {
            it.map { p -> PersonInvolvedDomain.fromData(p) }
        }
    }

    /**
     * Updates the first event's row and then inserts only the children that have no database id
     * yet. Children that already have ids are dropped from the caller's lists in place, so after
     * this call those lists hold only the newly added entries.
     */
    override fun updateEvent(vararg event: EventDomain): Completable {
        return Completable.create {
            // The event row is updated before any child insert, and the event's existing id is
            // reused as the children's eventId.
            cache.eventDao.updateEvent(event[0].toData()).blockingAwait()

            // Only entries without an id are new and still need to be inserted
            event[0].suggestedActions.removeAll(event[0].suggestedActions.filter { it.id != 0L })
            // For example, if the actions have ids [5, 0, 0], the removal above leaves the two
            // zero-id actions, and both get this event's id before being inserted.
            for(actions in event[0].suggestedActions)
                actions.eventId = event[0].id
            // The flatMap walks every passed event, but only event[0]'s lists were filtered and
            // had their eventId set above.
            cache.eventDao.insertActions(*event.flatMap { it.suggestedActions.map { action -> action.toData() } }.toTypedArray()).blockingAwait()

            // Photos follow the same rule: ones with a nonzero id stay as stored, and the rest are
            // inserted as new rows.
            event[0].photos.removeAll(event[0].photos.filter { it.id != 0L })
            for(photos in event[0].photos)
                photos.eventId = event[0].id
            cache.eventDao.insertPhotos(*event.flatMap { it.photos.map { photo -> photo.toData() } }.toTypedArray()).blockingAwait()

            // Only new details are inserted, so only they receive ids in detailIds; amounts or
            // persons added to an existing detail are not written by this method.
            event[0].eventDetails.removeAll(event[0].eventDetails.filter { it.id != 0L })
            for(details in event[0].eventDetails)
                details.eventId = event[0].id
            // The returned ids follow the order of the remaining new details and pair with the
            // domains list built below.
            val detailIds = cache.eventDao.insertEventDetails(*event.flatMap { it.eventDetails.map { details -> details.toData() } }.toTypedArray()).blockingGet()

            // This list is built in the same event order as the flatMap above, so its positions
            // match detailIds.
            val domains = arrayListOf<EventDetailsDomain>()
            for(item in event) {
                domains.addAll(item.eventDetails)
            }
            // With new details d0 and d1 and returned ids [30, 31], d0's amounts and persons get
            // 30 and d1's get 31.
            if (detailIds.isNotEmpty()) {
                for ((index, details) in domains.withIndex()) {
                    if (detailIds.size > index) {
                        for (amounts in details.environmentAmounts)
                            amounts.eventDetailsId = detailIds[index]
                        for (persons in details.personsInvolved)
                            persons.eventDetailsId = detailIds[index]
                    }
                }
            }
            // Amounts and persons are inserted only after they carry their detail ids.
            cache.eventDao.insertEnvironmentAmounts(*domains.flatMap { it.environmentAmounts.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()
            cache.eventDao.insertPersonsInvolved(*domains.flatMap { it.personsInvolved.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()
            it.onComplete()
        }
    }

    /**
     * The status is passed to the DAO as a string, alongside the user and company scope.
     */
    override fun getCachedEventsPerStatus(userId: Int, companyId: Int, status: String): Flowable<List<EventDomain>> {
        return cache.eventDao
            .getEventPerStatus(userId, companyId, status)
            .map {
                it.map { h -> EventDomain.fromData(h) }
            }
    }

    /**
     * This sets the archived flag of the cached row for this user, company and id.
     */
    override fun archiveEvent(userId: Int, companyId: Int, id: Long, isArchive: Int): Completable {
        return cache.eventDao.archiveEvent(userId, companyId, id, isArchive)
    }

    /**
     * The returned row ids are awaited but discarded; the Completable only reports that the insert
     * finished. The other lookup inserts below follow the same pattern.
     */
    override fun insertBodyParts(vararg bodyPartDomain: BodyPartDomain): Completable {
        return Completable.create {
            // blockingGet makes completion wait for the insert itself, not just for the
            // subscription.
            cache.eventDao.insertBodyParts(*bodyPartDomain.map { it.toData() }.toTypedArray()).blockingGet()
            it.onComplete()
        }
    }

    override fun insertNatureOfInjury(vararg natureOfInjuryDomain: NatureOfInjuryDomain): Completable {
        return Completable.create {
            cache.eventDao.insertNatureOfInjury(*natureOfInjuryDomain.map { it.toData() }.toTypedArray()).blockingGet()
            it.onComplete()
        }
    }

    override fun insertInjuryMechanism(vararg injuryMechanismDomain: InjuryMechanismDomain): Completable {
        return Completable.create {
            cache.eventDao.insertInjuryMechanism(*injuryMechanismDomain.map { it.toData() }.toTypedArray()).blockingGet()
            it.onComplete()
        }
    }

    override fun insertAgencyOfInjury(vararg agencyOfInjuryDomain: AgencyOfInjuryDomain): Completable {
        return Completable.create {
            cache.eventDao.insertAgencyOfInjury(*agencyOfInjuryDomain.map { it.toData() }.toTypedArray()).blockingGet()
            it.onComplete()
        }
    }

    override fun insertTreatmentType(vararg treatmentTypeDomain: TreatmentTypeDomain): Completable {
        return Completable.create {
            cache.eventDao.insertTreatmentType(*treatmentTypeDomain.map { it.toData() }.toTypedArray()).blockingGet()
            it.onComplete()
        }
    }

    override fun insertAmountType(vararg amountTypeDomain: AmountTypeDomain): Completable {
        return Completable.create {
            cache.eventDao.insertAmountType(*amountTypeDomain.map { it.toData() }.toTypedArray()).blockingGet()
            it.onComplete()
        }
    }

    /**
     * The cached lookup reads take no scope and return whatever the last insert stored.
     */
    override fun getCachedBodyParts(): Flowable<List<BodyPartDomain>> {
        return cache.eventDao.getBodyParts().map {
            it.map { h -> BodyPartDomain.fromData(h) }
        }
    }

    override fun getCachedNatureOfInjury(): Flowable<List<NatureOfInjuryDomain>> {
        return cache.eventDao.getNatureOfInjury().map {
            it.map { h -> NatureOfInjuryDomain.fromData(h) }
        }
    }

    override fun getCachedInjuryMechanism(): Flowable<List<InjuryMechanismDomain>> {
        return cache.eventDao.getInjuryMechanism().map {
            it.map { h -> InjuryMechanismDomain.fromData(h) }
        }
    }

    override fun getCachedAgencyOfInjury(): Flowable<List<AgencyOfInjuryDomain>> {
        return cache.eventDao.getAgencyOfInjury().map {
            it.map { h -> AgencyOfInjuryDomain.fromData(h) }
        }
    }

    override fun getCachedTreatmentType(): Flowable<List<TreatmentTypeDomain>> {
        return cache.eventDao.getTreatmentType().map {
            it.map { h -> TreatmentTypeDomain.fromData(h) }
        }
    }

    override fun getCachedAmountType(): Flowable<List<AmountTypeDomain>> {
        return cache.eventDao.getAmountType().map {
            it.map { h -> AmountTypeDomain.fromData(h) }
        }
    }

    /**
     * Checklists and questionnaires are filtered by the event group id given by the caller.
     */
    override fun getCachedCheckList(eventGroupId: Int): Flowable<List<ChecklistsDomain>> {
        return cache.eventDao.getCheckList(eventGroupId).map {
            it.map { h -> ChecklistsDomain.fromData(h) }
        }
    }

    override fun getCachedQuestionnaire(eventGroupId: Int): Flowable<List<QuestionnairesDomain>> {
        return cache.eventDao.getQuestionnaire(eventGroupId).map {
            it.map { h -> QuestionnairesDomain.fromData(h) }
        }
    }

    /**
     * Clearing a lookup table here is separate from inserting; a caller that refreshes a list
     * would run the delete and then the matching insert.
     */
    override fun deleteBodyParts(): Completable {
        return cache.eventDao.deleteBodyParts()
    }

    override fun deleteNatureOfInjury(): Completable {
        return cache.eventDao.deleteNatureOfInjury()
    }

    override fun deleteInjuryMechanism(): Completable {
        return cache.eventDao.deleteInjuryMechanism()
    }

    override fun deleteAgencyOfInjury(): Completable {
        return cache.eventDao.deleteAgencyOfInjury()
    }

    override fun deleteTreatmentType(): Completable {
        return cache.eventDao.deleteTreatmentType()
    }

    override fun deleteAmountType(): Completable {
        return cache.eventDao.deleteAmountType()
    }

    /**
     * Unwraps the data list just like getRemoteEvents, but with the fixed arguments 1 and 300.
     */
    override fun getRemoteAssets(): Flowable<List<AssetDomain>> {
        return remote.getAssets(1, 300)
            .map {
                it.data.map { dto ->
                    AssetDomain.fromDto(dto)
                }
            }
    }

    /**
     * Asset rows are inserted and their ids discarded, like the injury lookup inserts.
     */
    override fun insertAssets(vararg assetDomain: AssetDomain): Completable {
        return Completable.create {
            cache.eventDao.insertAssets(*assetDomain.map { it.toData() }.toTypedArray()).blockingGet()
            it.onComplete()
        }
    }

    override fun getCachedAssets(): Flowable<List<AssetDomain>> {
        return cache.eventDao.getAssets().map {
            it.map { h -> AssetDomain.fromData(h) }
        }
    }

    override fun deleteAssets(): Completable {
        return cache.eventDao.deleteAssets()
    }

    /**
     * Stores one lookup response across many tables. Each nested level is flattened with flatMap
     * after its parent list is written, and every call is awaited before the next begins.
     */
    override fun insertEventLookupData(eventLookupDomain: EventLookupDomain): Completable {
        return Completable.create {
            // Record groups are written first, and then the records nested in each group's groups
            // list.
            cache.eventDao.insertEventRecordGroups(*eventLookupDomain.eventRecordGroups.map { it.toData() }.toTypedArray()).blockingAwait()
            cache.eventDao.insertEventRecords(*eventLookupDomain.eventRecordGroups.flatMap { it.groups.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()

            // Group types, their event types, the types' categories and the categories'
            // subcategories are written in that order, one flattened level at a time.
            cache.eventDao.insertEventGroupTypes(*eventLookupDomain.eventGroupTypesCategories.map { it.toData() }.toTypedArray()).blockingAwait()
            cache.eventDao.insertEventTypes(*eventLookupDomain.eventGroupTypesCategories.flatMap { it.eventTypes.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()
            // Each category list is read from every event type across all group types, so one call
            // covers the whole tree level.
            cache.eventDao.insertEventCategories(*eventLookupDomain.eventGroupTypesCategories.flatMap { it.eventTypes.flatMap { it1 -> it1.eventCategories!!.map { it2 -> it2.toData() } } }.toTypedArray()).blockingAwait()
            cache.eventDao.insertEventSubCategories(*eventLookupDomain.eventGroupTypesCategories.flatMap { it.eventTypes.flatMap { it1 -> it1.eventCategories!!.flatMap { it2 -> it2.eventSubCategories!!.map { it3 -> it3.toData() } } } }.toTypedArray()).blockingAwait()

            // Questionnaire headers are written before the questions nested in them, and
            // checklists below follow the same pairing.
            cache.eventDao.insertCustomizedEventQuestions(*eventLookupDomain.customizedEventQuestionnaires.map { it.toData() }.toTypedArray()).blockingAwait()
            cache.eventDao.insertCustomizedQuestions(*eventLookupDomain.customizedEventQuestionnaires.flatMap { it.questionnaires.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()

            cache.eventDao.insertCustomizedEventChecklists(*eventLookupDomain.customizedEventChecklists.map { it.toData() }.toTypedArray()).blockingAwait()
            cache.eventDao.insertCustomizedChecklists(*eventLookupDomain.customizedEventChecklists.flatMap { it.checklists.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()

            // Form settings, field settings and involvement types are flat lists with nothing
            // nested, so each takes a single insert.
            cache.eventDao.insertCustomizedEventFormSettings(*eventLookupDomain.customizedEventFormSettings.map { it.toData() }.toTypedArray()).blockingAwait()
            cache.eventDao.insertFieldSettings(*eventLookupDomain.fieldSettings.map { it.toData() }.toTypedArray()).blockingAwait()
            cache.eventDao.insertPersonInvolvementTypes(*eventLookupDomain.personInvolvementTypes.map { it.toData() }.toTypedArray()).blockingAwait()

            it.onComplete()
        }
    }

    override fun getCachedEventLookupData(): Flowable<EventLookupDomain> {
        TODO("Not yet implemented")
    }

    /**
     * Wraps a blocking multipart upload in a Flowable that emits the server's first response once
     * and then completes.
     */
    override fun uploadPhotosForEvent(eventId: Int, image: MultipartBody.Part): Flowable<PhotoUploadResponse> {
        return Flowable.create({
            Log.e("photo eventID",""+eventId)
            // Blocks the subscribing thread until the remote returns its first response for this
            // event id and image part.
            val response = remote.uploadPhotoForEvent(eventId, image).blockingFirst()
            Log.e("data",""+response)
            it.onNext(response)
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Keyed by the server's event id rather than the local row id, together with the user and
     * company scope.
     */
    override fun viewedEvent(userId: Int, companyId: Int, eventServerId: Int, isViewed: Int): Completable {
        return cache.eventDao.viewedEvent(userId, companyId, eventServerId, isViewed)
    }

    /**
     * Does the same inserts as insertAll, but synchronously on the calling thread, and returns the
     * event row ids so the caller can use them at once.
     */
    override fun insertNoNetDraft(vararg event: EventDomain): List<Long> {
        // The DAO's result is awaited right away, so this call blocks until the event rows exist.
        val ids = cache.eventDao.insertAll(*event.map { it.toData() }.toTypedArray()).blockingGet()
        if (ids.isNotEmpty()) {
            for ((index, item) in event.withIndex()) {
                if (ids.size > index) {
                    for(details in item.eventDetails)
                        details.eventId = ids[index]
                    for(actions in item.suggestedActions)
                        actions.eventId = ids[index]
                    for(photos in item.photos)
                        photos.eventId = ids[index]
                }
            }
            cache.eventDao.insertActions(*event.flatMap { it.suggestedActions.map { actions -> actions.toData() } }.toTypedArray()).blockingAwait()
            cache.eventDao.insertPhotos(*event.flatMap { it.photos.map { photos-> photos.toData()} }.toTypedArray()).blockingAwait()
            // The detail ids are paired with the domains list by position, exactly as in
            // insertAll.
            val detailIds = cache.eventDao.insertEventDetails(*event.flatMap { it.eventDetails.map { details -> details.toData() } }.toTypedArray()).blockingGet()
            val domains = arrayListOf<EventDetailsDomain>()
            for(item in event) {
                domains.addAll(item.eventDetails)
            }
            if (detailIds.isNotEmpty()) {
                for ((index, details) in domains.withIndex()) {
                    if (detailIds.size > index) {
                        for (amounts in details.environmentAmounts)
                            amounts.eventDetailsId = detailIds[index]
                        for (persons in details.personsInvolved)
                            persons.eventDetailsId = detailIds[index]
                    }
                }
            }
            cache.eventDao.insertEnvironmentAmounts(*domains.flatMap { it.environmentAmounts.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()
            cache.eventDao.insertPersonsInvolved(*domains.flatMap { it.personsInvolved.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()

        }
        // The ids are returned even when empty, and in that case no child rows were written.
        return ids
    }

    /**
     * Inserts the event rows and then writes the children through update calls instead of inserts,
     * so the children are expected to keep the primary keys they already carry.
     */
    override fun insertBackgroundSubmittedEvent(vararg event: EventDomain): Completable{
        return Completable.create {
            // Only the event ids are read back; the children are re-pointed to these new event
            // rows.
            val ids = cache.eventDao.insertAll(*event.map { it.toData() }.toTypedArray()).blockingGet()
            if (ids.isNotEmpty()) {
                for ((index, item) in event.withIndex()) {
                    if (ids.size > index) {
                        for(details in item.eventDetails)
                            details.eventId = ids[index]
                        for(actions in item.suggestedActions)
                            actions.eventId = ids[index]
                        for(photos in item.photos)
                            photos.eventId = ids[index]
                    }
                }
                // Actions, photos and details are updated with their new eventId in event order.
                cache.eventDao.updateActions(*event.flatMap { it.suggestedActions.map { actions -> actions.toData() } }.toTypedArray()).blockingAwait()
                cache.eventDao.updatePhotos(*event.flatMap { it.photos.map { photos-> photos.toData()} }.toTypedArray()).blockingAwait()
                // No detail ids are read back here, so amounts and persons keep the eventDetailsId
                // they already hold.
                cache.eventDao.updateMultiEventDetails(*event.flatMap { it.eventDetails.map { details -> details.toData() } }.toTypedArray()).blockingAwait()

                val domains = arrayListOf<EventDetailsDomain>()
                for(item in event) {
                    domains.addAll(item.eventDetails)
                }
                // The detail list is built only to flatten its amounts and persons for the two
                // update calls.
                cache.eventDao.updateEnvAmounts(*domains.flatMap { it.environmentAmounts.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()
                cache.eventDao.updatePersonsInvolved(*domains.flatMap { it.personsInvolved.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()
            }
            it.onComplete()
        }
    }

    /**
     * Deletes by server id, not by local row id.
     */
    override fun deleteFetchedRejected(serverId: Int): Completable {
        return cache.eventDao.deleteRejected(serverId)
    }

    /**
     * Passes the DAO's stream through unchanged, since it already emits plain server ids.
     */
    override fun getDraftServerIds(): Flowable<List<Int>> {
        return cache.eventDao.getDraftsServerIds()
    }

    /**
     * Field settings, involvement types and form settings are read with no scope and mapped one
     * row at a time.
     */
    override fun getFieldSettings(): Flowable<List<FieldSettingsDomain>> {
        return cache.eventDao.getFieldSettings().map {
            it.map { h -> FieldSettingsDomain.fromData(h) }
        }
    }
    override fun getPersonInvolvementTypes(): Flowable<List<PersonInvolvementTypesDomain>> {
        return cache.eventDao.getPersonInvolvementTypes().map {
            it.map { h -> PersonInvolvementTypesDomain.fromData(h) }
        }
    }

    /**
     * Scoped by user only, unlike deleteFetchedRejected, which is scoped by server id.
     */
    override fun deleteOthersRejected(userId: Int): Completable {
        return cache.eventDao.deleteOthersRejected(userId)
    }

    /**
     * Returns the cached form settings that insertEventLookupData stored.
     */
    override fun getCustomizedFormFieldSettings(): Flowable<List<CustomizedEventFormSettingsDomain>> {
        return cache.eventDao.getCustomizedFormFieldSettings().map {
            it.map { h -> CustomizedEventFormSettingsDomain.fromData(h) }
        }
    }

    /**
     * The single-row deletes below take local row ids.
     */
    override fun deletePhoto(id: Long): Completable {
        return cache.eventDao.deletePhoto(id)
    }

    override fun deleteAction(id: Long): Completable {
        return cache.eventDao.deleteAction(id)
    }

    override fun deletePersonInvolved(id: Long): Completable {
        return cache.eventDao.deletePersonInvolved(id)
    }

    /**
     * Converts the one person to a stored row and updates it in place.
     */
    override fun updatePersonInvolved(personInvolvedDomain: PersonInvolvedDomain): Completable {
        return cache.eventDao.updateSinglePersonsInvolved(personInvolvedDomain.toData())
    }

    /**
     * Does for one detail what updateEvent does for one event: it updates the detail row and then
     * inserts only its children that have no id yet.
     */
    override fun updateEventDetails(vararg eventDetails: EventDetailsDomain): Completable {
        return Completable.create {
            // The detail row is written first, and its existing id becomes the parent id of any
            // new children.
            cache.eventDao.updateEventDetails(eventDetails[0].toData()).blockingAwait()

            // Only entries without an id are new and still need to be inserted
            eventDetails[0].environmentAmounts.removeAll(eventDetails[0].environmentAmounts.filter { it.id != 0L })
            // After the filter above, only zero-id amounts remain; for example, amounts with ids
            // [3, 0] leave one, which gets this detail's id.
            for(envAmounts in eventDetails[0].environmentAmounts)
                envAmounts.eventDetailsId = eventDetails[0].id

            // Persons involved are filtered the same way, so existing entries are removed from the
            // caller's list and are not inserted again.
            eventDetails[0].personsInvolved.removeAll(eventDetails[0].personsInvolved.filter { it.id != 0L })
            for(personInvolved in eventDetails[0].personsInvolved)
                personInvolved.eventDetailsId = eventDetails[0].id

            // The flatMap covers every passed detail, but only eventDetails[0]'s lists were
            // filtered and had their parent id set above.
            cache.eventDao.insertEnvironmentAmounts(*eventDetails.flatMap { it.environmentAmounts.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()
            cache.eventDao.insertPersonsInvolved(*eventDetails.flatMap { it.personsInvolved.map { it1 -> it1.toData() } }.toTypedArray()).blockingAwait()

            it.onComplete()
        }
    }


}
