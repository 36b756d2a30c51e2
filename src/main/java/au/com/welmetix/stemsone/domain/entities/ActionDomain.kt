/*
 * Holds one action record in memory and converts it between three shapes: the cached ActionsData
 * row (toData and fromData), the remote ActionsDto (fromDto), and an Android Parcel for passing
 * the object between components. Scalar fields are copied one by one, and each child list is
 * rebuilt by mapping its elements through that element type's own conversion function. Parcel
 * writing and reading rely on one fixed field order, so writeToParcel and the private Parcel
 * constructor must always be changed together.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.ActionsData
import au.com.welmetix.stemsone.data.remote.dtos.ActionsDto

class ActionDomain : Parcelable {
    /**
     * Local key, which fromDto leaves at 0; serverId is a separate key that fromDto fills from the
     * DTO's actionId.
     */
    var id: Long = 0L
    var serverId: Int = 0
    var originReferenceId: Int = 0
    var originCreatedFrom: String? = null
    var dateRaised: String? = null
    var raisedById: Int = 0
    var raisedByName: String? = null
    var raisedAgainstId: Int = 0
    var raisedAgainstName: String? = null
    var ccId: Int = 0
    var ccName: String? = null
    var description: String? = null
    var dueDate: String? = null
    var status: String? = null
    var typeId: Int = 0
    var typeName: String? = null
    var priorityId: Int = 0
    var priorityName: String? = null
    /**
     * Unlike the other ids, this one is a nullable String rather than an Int defaulting to 0, so a
     * missing organisation structure leaves it null.
     */
    var orgStructureId: String? = null
    var orgStructureName: String? = null
    var dateClosed: String? = null
    var closedComment: String? = null
    var isArchived: Boolean = false

    var userId: Int = 0
    var companyId: Int = 0

    /**
     * Each list starts empty, so the Parcel constructor's readList calls fill these same
     * instances.
     */
    var suggestedChanges = ArrayList<ActionSuggestedChangeDomain>()
    var documents = ArrayList<ActionDocumentDomain>()
    var communications = ArrayList<ActionCommunicationDomain>()
    var logs = ArrayList<ActionLogDomain>()
    var photos = ArrayList<ActionDocumentDomain>()

    /**
     * Inside apply, unqualified names resolve to ActionsData's same-named properties, so the
     * this@ActionDomain qualifier is needed; without it, a line such as id = id would assign the
     * data object's value to itself.
     */
    fun toData(): ActionsData {
        return ActionsData().apply {
            id = this@ActionDomain.id
            serverId = this@ActionDomain.serverId
            originReferenceId = this@ActionDomain.originReferenceId
            originCreatedFrom = this@ActionDomain.originCreatedFrom
            dateRaised = this@ActionDomain.dateRaised
            raisedById = this@ActionDomain.raisedById
            raisedByName = this@ActionDomain.raisedByName
            raisedAgainstId = this@ActionDomain.raisedAgainstId
            raisedAgainstName = this@ActionDomain.raisedAgainstName
            ccId = this@ActionDomain.ccId
            ccName = this@ActionDomain.ccName
            description = this@ActionDomain.description
            dueDate = this@ActionDomain.dueDate
            status = this@ActionDomain.status
            typeId = this@ActionDomain.typeId
            typeName = this@ActionDomain.typeName
            priorityId = this@ActionDomain.priorityId
            priorityName = this@ActionDomain.priorityName
            orgStructureId = this@ActionDomain.orgStructureId
            orgStructureName = this@ActionDomain.orgStructureName
            dateClosed = this@ActionDomain.dateClosed
            closedComment = this@ActionDomain.closedComment
            isArchived = this@ActionDomain.isArchived
            userId = this@ActionDomain.userId
            companyId = this@ActionDomain.companyId
            // Each child list is a new ArrayList of converted elements, so adding or removing
            // entries on the returned data does not change this object's lists.
            suggestedChanges = ArrayList(this@ActionDomain.suggestedChanges.map { it.toData() })
            documents = ArrayList( this@ActionDomain.documents.map { it.toData() } )
            communications = ArrayList( this@ActionDomain.communications.map { it.toData() } )
            logs = ArrayList( this@ActionDomain.logs.map { it.toData() } )
        }
    }

    constructor(){}
    /**
     * Reads fields in exactly the order writeToParcel writes them. Reading one out of order shifts
     * every later value; for example, swapping the two Int reads after id would put
     * originReferenceId into serverId.
     */
    private constructor(p: Parcel){
        id = p.readLong()
        serverId = p.readInt()
        originReferenceId = p.readInt()
        originCreatedFrom = p.readString()
        dateRaised = p.readString()
        raisedById = p.readInt()
        raisedByName = p.readString()
        raisedAgainstId = p.readInt()
        raisedAgainstName = p.readString()
        ccId = p.readInt()
        ccName = p.readString()
        description = p.readString()
        dueDate = p.readString()
        status = p.readString()
        typeId = p.readInt()
        typeName = p.readString()
        priorityId = p.readInt()
        priorityName = p.readString()
        orgStructureId = p.readString()
        orgStructureName = p.readString()
        dateClosed = p.readString()
        closedComment = p.readString()
        // writeToParcel writes 1 for true and 0 for false, and any other byte reads back as false.
        isArchived = p.readByte() == 1.toByte()
        userId = p.readInt()
        companyId = p.readInt()
        // readList appends to the empty lists created by the field initializers, and the class
        // loader lets the Parcel resolve each element's class.
        p.readList(suggestedChanges, ActionSuggestedChangeDomain::class.java.classLoader)
        p.readList(documents, ActionDocumentDomain::class.java.classLoader)
        p.readList(communications, ActionCommunicationDomain::class.java.classLoader)
        p.readList(logs, ActionLogDomain::class.java.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionDomain> = object : Parcelable.Creator<ActionDomain> {
            override fun createFromParcel(source: Parcel): ActionDomain = fromParcel(source)
            override fun newArray(size: Int): Array<ActionDomain?> = arrayOfNulls(size)
        }

        fun fromData(d: ActionsData): ActionDomain {
            val e = ActionDomain()
            e.id = d.id
            e.serverId = d.serverId
            e.originReferenceId = d.originReferenceId
            e.originCreatedFrom = d.originCreatedFrom
            e.dateRaised = d.dateRaised
            e.raisedById = d.raisedById
            e.raisedByName = d.raisedByName
            e.raisedAgainstId = d.raisedAgainstId
            e.raisedAgainstName = d.raisedAgainstName
            e.ccId = d.ccId
            e.ccName = d.ccName
            e.description = d.description
            e.dueDate = d.dueDate
            e.status = d.status
            e.typeId = d.typeId
            e.typeName = d.typeName
            e.priorityId = d.priorityId
            e.priorityName = d.priorityName
            e.orgStructureId = d.orgStructureId
            e.orgStructureName = d.orgStructureName
            e.dateClosed = d.dateClosed
            e.closedComment = d.closedComment
            e.isArchived = d.isArchived
            e.userId = d.userId
            e.companyId = d.companyId
            e.suggestedChanges = ArrayList(d.suggestedChanges.map { ActionSuggestedChangeDomain.fromData(it) })
            e.documents = ArrayList(d.documents.map { ActionDocumentDomain.fromData(it) })
            e.communications = ArrayList(d.communications.map { ActionCommunicationDomain.fromData(it) })
            e.logs = ArrayList(d.logs.map { ActionLogDomain.fromData(it) })
            return e
        }
        /**
         * Nested DTO objects may be null. Each missing object makes its id fall back to 0 and its
         * name stay null; for example, a null priority gives priorityId 0 and priorityName null.
         */
        fun fromDto(d: ActionsDto): ActionDomain {
            val e = ActionDomain()
            e.id = 0
            e.serverId = d.actionId
            // The origin reference falls back to 0 and createdFrom stays null when actionOrigin is
            // missing.
            e.originReferenceId = d.actionOrigin?.referenceId ?: 0
            e.originCreatedFrom = d.actionOrigin?.createdFrom
            e.dateRaised = d.dateRaised
            e.raisedById = d.raisedBy?.id ?: 0
            // A missing raisedBy or raisedAgainst, or a missing name, leaves the name null. The
            // same applies to raisedAgainst below.
            e.raisedByName = d.raisedBy?.name
            e.raisedAgainstId = d.raisedAgainst?.id ?: 0
            e.raisedAgainstName = d.raisedAgainst?.name
            // actionCc follows the same fallback, so an action with no cc gets ccId 0.
            e.ccId = d.actionCc?.id ?: 0
            e.ccName = d.actionCc?.name
            e.description = d.description
            e.dueDate = d.dueDate
            e.status = d.status
            e.typeId = d.actionType?.id ?: 0
            e.typeName = d.actionType?.name
            e.priorityId = d.priority?.id ?: 0
            e.priorityName = d.priority?.name
            e.orgStructureId = d.organisationStructure?.id
            e.orgStructureName = d.organisationStructure?.name
            e.dateClosed = d.dateClosed
            e.closedComment = d.closedComment
            e.isArchived = d.isArchived
            // The DTO carries no user or company, so both stay 0 here.
            e.userId = 0
            e.companyId = 0

            // Child lists are mapped element by element through each type's fromDto, so the result
            // has the same counts and order as the DTO lists.
            e.suggestedChanges = ArrayList(d.suggestedChanges.map { ActionSuggestedChangeDomain.fromDto(it) })
            e.documents = ArrayList(d.documents.map { ActionDocumentDomain.fromDto(it) })
            e.communications = ArrayList(d.communications.map { ActionCommunicationDomain.fromDto(it) })
            e.logs = ArrayList(d.logs.map { ActionLogDomain.fromDto(it) })
            return e
        }
        private fun fromParcel(p: Parcel) = ActionDomain(p)
    }

    /**
     * 0 means the written content holds no file descriptors.
     */
    override fun describeContents(): Int = 0
    /**
     * When d is null, every safe call is skipped and nothing is written.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeInt(serverId)
        d?.writeInt(originReferenceId)
        d?.writeString(originCreatedFrom)
        d?.writeString(dateRaised)
        d?.writeInt(raisedById)
        d?.writeString(raisedByName)
        d?.writeInt(raisedAgainstId)
        d?.writeString(raisedAgainstName)
        d?.writeInt(ccId)
        d?.writeString(ccName)
        d?.writeString(description)
        d?.writeString(dueDate)
        d?.writeString(status)
        d?.writeInt(typeId)
        d?.writeString(typeName)
        d?.writeInt(priorityId)
        d?.writeString(priorityName)
        d?.writeString(orgStructureId)
        d?.writeString(orgStructureName)
        d?.writeString(dateClosed)
        d?.writeString(closedComment)
        // The Boolean is written as one byte, which the Parcel constructor compares against 1.
        d?.writeByte(if(isArchived) 1.toByte() else 0.toByte() )
        d?.writeInt(userId)
        d?.writeInt(companyId)
        // The order of these four lists must match the readList calls in the Parcel constructor,
        // since the lists are read back in sequence.
        d?.writeList(suggestedChanges)
        d?.writeList(documents)
        d?.writeList(communications)
        d?.writeList(logs)
    }
}
