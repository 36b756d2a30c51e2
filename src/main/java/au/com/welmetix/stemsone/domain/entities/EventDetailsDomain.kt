/*
 * Holds one event's details in the domain layer and converts them between three other forms: the
 * cache record EventDetailsData, the remote EventDetailsDto, and an Android Parcel. toData and
 * fromData copy the fields to and from the cache form, and rebuild the nested environment amounts
 * and persons involved through those types' own converters. fromDto builds a new record that keeps
 * only the server's id, leaving the local ids at zero. writeToParcel and the private fromParcel,
 * reached through CREATOR, must keep the same field order, because a Parcel stores values by
 * position only. formName travels only through the Parcel path.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.EventDetailsData
import au.com.welmetix.stemsone.data.remote.dtos.EventDetailsDto

/**
 * Every factory below starts from this no-argument constructor and then sets fields one by one, so
 * any field a factory skips keeps its default of zero, null or an empty list.
 */
class EventDetailsDomain() : Parcelable {
    /**
     * fromDto leaves id at 0 and copies the DTO's id into serverId, while fromData and fromParcel
     * carry both values through unchanged.
     */
    var id: Long = 0
    var serverId: Int = 0
    var userId: Int = 0
    var companyId: Int = 0
    var eventId: Long = 0
    var serverEventId: Int = 0
    var eventGroupId: Int = 0
    var title: String? = null
    var description: String? = null
    var eventTypeId: Int = 0
    var categoryId: Int = 0
    var subCategoryId: Int = 0
    var actualRisk: Int = 0
    var potentialRisk: Int = 0
    var estimatedCost: Double = 0.0
    /**
     * Defaults to an empty string rather than null, unlike the other strings, but its type still
     * allows null, which readString returns when a null was written.
     */
    var personInjuredId: String? = ""
    var associateInjuredId: Int = 0
    var treatmentTypeId: Int = 0
    var treatedBy: String? = null
    var treatmentDescription: String? = null
    var assetId: Int = 0
    var otherAssetDescription: String? = null
    var injurySustained: String? = null
    var damageSustained: String? = null
    /**
     * These six Int lists are assigned as they are in toData, fromData and fromDto, while the two
     * nested lists below are rebuilt element by element.
     */
    var agencyOfInjuryIDs: ArrayList<Int> = arrayListOf()
    var partOfBodyIDs: ArrayList<Int> = arrayListOf()
    var mechanismOfInjuryIDs: ArrayList<Int> = arrayListOf()
    var natureOfInjuryIDs: ArrayList<Int> = arrayListOf()
    var checklists: ArrayList<Int> = arrayListOf()
    var questionnaires: ArrayList<Int> = arrayListOf()
    /**
     * Each element is converted through EnvironmentAmountDomain's own toData, fromData or fromDto,
     * and persons involved go through PersonInvolvedDomain in the same way.
     */
    var environmentAmounts: ArrayList<EnvironmentAmountDomain> = arrayListOf()
    var personsInvolved: ArrayList<PersonInvolvedDomain> = arrayListOf()
    /**
     * toData, fromData and fromDto do not touch formName, so only callers and the Parcel round
     * trip set it.
     */
    var formName: String? = ""

    /**
     * Copies every field except formName into a new cache record and maps each nested item through
     * its own toData.
     */
    fun toData(): EventDetailsData {
        val data = EventDetailsData()
        data.id = id
        data.serverId = serverId
        data.userId = userId
        data.companyId = companyId
        data.eventId = eventId
        data.serverEventId = serverEventId
        data.eventGroupId = eventGroupId
        data.title = title
        data.description = description
        data.eventTypeId = eventTypeId
        data.categoryId = categoryId
        data.subCategoryId = subCategoryId
        data.actualRisk = actualRisk
        data.potentialRisk = potentialRisk
        data.estimatedCost = estimatedCost
        data.personInjuredId = personInjuredId
        data.associateInjuredId = associateInjuredId
        data.treatmentTypeId = treatmentTypeId
        data.treatedBy = treatedBy
        data.treatmentDescription = treatmentDescription
        data.assetId = assetId
        data.otherAssetDescription = otherAssetDescription
        data.injurySustained = injurySustained
        data.damageSustained = damageSustained
        data.agencyOfInjuryIDs = agencyOfInjuryIDs
        data.partOfBodyIDs = partOfBodyIDs
        data.mechanismOfInjuryIDs = mechanismOfInjuryIDs
        data.natureOfInjuryIDs = natureOfInjuryIDs
        data.checklists = checklists
        data.questionnaires = questionnaires
        data.environmentAmounts = environmentAmounts.map { amount -> amount.toData() }
        // The cache side names this list personInvolvedData, and fromData reads it back under the
        // same name.
        data.personInvolvedData = personsInvolved.map { person -> person.toData() }
        return data
    }

