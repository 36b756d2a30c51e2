/*
 * Represents an action recorded against a hazard, carrying both local and server ids, and converts
 * it from a remote DTO and to and from its cache entity. It also implements Parcelable, writing
 * and reading seven fields in constructor order so that a Parcel round trip rebuilds the same
 * values.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.HazardActionData
import au.com.welmetix.stemsone.data.remote.dtos.HazardActionDto

class HazardActionDomain(var id: Long = 0,
                         var action: String? = null,
                         var companyId: Int = 0,
                         var userId: Int = 0,
                         var hazardId: Long = 0,
                         var serverHazardId: Int = 0,
                         var serverId: Int = 0): Parcelable {

    companion object {
        /**
         * Only the action text and the server id come from the DTO; a null DTO id becomes 0, and
         * the local id, company, user and hazard ids stay 0.
         */
        fun fromDto(d: HazardActionDto) = HazardActionDomain(
                action = d.action,
                serverId = d.id ?: 0)

        fun fromData(d: HazardActionData) = HazardActionDomain(
                d.id,
                d.action,
                d.companyId,
                d.userId,
                d.hazardId,
                d.serverHazardId,
                d.serverId)

        @JvmField
        val CREATOR = object : Parcelable.Creator<HazardActionDomain> {
            override fun createFromParcel(parcel: Parcel) = parcel.fromParcel()
            override fun newArray(size: Int) = arrayOfNulls<HazardActionDomain>(size)
        }

        /**
         * Reads long, string, int, int, long, int, int, the same sequence writeToParcel emits and
         * the same as the constructor's parameter order.
         */
        private fun Parcel.fromParcel() = HazardActionDomain(
                readLong(),
                readString(),
                readInt(),
                readInt(),
                readLong(),
                readInt(),
                readInt())
    }
    //region Parcelable
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeString(action)
        d?.writeInt(companyId)
        d?.writeInt(userId)
        d?.writeLong(hazardId)
        d?.writeInt(serverHazardId)
        d?.writeInt(serverId)
    }

    override fun describeContents(): Int = 0
    //endregion

    fun toData() = HazardActionData().apply {
        // Every property is copied into a default cache entity, including both the local hazardId
        // and the serverHazardId.
        id = this@HazardActionDomain.id
        action = this@HazardActionDomain.action
        companyId = this@HazardActionDomain.companyId
        userId = this@HazardActionDomain.userId
        hazardId = this@HazardActionDomain.hazardId
        serverHazardId = this@HazardActionDomain.serverHazardId
        serverId = this@HazardActionDomain.serverId
    }
}
