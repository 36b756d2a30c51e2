/*
 * Holds one hazard report and converts it between three other forms: the cache row HazardData, the
 * server response HazardDto, and an Android Parcel. The fromData and fromDto factories build a
 * HazardDomain, toData maps it back for storage, and writeToParcel and fromParcel (reached through
 * CREATOR) carry it between Android components. The parcel methods share no schema, so fromParcel
 * must read fields in exactly the order and with exactly the types that writeToParcel writes them.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.HazardData
import au.com.welmetix.stemsone.data.remote.dtos.HazardDto
import au.com.welmetix.stemsone.utils.MyStemsDateInterface

class HazardDomain() : Parcelable, MyStemsDateInterface {
    var id          = 0L
    var title       : String? = null
    var description : String? = null
    var date        = 0L
    var typeId      = 0
    var subTypeId   = 0
    var typeString  : String? = null
    var action      : String? = null
    var eliminatedComment: String? = null
    var location    : String? = null
    /**
     * The coordinates are nullable because fromDto leaves them null when the response has no
     * location, but toData and writeToParcel store null as 0.0, so a coordinate restored from
     * either form is never null.
     */
    var locationLatitude : Double? = 0.0
    var locationLongitude : Double? = 0.0
    var serverId    = 0
    var userId      = 0
    var companyId   = 0
    var archived    = false
    var processedBy = 0
    var dateProcessed = 0L
    var rejectedReason      : String? = null
    var reportedBy          : String? = null
    var reportedByName      : String? = null
    var reportedByType      : String? = null
    /**
     * When nothing overwrites them, status defaults to "", statusId to 1 and approvalStatus to
     * "Draft".
     */
    var status      : String? = ""
    var statusId    = 1
    override var approvalStatus: String? = "Draft"
    var orgStructureId: String? = null
    /**
     * longDate and isViewed implement MyStemsDateInterface.
     */
    override var longDate = 0L
    override var isViewed = false
    /**
     * Both lists start empty because fromParcel appends into them with readList.
     */
    var actions     = ArrayList<HazardActionDomain>()
    var photos      = ArrayList<HazardPhotoDomain>()

    companion object {
        // @JvmField exposes CREATOR as a static field, which is how Android locates the creator
        // when it unparcels the class.
        @JvmField
        val CREATOR = object : Parcelable.Creator<HazardDomain> {
            override fun createFromParcel(parcel: Parcel) = fromParcel(parcel)
            // Returns an array of nulls of the requested size; Android fills the slots itself.
            override fun newArray(size: Int) = Array<HazardDomain?>(size) { null }
        }

        // Copies the cache row's scalar fields one to one.
        fun fromData(d: HazardData) : HazardDomain = HazardDomain().apply {
            action = d.action
            approvalStatus = d.approvalStatus
            archived = d.archived
            companyId = d.companyId
            date = d.date
            dateProcessed = d.dateProcessed
            id = d.id
            title = d.title
            description = d.description
            typeId = d.typeId
            subTypeId = d.subTypeId
            typeString = d.typeString
            eliminatedComment = d.eliminatedComment
            location = d.location
            locationLatitude = d.locationLatitude
            locationLongitude = d.locationLongitude
            serverId = d.serverId
            userId = d.userId
            processedBy = d.processedBy
            rejectedReason = d.rejectedReason
            reportedBy = d.reportedBy
            reportedByName = d.reportedByName
            reportedByType = d.reportedByType
            status = d.status
            statusId = d.statusId
            orgStructureId = d.orgStructureId
            isViewed = d.isViewed
        }

        // Fields the server does not supply are reset here: id 0L, companyId 0, userId 0, archived
        // false, and "" for both eliminatedComment and status. The server's id goes into serverId,
        // and reportedDate becomes date.
        fun fromDto(d: HazardDto) : HazardDomain = HazardDomain().apply {
            action              = d.immediateAction
            approvalStatus      = d.approvalStatus
            archived            = false
            companyId           = 0
            date                = d.reportedDate
            dateProcessed       = d.dateProcessed
            id                  = 0L
            title               = d.title
            description         = d.description
            typeId              = d.typeId
            subTypeId           = d.subTypeId
            typeString          = d.typeString
            eliminatedComment   = ""
            // A null location makes all three location fields null through the safe calls.
            location            = d.location?.description
            locationLatitude    = d.location?.lat
            locationLongitude   = d.location?.lng
            serverId            = d.id
            userId              = 0
            processedBy         = d.processedBy
            rejectedReason      = d.rejectReason
            reportedBy          = d.reportedById
            reportedByName      = d.reportedByName
            reportedByType      = d.reportedByType
            status              = ""
            statusId            = d.statusId
            orgStructureId      = d.orgStructureId
            // Each server action is converted by HazardActionDomain.fromDto. Files are then kept
            // by a case-insensitive extension check, so "SITE.JPG" becomes a photo while
            // "report.pdf" and a null filename are dropped.
            actions             = ArrayList(d.actions.map { HazardActionDomain.fromDto(it) })
            // Only image files are kept as photos
            photos              = ArrayList(d.files
                .filter {
                    (it.filename ?: "").lowercase().run { endsWith(".jpg") || endsWith(".jpeg") || endsWith(".png") }
                }
                .map { f -> HazardPhotoDomain.fromDto(f) }
            )
        }

        // Shared function to be called from the implementation of Parcel.Creator interface
        private fun fromParcel(p: Parcel) : HazardDomain = HazardDomain().apply {
            // The read order mirrors writeToParcel field by field; inserting or reordering a field
            // in only one of the two methods shifts every later read.
            id                  = p.readLong()
            title               = p.readString()
            description         = p.readString()
            date                = p.readLong()
            typeId              = p.readInt()
            subTypeId           = p.readInt()
            typeString          = p.readString()
            action              = p.readString()
            eliminatedComment   = p.readString()
            location            = p.readString()
            locationLatitude    = p.readDouble()
            locationLongitude   = p.readDouble()
            serverId            = p.readInt()
            userId              = p.readInt()
            companyId           = p.readInt()
            // archived travels as one byte, and only the value 1 reads back as true.
            archived            = p.readByte() == 1.toByte()
            processedBy         = p.readInt()
            dateProcessed       = p.readLong()
            rejectedReason      = p.readString()
            reportedBy          = p.readString()
            reportedByName      = p.readString()
            reportedByType      = p.readString()
            status              = p.readString()
            statusId            = p.readInt()
            approvalStatus      = p.readString()
            orgStructureId      = p.readString()
            // readList appends elements to the existing list, and the class loader lets the parcel
            // resolve the element classes.
            p.readList(actions, HazardActionDomain::class.java.classLoader)
            p.readList(photos, HazardPhotoDomain::class.java.classLoader)
        }
    }

    /**
     * Maps every persisted field back into a new cache row, and converts child actions and photos
     * through their own toData.
     */
    fun toData() : HazardData  = HazardData().also { pd ->
        pd.action             = action
        pd.approvalStatus     = approvalStatus
        pd.archived           = archived
        pd.companyId          = companyId
        pd.date               = date
        pd.dateProcessed      = dateProcessed
        pd.id                 = id
        pd.title              = title
        pd.description        = description
        pd.typeId             = typeId
        pd.subTypeId          = subTypeId
        pd.typeString         = typeString
        pd.eliminatedComment  = eliminatedComment
        pd.location           = location
        // The cache row receives a non-null coordinate, so a missing location is stored as 0.0.
        pd.locationLatitude   = locationLatitude ?: 0.0
        pd.locationLongitude  = locationLongitude ?: 0.0
        pd.serverId           = serverId
        pd.userId             = userId
        pd.processedBy        = processedBy
        pd.rejectedReason     = rejectedReason
        pd.reportedBy         = reportedBy
        pd.reportedByName     = reportedByName
        pd.reportedByType     = reportedByType
        pd.status             = status
        pd.statusId           = statusId
        pd.orgStructureId     = orgStructureId
        pd.actions            = actions.map { it.toData() }
        pd.photos             = photos.map { it.toData() }
    }

    /**
     * Because the parcel parameter is nullable, every write uses a safe call, and a null parcel
     * makes the whole method do nothing.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeString(title)
        d?.writeString(description)
        d?.writeLong(date)
        d?.writeInt(typeId)
        d?.writeInt(subTypeId)
        d?.writeString(typeString)
        d?.writeString(action)
        d?.writeString(eliminatedComment)
        d?.writeString(location)
        // A null coordinate is written as 0.0, because a parcel double has no null form.
        d?.writeDouble(locationLatitude ?: 0.0)
        d?.writeDouble(locationLongitude ?: 0.0)
        d?.writeInt(serverId)
        d?.writeInt(userId)
        d?.writeInt(companyId)
        // Written as 1 or 0 to match the byte comparison in fromParcel.
        d?.writeByte(if (archived) 1 else 0)
        d?.writeInt(processedBy)
        d?.writeLong(dateProcessed)
        d?.writeString(rejectedReason)
        d?.writeString(reportedBy)
        d?.writeString(reportedByName)
        d?.writeString(reportedByType)
        d?.writeString(status)
        d?.writeInt(statusId)
        d?.writeString(approvalStatus)
        d?.writeString(orgStructureId)
        // The lists are written last, in the same order fromParcel reads them back.
        d?.writeList(actions as List<*>)
        d?.writeList(photos as List<*>)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents() = 0
}