    /**
     * Each d?. call is skipped when the parcel is null, so a null parcel writes nothing and raises
     * no error. The order here is the wire format: fromParcel reads the values back by position,
     * so adding, removing or moving a line here needs the same change there. Otherwise every later
     * field is read shifted, for example a Long id read back as an Int.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeInt(serverId)
        d?.writeInt(userId)
        d?.writeInt(companyId)
        d?.writeLong(eventId)
        d?.writeInt(serverEventId)
        d?.writeInt(eventGroupId)
        // writeString accepts null, and readString on the other side returns null for it, so
        // nullable strings round-trip as they are.
        d?.writeString(title)
        d?.writeString(description)
        d?.writeInt(eventTypeId)
        d?.writeInt(categoryId)
        d?.writeInt(subCategoryId)
        d?.writeInt(actualRisk)
        d?.writeInt(potentialRisk)
        d?.writeDouble(estimatedCost)
        d?.writeString(personInjuredId)
        d?.writeInt(associateInjuredId)
        d?.writeInt(treatmentTypeId)
        d?.writeString(treatedBy)
        d?.writeString(treatmentDescription)
        d?.writeInt(assetId)
        d?.writeString(otherAssetDescription)
        d?.writeString(injurySustained)
        d?.writeString(damageSustained)
        // writeList stores the list's size followed by each element, which readList later appends
        // into an existing list.
        d?.writeList(agencyOfInjuryIDs)
        d?.writeList(partOfBodyIDs)
        d?.writeList(mechanismOfInjuryIDs)
        d?.writeList(natureOfInjuryIDs)
        d?.writeList(checklists)
        d?.writeList(questionnaires)
        // Parcel writes each nested element with writeValue, and fromParcel passes the element
        // class's loader so those elements can be rebuilt.
        d?.writeList(environmentAmounts)
        d?.writeList(personsInvolved)
        // Written last, so fromParcel must also read it last.
        d?.writeString(formName)
    }

    /**
     * Returns 0 to report that the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventDetailsDomain> = object : Parcelable.Creator<EventDetailsDomain> {
            override fun createFromParcel(parcel: Parcel): EventDetailsDomain = fromParcel(parcel)
            // Returns an array filled with nulls at the requested size, ready for the caller to
            // fill.
            override fun newArray(size: Int): Array<EventDetailsDomain?> = arrayOfNulls(size)
        }

        /**
         * Mirrors toData in the other direction and likewise leaves formName at its default empty
         * string.
         */
        fun fromData(d: EventDetailsData): EventDetailsDomain {
            val domain: EventDetailsDomain = EventDetailsDomain()
            domain.id = d.id
            domain.serverId = d.serverId
            domain.userId = d.userId
            domain.companyId = d.companyId
            domain.eventId = d.eventId
            domain.serverEventId = d.serverEventId
            domain.eventGroupId = d.eventGroupId
            domain.title = d.title
            domain.description = d.description
            domain.eventTypeId = d.eventTypeId
            domain.categoryId = d.categoryId
            domain.subCategoryId = d.subCategoryId
            domain.actualRisk = d.actualRisk
            domain.potentialRisk = d.potentialRisk
            domain.estimatedCost = d.estimatedCost
            domain.personInjuredId = d.personInjuredId
            domain.associateInjuredId = d.associateInjuredId
            domain.treatmentTypeId = d.treatmentTypeId
            domain.treatedBy = d.treatedBy
            domain.treatmentDescription = d.treatmentDescription
            domain.assetId = d.assetId
            domain.otherAssetDescription = d.otherAssetDescription
            domain.injurySustained = d.injurySustained
            domain.damageSustained = d.damageSustained
            domain.agencyOfInjuryIDs = d.agencyOfInjuryIDs
            domain.partOfBodyIDs = d.partOfBodyIDs
            domain.mechanismOfInjuryIDs = d.mechanismOfInjuryIDs
            domain.natureOfInjuryIDs = d.natureOfInjuryIDs
            domain.checklists = d.checklists
            domain.questionnaires = d.questionnaires
            // orEmpty turns a null cache list into an empty one, and ArrayList(...) wraps the
            // mapped read-only List into the ArrayList the field needs. For example, a null
            // environmentAmounts gives an empty list rather than an exception.
            domain.environmentAmounts = ArrayList(d.environmentAmounts.orEmpty().map { amount -> EnvironmentAmountDomain.fromData(amount) })
            domain.personsInvolved = ArrayList(d.personInvolvedData.orEmpty().map { person -> PersonInvolvedDomain.fromData(person) })
            return domain
        }

