/*
 * Carries one environment amount, a typed numeric amount with a comment, between the remote DTO,
 * the local cache entity and Android parcels. fromDto builds an instance from server data, while
 * fromData and toData convert to and from the cache entity field by field. writeToParcel and
 * CREATOR let instances be passed inside Intents or Bundles. The local id and the server's id are
 * held apart, in id and serverId.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.EnvironmentAmountData
import au.com.welmetix.stemsone.data.remote.dtos.EnvironmentAmountsDto

class EnvironmentAmountDomain(
        var id: Long = 0,
        var amountTypeId: Int = 0,
        var amountType: String? = null,
        var amount: Double = 0.0,
        var comment: String? = null,
        var companyId: Int = 0,
        var userId: Int = 0,
        var eventDetailsId: Long = 0,
        var serverEventDetailsId: Int = 0,
        var serverId: Int = 0) : Parcelable {

    /**
     * Copies all ten fields into a fresh cache entity, so a round trip through fromData keeps
     * every value.
     */
    fun toData(): EnvironmentAmountData {
            val d = EnvironmentAmountData()
            d.id = id
            d.amount = amount
            d.amountType = amountType
            d.amountTypeId = amountTypeId
            d.comment = comment
            d.companyId = companyId
            d.userId = userId
            d.eventDetailsId = eventDetailsId
            d.serverEventDetailsId = serverEventDetailsId
            d.serverId = serverId
            return d
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order, and fromParcel reads them back in that same order,
     * so adding or reordering a field means changing both. A null parcel writes nothing.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeInt(amountTypeId)
        d?.writeString(amountType)
        d?.writeDouble(amount)
        d?.writeString(comment)
        d?.writeInt(companyId)
        d?.writeInt(userId)
        d?.writeLong(eventDetailsId)
        d?.writeInt(serverEventDetailsId)
        d?.writeInt(serverId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EnvironmentAmountDomain> = object : Parcelable.Creator<EnvironmentAmountDomain> {
            override fun createFromParcel(parcel: Parcel): EnvironmentAmountDomain {
                return fromParcel(parcel)
            }

            override fun newArray(size: Int): Array<EnvironmentAmountDomain?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Only the amount fields and serverId come from the DTO, with the DTO id becoming
         * serverId. id, companyId, userId and both event-details ids stay at their zero defaults.
         */
        fun fromDto (d: EnvironmentAmountsDto): EnvironmentAmountDomain{
            return EnvironmentAmountDomain(
                    amount = d.amount,
                    amountType = d.amountType,
                    amountTypeId = d.amountTypeId,
                    comment = d.comment,
                    serverId = d.id)
        }

        /**
         * Passes arguments by position, so they must follow the constructor's order. Swapping two
         * Int parameters there would still compile but would mix up the values.
         */
        fun fromData (d: EnvironmentAmountData): EnvironmentAmountDomain{
            return EnvironmentAmountDomain(
                    d.id,
                    d.amountTypeId,
                    d.amountType,
                    d.amount,
                    d.comment,
                    d.companyId,
                    d.userId,
                    d.eventDetailsId,
                    d.serverEventDetailsId,
                    d.serverId)
        }

        /**
         * Reads in exactly writeToParcel's order: Long, Int, String, Double, String, Int, Int,
         * Long, Int, Int. A string written as null reads back as null.
         */
        private fun fromParcel(p: Parcel): EnvironmentAmountDomain {
            return EnvironmentAmountDomain(
                    p.readLong(),
                    p.readInt(),
                    p.readString(),
                    p.readDouble(),
                    p.readString(),
                    p.readInt(),
                    p.readInt(),
                    p.readLong(),
                    p.readInt(),
                    p.readInt()
            )
        }
    }
}
