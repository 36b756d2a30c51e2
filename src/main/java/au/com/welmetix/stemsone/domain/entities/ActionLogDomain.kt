/*
 * Represents one entry of an action's log: date, description, status, comment, and the id and name
 * of the user who replied and of the user to reply. It moves between three forms: fromDto builds
 * it from a network DTO, toData and fromData copy it to and from the cache entity, and
 * writeToParcel with CREATOR carries it between Android components. fromDto leaves id, actionId
 * and serverActionId at 0.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.ActionLogData
import au.com.welmetix.stemsone.data.remote.dtos.ActionLogDto

class ActionLogDomain(
        var id: Long      = 0,
        var actionId: Long = 0,
        var serverActionId: Int = 0,
        var date: String? = null,
        var description: String?  = null,
        var status: String?  = null,
        var comment:String?  = null,
        var userRepliedById:Int = 0,
        var userRepliedByName: String? = null,
        var userToReplyId:Int = 0 ,
        var userToReplyName: String? = null
): Parcelable{
    /**
     * Copies each field one to one onto a new cache entity, so an id still 0 from fromDto is
     * stored as 0 unless a caller sets it first.
     */
    fun toData():ActionLogData{
        val data = ActionLogData()
        data.id = this.id
        data.actionId = this.actionId
        data.serverActionId = this.serverActionId
        data.date = this.date
        data.description = this.description
        data.status =  this.status
        data.comment =  this.comment
        data.userRepliedById =  this.userRepliedById
        data.userRepliedByName =  this.userRepliedByName
        data.userToReplyId =  this.userToReplyId
        data.userToReplyName =  this.userToReplyName
        return data
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes two longs, an int, four strings, then int, string, int, string; fromParcel reads the
     * same sequence, so any field change must be made in both places or later values are read from
     * the wrong positions. A null parcel writes nothing.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeLong(actionId)
        d?.writeInt(serverActionId)
        d?.writeString(date)
        d?.writeString(description)
        d?.writeString(status)
        d?.writeString(comment)
        d?.writeInt(userRepliedById)
        d?.writeString(userRepliedByName)
        d?.writeInt(userToReplyId)
        d?.writeString(userToReplyName)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Android looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ActionLogDomain> = object : Parcelable.Creator<ActionLogDomain> {
            override fun createFromParcel(parcel: Parcel): ActionLogDomain {
                return fromParcel(parcel)
            }

            override fun newArray(size: Int): Array<ActionLogDomain?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A missing nested user gives id 0 and a null name; for example, a DTO with no userToReply
         * yields userToReplyId 0 and userToReplyName null.
         */
        fun fromDto(d: ActionLogDto) = ActionLogDomain(description = d.description, status = d.status, comment = d.comment, userRepliedById = d.userRepliedBy?.id ?: 0, userRepliedByName = d.userRepliedBy?.name, userToReplyId = d.userToReply?.id ?: 0, userToReplyName = d.userToReply?.name, date =  d.date)

        /**
         * Positional arguments must follow the constructor order, and each null numeric cache
         * field becomes 0.
         */
        fun fromData(d: ActionLogData) = ActionLogDomain(
                d.id?:0,
                d.actionId?:0,
                d.serverActionId?:0,
                d.date,
                d.description,
                d.status,
                d.comment,
                d.userRepliedById?:0,
                d.userRepliedByName,
                d.userToReplyId?:0,
                d.userToReplyName)

        private fun fromParcel(p: Parcel): ActionLogDomain {
            val id = p.readLong()
            val actionId = p.readLong()
            val serverActionId = p.readInt()
            val date = p.readString()
            val description = p.readString()
            val status = p.readString()
            val comment = p.readString()
            val userRepliedById = p.readInt()
            val userRepliedByName = p.readString()
            val userToReplyId = p.readInt()
            val userToReplyName = p.readString()

            return ActionLogDomain(id, actionId, serverActionId, date, description,status, comment, userRepliedById, userRepliedByName, userToReplyId, userToReplyName)
        }
    }

}