        /**
         * Builds a record from data just received from the server. The local keys id, userId,
         * companyId, eventId and serverEventId are set to 0, and the DTO's id is kept only as
         * serverId.
         */
        fun fromDto(d: EventDetailsDto): EventDetailsDomain {
            val domain: EventDetailsDomain = EventDetailsDomain()
            domain.id = 0
            domain.serverId = d.id
            domain.userId = 0
            domain.companyId = 0
            domain.eventId = 0
            domain.serverEventId = 0
            domain.eventGroupId = d.eventGroupId
            domain.title = d.title
            domain.description = d.description
            domain.eventTypeId = d.eventTypeId
            domain.categoryId = d.categoryId
            domain.subCategoryId = d.subCategoryId
            domain.actualRisk = d.actualRisk
            domain.potentialRisk = d.potentialRisk
            domain.estimatedCost = d.estimatedCost
            domain.personInjuredId = d.personInjuredId
            domain.associateInjuredId = d.associateInjuredId
            domain.treatmentTypeId = d.treatmentTypeId
            domain.treatedBy = d.treatedBy
            domain.treatmentDescription = d.treatmentDescription
            domain.assetId = d.assetId
            domain.otherAssetDescription = d.otherAssetDescription
            domain.injurySustained = d.injurySustained
            domain.damageSustained = d.damageSustained
            domain.agencyOfInjuryIDs = d.agencyOfInjuryIDs
            domain.partOfBodyIDs = d.partOfBodyIDs
            domain.mechanismOfInjuryIDs = d.mechanismOfInjuryIDs
            domain.natureOfInjuryIDs = d.natureOfInjuryIDs
            domain.checklists = d.checklists
            domain.questionnaires = d.questionnaires
            // Unlike fromData, there is no orEmpty here, so the DTO's lists are mapped directly.
            domain.environmentAmounts = ArrayList(d.environmentAmounts.map { amount -> EnvironmentAmountDomain.fromDto(amount) })
            domain.personsInvolved = ArrayList(d.personsInvolved.map { person -> PersonInvolvedDomain.fromDto(person) })
            return domain
        }

        // Reads the fields in the same order writeToParcel writes them.
        private fun fromParcel(p: Parcel): EventDetailsDomain {
            // The new instance starts with empty lists, and readList appends into the list it is
            // given, so each list ends up holding exactly the elements that were written.
            val domain: EventDetailsDomain = EventDetailsDomain()
            domain.id = p.readLong()
            domain.serverId = p.readInt()
            domain.userId = p.readInt()
            domain.companyId = p.readInt()
            domain.eventId = p.readLong()
            domain.serverEventId = p.readInt()
            domain.eventGroupId = p.readInt()
            domain.title = p.readString()
            domain.description = p.readString()
            domain.eventTypeId = p.readInt()
            domain.categoryId = p.readInt()
            domain.subCategoryId = p.readInt()
            domain.actualRisk = p.readInt()
            domain.potentialRisk = p.readInt()
            domain.estimatedCost = p.readDouble()
            domain.personInjuredId = p.readString()
            domain.associateInjuredId = p.readInt()
            domain.treatmentTypeId = p.readInt()
            domain.treatedBy = p.readString()
            domain.treatmentDescription = p.readString()
            domain.assetId = p.readInt()
            domain.otherAssetDescription = p.readString()
            domain.injurySustained = p.readString()
            domain.damageSustained = p.readString()
            // Each of the six ID lists is read back in the same order writeToParcel wrote them,
            // from agencyOfInjuryIDs through questionnaires.
            p.readList(domain.agencyOfInjuryIDs, Int::class.java.classLoader)
            p.readList(domain.partOfBodyIDs, Int::class.java.classLoader)
            p.readList(domain.mechanismOfInjuryIDs, Int::class.java.classLoader)
            p.readList(domain.natureOfInjuryIDs, Int::class.java.classLoader)
            p.readList(domain.checklists, Int::class.java.classLoader)
            p.readList(domain.questionnaires, Int::class.java.classLoader)
            // The loader passed here comes from the element class, which gives Parcel a loader for
            // rebuilding those elements.
            p.readList(domain.environmentAmounts, EnvironmentAmountDomain::class.java.classLoader)
            p.readList(domain.personsInvolved, PersonInvolvedDomain::class.java.classLoader)
            // Read last to match writeToParcel. A parcel written with a different layout would
            // fill these fields with misplaced values instead of failing early.
            domain.formName = p.readString()
            return domain
        }
    }
}
