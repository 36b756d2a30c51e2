/*
 * Holds one event record in memory and converts it between three forms: the cached EventData
 * entity, the remote EventDto and an Android Parcel. fromDto flattens the DTO's nested reportedBy
 * and supervisor objects into separate id, surname, given name and type strings, and toData and
 * fromData copy those flat strings one to one to and from the cache entity. The details, actions
 * and photos lists are converted through each element type's own toData or fromDto. Parcel writing
 * and reading walk the fields in one identical order, because a Parcel carries values without
 * names.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.EventData
import au.com.welmetix.stemsone.data.remote.dtos.EventDto
import au.com.welmetix.stemsone.data.remote.dtos.EventReportedByDto
import au.com.welmetix.stemsone.data.remote.dtos.EventSupervisorDto
import au.com.welmetix.stemsone.data.remote.dtos.LocationDto
import au.com.welmetix.stemsone.utils.MyStemsDateInterface

class EventDomain: Parcelable, MyStemsDateInterface {
    /**
     * Local key of the record; fromDto always sets it to 0 and keeps the server's id in serverId
     * instead.
     */
    var id: Long = 0
    var eventRecordId: Int = 0
    var eventRecord: String? = null
    var title: String? = null
    var description: String? = null
    var referenceNo: String? = null
    var eventManagerId: Int = 0
    var eventManager: String? = null
    var eventDateTime: String? = null
    var reportedDateTime: String? = null
    var locationDesc: String? = null
    /**
     * Coordinates default to 0.0 rather than null, so an event without a position still carries
     * the pair 0.0, 0.0 through every conversion.
     */
    var locationLatitude: Double = 0.0
    var locationLongitude: Double = 0.0
    var reportedBy: EventReportedByDto? = null
    var reportedById: String? = null
    var reportedBySurname: String? = null
    var reportedByGivenName: String? = null
    var reportedByType: String? = null
    var supervisor: EventSupervisorDto? = null
    var supervisorId: String? = null
    var supervisorSurname: String? = null
    var supervisorGivenName: String? = null
    var supervisorType: String? = null
    var location: LocationDto? = null
    var unplannedEvent: String? = null
    var orgStructureRelationshipId: String? = null
    var task: String? = null
    var immediateAction: String? = null
    /**
     * These booleans, like archived, travel through a Parcel as a single byte each, 1 for true and
     * 0 for false.
     */
    var hasHighPotential: Boolean = false
    var hasLegalObligations: Boolean = false
    var statusId: Int = 0
    /**
     * Required by MyStemsDateInterface; a new object starts as "Draft", but fromData, fromDto and
     * fromParcel all overwrite it with the source's value, which may be null.
     */
    override var approvalStatus: String? = "Draft"
    var rejectReason: String? = null
    var dateProcessed: String? = null
    var processedBy: Int = 0
    /**
     * fromDto and fromParcel fill these lists; toData converts each element with its own toData
     * and stores photos under the cache entity's files field.
     */
    var eventDetails: ArrayList<EventDetailsDomain> =  ArrayList<EventDetailsDomain>()
    var suggestedActions: ArrayList<EventActionDomain> = ArrayList<EventActionDomain>()
    var photos: ArrayList<EventPhotoDomain> = ArrayList<EventPhotoDomain>()
    /**
     * Remote id, filled by fromDto from the DTO's id, while id stays the local key.
     */
    var serverId: Int = 0
    var userId: Int = 0
    var companyId: Int = 0
    /**
     * Kept apart from rejectReason in the cache and the Parcel, but fromDto fills both from the
     * DTO's single rejectReason.
     */
    var rejectedReason: String? = null
    var archived: Boolean = false
    /**
     * Required by MyStemsDateInterface; of the converters in this class, only fromData assigns it.
     */
    override var isViewed: Boolean = false
    var orgStructureId: String? = null
    /**
     * Required by MyStemsDateInterface; the converters in this class leave it at its default of 0.
     */
    override var longDate: Long = 0

    /**
     * Builds a fresh cache entity field by field; the three lists are produced with map, so the
     * entity gets new List objects rather than these ArrayLists.
     */
    fun toData(): EventData {
        val result = EventData()
        result.id = id
        result.eventRecordId = eventRecordId
        result.eventRecord = eventRecord
        result.title = title
        result.description = description
        result.referenceNo = referenceNo
        result.eventManagerId = eventManagerId
        result.eventManager = eventManager
        result.eventDateTime = eventDateTime
        result.reportedDateTime = reportedDateTime
        result.immediateAction = immediateAction
        result.unplannedEvent = unplannedEvent
        result.task = task
        // The domain's locationDesc maps to the entity's location field, and fromData maps it back
        // the same way.
        result.location = locationDesc
        result.locationLatitude = locationLatitude
        result.locationLongitude = locationLongitude
        result.orgStructureRelationshipId = orgStructureRelationshipId
        result.hasHighPotential = hasHighPotential
        result.hasLegalObligations = hasLegalObligations
        result.reportedById = reportedById
        result.reportedBySurname = reportedBySurname
        result.reportedByGivenName = reportedByGivenName
        result.reportedByType = reportedByType
        result.supervisorId = supervisorId
        result.supervisorSurname = supervisorSurname
        result.supervisorGivenName = supervisorGivenName
        result.supervisorType = supervisorType
        result.statusId = statusId
        result.approvalStatus = approvalStatus
        result.rejectReason = rejectReason
        result.dateProcessed = dateProcessed
        result.processedBy = processedBy
        result.eventDetails = eventDetails.map { it.toData() }
        result.suggestedActions = suggestedActions.map { it.toData() }
        result.files = photos.map { it.toData() }
        result.serverId = serverId
        result.userId = userId
        result.companyId = companyId
        result.archived = archived
        result.rejectedReason = rejectedReason
        return result
    }

    companion object {
        /**
         * Rebuilds a domain object from a cache entity by copying the scalar fields and the flat
         * reportedBy and supervisor strings one to one.
         */
        fun fromData(d: EventData): EventDomain {
            return EventDomain().apply {
                id = d.id
                eventRecordId = d.eventRecordId
                eventRecord = d.eventRecord
                title = d.title
                description = d.description
                referenceNo = d.referenceNo
                eventManagerId = d.eventManagerId
                eventManager = d.eventManager
                eventDateTime = d.eventDateTime
                reportedDateTime = d.reportedDateTime
                immediateAction = d.immediateAction
                unplannedEvent = d.unplannedEvent
                task = d.task
                locationDesc = d.location
                locationLatitude = d.locationLatitude
                locationLongitude = d.locationLongitude
                orgStructureRelationshipId = d.orgStructureRelationshipId
                hasHighPotential = d.hasHighPotential
                hasLegalObligations = d.hasLegalObligations
                reportedById = d.reportedById
                reportedBySurname = d.reportedBySurname
                reportedByGivenName = d.reportedByGivenName
                reportedByType = d.reportedByType
                supervisorId = d.supervisorId
                supervisorSurname = d.supervisorSurname
                supervisorGivenName = d.supervisorGivenName
                supervisorType = d.supervisorType
                statusId = d.statusId
                approvalStatus = d.approvalStatus
                rejectReason = d.rejectReason
                dateProcessed = d.dateProcessed
                processedBy = d.processedBy
                serverId = d.serverId
                userId = d.userId
                companyId = d.companyId
                archived = d.archived
                rejectedReason = d.rejectedReason
                isViewed = d.isViewed
            }
        }

        /**
         * Converts one server record. A null reportedBy or supervisor yields null for all four of
         * its flat fields through the safe calls. For example, a DTO with id 42 gives id 0,
         * serverId 42, userId 0, companyId 0 and archived false.
         */
        fun fromDto(d: EventDto): EventDomain {
            return EventDomain().apply {
                id = 0
                eventRecordId = d.eventRecordId
                eventRecord = d.eventRecord
                title = d.title
                description = d.description
                referenceNo = d.referenceNo
                eventManagerId = d.eventManagerId
                eventManager = d.eventManager
                eventDateTime = d.eventDateTime
                reportedDateTime = d.reportedDateTime
                immediateAction = d.immediateAction
                unplannedEvent = d.unplannedEvent
                task = d.task
                locationDesc = d.location
                locationLatitude = d.locationLatitude
                locationLongitude = d.locationLongitude
                orgStructureRelationshipId = d.orgStructureRelationshipId
                hasHighPotential = d.hasHighPotential
                hasLegalObligations = d.hasLegalObligations
                reportedById = d.reportedBy?.id
                reportedBySurname = d.reportedBy?.surname
                reportedByGivenName = d.reportedBy?.givenName
                reportedByType = d.reportedBy?.type
                supervisorId = d.supervisor?.id
                supervisorSurname = d.supervisor?.surname
                supervisorGivenName = d.supervisor?.givenName
                supervisorType = d.supervisor?.type
                statusId = d.statusId
                approvalStatus = d.approvalStatus
                rejectReason = d.rejectReason
                dateProcessed = d.dateProcessed
                processedBy = d.processedBy
                serverId = d.id
                userId = 0
                companyId = 0
                // The DTO has only rejectReason, so both reason fields receive the same text here.
                rejectedReason = d.rejectReason
                archived = false
                // Clearing before addAll makes each list hold exactly the DTO's converted elements
                // and nothing else.
                eventDetails.clear()
                // filterNotNull drops null detail entries before conversion; the actions and files
                // lists below are mapped without that filter.
                d.eventDetails.filterNotNull().map { EventDetailsDomain.fromDto(it) }.let { eventDetails.addAll(it) }
                suggestedActions.clear()
                d.suggestedActions.map { EventActionDomain.fromDto(it) }.let { suggestedActions.addAll(it) }
                photos.clear()
                d.files.map { EventPhotoDomain.fromDto(it) }.let { photos.addAll(it) }
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<EventDomain> = object : Parcelable.Creator<EventDomain> {
            override fun createFromParcel(parcel: Parcel): EventDomain {
                return fromParcel(parcel)
            }

            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            override fun newArray(size: Int): Array<EventDomain?> {
                return arrayOfNulls(size)
            }
        }

        // Reads fields in the same order writeToParcel writes them.
        private fun fromParcel(d: Parcel): EventDomain {
            // A fresh instance starts with empty lists, so the readList calls at the end fill them
            // rather than appending to earlier data.
            return EventDomain().apply {
                id = d.readLong()
                eventRecordId = d.readInt()
                eventRecord = d.readString()
                title = d.readString()
                description = d.readString()
                referenceNo = d.readString()
                eventManagerId = d.readInt()
                eventManager = d.readString()
                eventDateTime = d.readString()
                reportedDateTime = d.readString()
                immediateAction = d.readString()
                unplannedEvent = d.readString()
                task = d.readString()
                locationDesc = d.readString()
                locationLatitude = d.readDouble()
                locationLongitude = d.readDouble()
                orgStructureRelationshipId = d.readString()
                // Any byte other than 1 reads as false; writeToParcel only ever writes 1 or 0.
                hasHighPotential = d.readByte().toInt() == 1
                hasLegalObligations = d.readByte().toInt() == 1
                reportedById = d.readString()
                reportedBySurname = d.readString()
                reportedByGivenName = d.readString()
                reportedByType = d.readString()
                supervisorId = d.readString()
                supervisorSurname = d.readString()
                supervisorGivenName = d.readString()
                supervisorType = d.readString()
                statusId = d.readInt()
                approvalStatus = d.readString()
                rejectReason = d.readString()
                dateProcessed = d.readString()
                processedBy = d.readInt()
                serverId = d.readInt()
                userId = d.readInt()
                companyId = d.readInt()
                archived = d.readByte().toInt() == 1
                rejectedReason = d.readString()
                // readList appends into the given list and uses the element class's loader to
                // rebuild each element; these three reads come last to match the three writeList
                // calls that end writeToParcel.
                d.readList(eventDetails, EventDetailsDomain::class.java.classLoader)
                d.readList(suggestedActions, EventActionDomain::class.java.classLoader)
                d.readList(photos, EventPhotoDomain::class.java.classLoader)
            }
        }
    }

    /**
     * Writes every field in the same order fromParcel reads them; adding, removing or moving one
     * write without the matching read shifts every later value, so for example a missing writeInt
     * would make the next readString consume the wrong bytes. If d is null every safe call is
     * skipped and nothing is written.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeInt(eventRecordId)
        d?.writeString(eventRecord)
        d?.writeString(title)
        d?.writeString(description)
        d?.writeString(referenceNo)
        d?.writeInt(eventManagerId)
        d?.writeString(eventManager)
        d?.writeString(eventDateTime)
        d?.writeString(reportedDateTime)
        d?.writeString(immediateAction)
        d?.writeString(unplannedEvent)
        d?.writeString(task)
        d?.writeString(locationDesc)
        d?.writeDouble(locationLatitude)
        d?.writeDouble(locationLongitude)
        d?.writeString(orgStructureRelationshipId)
        d?.writeByte(if (hasHighPotential) 1.toByte() else 0.toByte())
        d?.writeByte(if (hasLegalObligations) 1.toByte() else 0.toByte())
        d?.writeString(reportedById)
        d?.writeString(reportedBySurname)
        d?.writeString(reportedByGivenName)
        d?.writeString(reportedByType)
        d?.writeString(supervisorId)
        d?.writeString(supervisorSurname)
        d?.writeString(supervisorGivenName)
        d?.writeString(supervisorType)
        d?.writeInt(statusId)
        d?.writeString(approvalStatus)
        d?.writeString(rejectReason)
        d?.writeString(dateProcessed)
        d?.writeInt(processedBy)
        d?.writeInt(serverId)
        d?.writeInt(userId)
        d?.writeInt(companyId)
        d?.writeByte(if (archived) 1.toByte() else 0.toByte())
        d?.writeString(rejectedReason)
        // writeList records each list's size followed by its elements, which readList in
        // fromParcel consumes in the same sequence.
        d?.writeList(eventDetails)
        d?.writeList(suggestedActions)
        d?.writeList(photos)
    }

    /**
     * 0 declares that the Parcel contents include no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
