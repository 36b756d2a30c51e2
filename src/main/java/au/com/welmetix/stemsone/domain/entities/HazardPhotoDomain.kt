/*
 * Carries one hazard photo between the remote DTO, the local cache entity and Android parcels.
 * fromData and toData copy all nine fields one-to-one. fromDto fills only serverId, serverPath and
 * caption and leaves the other fields at 0 or null. writeToParcel and CREATOR.createFromParcel
 * must handle the same fields in the same order with the same types. A field added to the class
 * needs a matching write and read in both places, or every field after it is read wrongly.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.HazardPhotoData
import au.com.welmetix.stemsone.data.remote.dtos.HazardFileDto

class HazardPhotoDomain : Parcelable {
    var id = 0L
    var serverId = 0L
    var localPath: String? = null
    var serverPath: String? = null
    var caption: String? = null
    var hazardId = 0L
    var serverHazardId = 0
    var companyId = 0
    var userId = 0

    /**
     * The no-argument constructor leaves every field at its declared default: 0 for the numbers
     * and null for the paths and caption.
     */
    constructor()
    constructor(
        id: Long,
        serverId: Long,
        localPath: String?,
        serverPath: String?,
        caption: String?,
        hazardId: Long,
        serverHazardId: Int,
        companyId: Int,
        userId: Int
    ) {
        this.id = id
        this.serverId = serverId
        this.localPath = localPath
        this.serverPath = serverPath
        this.caption = caption
        this.hazardId = hazardId
        this.serverHazardId = serverHazardId
        this.companyId = companyId
        this.userId = userId
    }

    fun toData(): HazardPhotoData {
        val d = HazardPhotoData()
        d.id = id
        d.serverId = serverId
        d.localPath = localPath
        d.serverPath = serverPath
        d.caption = caption
        d.hazardId = hazardId
        d.serverHazardId = serverHazardId
        d.companyId = companyId
        d.userId = userId
        return d
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in this order: id and serverId as longs, localPath, serverPath and caption as
     * strings, hazardId as a long, then the last three ids as ints. createFromParcel reads in
     * exactly this order. If d is null, nothing is written.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeLong(serverId)
        d?.writeString(localPath)
        d?.writeString(serverPath)
        d?.writeString(caption)
        d?.writeLong(hazardId)
        d?.writeInt(serverHazardId)
        d?.writeInt(companyId)
        d?.writeInt(userId)
    }

    companion object {
        /**
         * The DTO's contentUrl becomes serverPath and its name becomes caption. d.id!! throws a
         * NullPointerException when the DTO has no id. The local id, hazard links, company and
         * user are left at 0.
         */
        fun fromDto(d: HazardFileDto): HazardPhotoDomain {
            return HazardPhotoDomain(
                id = 0,
                serverId = d.id!!,
                localPath = null,
                serverPath = d.contentUrl,
                caption = d.name,
                hazardId = 0,
                serverHazardId = 0,
                companyId = 0,
                userId = 0
            )
        }

        fun fromData(d: HazardPhotoData): HazardPhotoDomain {
            return HazardPhotoDomain(
                id = d.id,
                serverId = d.serverId,
                localPath = d.localPath,
                serverPath = d.serverPath,
                caption = d.caption,
                hazardId = d.hazardId,
                serverHazardId = d.serverHazardId,
                companyId = d.companyId,
                userId = d.userId
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<HazardPhotoDomain> = object : Parcelable.Creator<HazardPhotoDomain> {
            override fun createFromParcel(source: Parcel): HazardPhotoDomain {
                return HazardPhotoDomain(
                    id = source.readLong(),
                    serverId = source.readLong(),
                    localPath = source.readString(),
                    serverPath = source.readString(),
                    caption = source.readString(),
                    hazardId = source.readLong(),
                    serverHazardId = source.readInt(),
                    companyId = source.readInt(),
                    userId = source.readInt()
                )
            }

            // Returns an array of the requested size with every slot null. Android fills the slots
            // in later.
            override fun newArray(size: Int): Array<HazardPhotoDomain?> {
                return arrayOfNulls(size)
            }
        }
    }
}
