/*
 * Carries one suggested change to an action, made of a field name and the value proposed for it,
 * together with local and server ids for the change and for its action. It converts from a network
 * DTO, to and from the cache entity, and across a Parcel for passing between Android components.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.ActionSuggestedChangesData
import au.com.welmetix.stemsone.data.remote.dtos.ActionSuggestedChangesDto

class ActionSuggestedChangeDomain(
        var id: Long = 0,
        var serverId: Int = 0,
        var actionId: Long = 0,
        var serverActionId: Int = 0,
        var fieldName: String? = null,
        var suggestedValue: String? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is long, int, long, int, string, string, matching the constructor argument order
     * that fromParcel reads back positionally.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeInt(serverId)
        d?.writeLong(actionId)
        d?.writeInt(serverActionId)
        d?.writeString(fieldName)
        d?.writeString(suggestedValue)
    }

    fun toData(): ActionSuggestedChangesData {
        val data = ActionSuggestedChangesData()
        data.id = this.id
        data.serverId = this.serverId
        data.actionId = this.actionId
        data.serverActionId = this.serverActionId
        data.fieldName = this.fieldName
        data.suggestedValue = this.suggestedValue
        return data

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionSuggestedChangeDomain> = object : Parcelable.Creator<ActionSuggestedChangeDomain> {
            override fun createFromParcel(parcel: Parcel): ActionSuggestedChangeDomain {
                return fromParcel(parcel)
            }

            override fun newArray(size: Int): Array<ActionSuggestedChangeDomain?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Only the field name and suggested value come from the DTO; id, serverId, actionId and
         * serverActionId stay 0 for the caller to set.
         */
        fun fromDto(d: ActionSuggestedChangesDto) = ActionSuggestedChangeDomain(
                fieldName = d.fieldName,
                suggestedValue = d.suggestedValue
        )

        /**
         * Each null id from the cache becomes 0.
         */
        fun fromData(d: ActionSuggestedChangesData) = ActionSuggestedChangeDomain(
                d.id?: 0,
                d.serverId?: 0,
                d.actionId ?: 0,
                d.serverActionId ?: 0,
                d.fieldName,
                d.suggestedValue
        )

        private fun fromParcel(p: Parcel): ActionSuggestedChangeDomain {
            return ActionSuggestedChangeDomain(p.readLong(), p.readInt(), p.readLong(), p.readInt(), p.readString(), p.readString())
        }
    }
}
