/*
 * Converts one checklist among three shapes: the remote ChecklistsDto, the cached
 * CustomizedChecklistData, and an Android Parcel. The Parcel round trip goes through writeToParcel
 * and then CREATOR, which calls fromParcel. The cache round trip goes through toData and fromData
 * and keeps all three fields.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.CustomizedChecklistData
import au.com.welmetix.stemsone.data.remote.dtos.ChecklistsDto

/**
 * Maps one checklist between the remote DTO, the cached CustomizedChecklistData and a Parcel; all
 * but fromDto carry eventGroupId.
 */
class ChecklistsDomain(var id : Int,
                       var name : String? = null,
                       var eventGroupId : Int = 0):Parcelable
{

    companion object
    {
        // Android looks up this field by the name CREATOR, so @JvmField exposes it as a static
        // Java field rather than a companion getter.
        @JvmField val CREATOR : Parcelable.Creator<ChecklistsDomain> = object :Parcelable.Creator<ChecklistsDomain>
        {
            override fun createFromParcel (parcel : Parcel) : ChecklistsDomain = fromParcel(parcel)
            override fun newArray (size : Int) : Array<ChecklistsDomain?> = arrayOfNulls(size)
        }

        fun fromDto(d: ChecklistsDto): ChecklistsDomain
        {
            val id = d.id
            val name = d.name
            return ChecklistsDomain( id , name )
        }

        fun fromData(d: CustomizedChecklistData): ChecklistsDomain
        {
            val id = d.id
            val name = d.name
            return ChecklistsDomain( id , name, d.eventGroupId)
        }

        // Reads the values by position, so any change to the field order in writeToParcel must be
        // made here too; a name written as null reads back as null.
        private fun fromParcel(p : Parcel) : ChecklistsDomain
        {
            return ChecklistsDomain(
                    id = p.readInt(),
                    name = p.readString(),
                    eventGroupId = p.readInt()
            )
        }
    }

    // Builds a new cache entity on each call and copies every field, so later edits to the entity
    // do not change this object.
    fun toData() : CustomizedChecklistData
    {
        val data = CustomizedChecklistData()
        data.id = this.id
        data.name = this.name
        data.eventGroupId = this.eventGroupId
        return data
    }

    // Writes id, name then eventGroupId, the order fromParcel reads them in; a null parcel writes
    // nothing.
    override fun writeToParcel (d : Parcel? , flags : Int)
    {
        d?.writeInt(id)
        d?.writeString(name)
        d?.writeInt(eventGroupId)
    }

    // Returning 0 declares that the parcel holds no file descriptors.
    override fun describeContents () : Int
    {
        return 0
    }
}
