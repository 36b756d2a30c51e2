/*
 * Maps an event group's set of checklists between the remote DTO, the cache entity and a Parcel.
 * Each nested item is converted by the matching ChecklistsDomain method. fromDto and fromData map
 * the list element by element, so order and duplicates are kept. Parceling writes id,
 * eventGroupId, name and then the list, and fromParcel reads them back in that same order.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventChecklistsData
import au.com.welmetix.stemsone.data.remote.dtos.CustomizedEventChecklistsDto

class CustomizedEventChecklistsDomain(var id : Int = 0,
                                      var eventGroupId : Int = 0,
                                      var name : String = "",
                                      var checklists : List<ChecklistsDomain> = ArrayList()):Parcelable
{

    companion object
    {
        // Found by Android through reflection on the static CREATOR field.
        @JvmField val CREATOR : Parcelable.Creator<CustomizedEventChecklistsDomain> = object :Parcelable.Creator<CustomizedEventChecklistsDomain>
        {
            override fun createFromParcel (parcel : Parcel) : CustomizedEventChecklistsDomain = fromParcel(parcel)
            override fun newArray (size : Int) : Array<CustomizedEventChecklistsDomain?> = arrayOfNulls(size)
        }

        fun fromDto(d: CustomizedEventChecklistsDto): CustomizedEventChecklistsDomain
        {
            val id = d.id
            val eventGroupId = d.eventGroupId
            val name = d.name
            // The nested checklists come from ChecklistsDomain.fromDto, so each one gets
            // eventGroupId 0 rather than the outer eventGroupId.
            val list = d.checklists.map { ChecklistsDomain.fromDto(it) }
            return CustomizedEventChecklistsDomain( id , eventGroupId , name , list )
        }

        fun fromData(d: CustomizedEventChecklistsData): CustomizedEventChecklistsDomain
        {
            val id = d.id
            val eventGroupId = d.eventGroupId
            val name = d.name
            val list = d.checklists.map { ChecklistsDomain.fromData(it) }
            return CustomizedEventChecklistsDomain( id , eventGroupId , name , list )
        }

        // the default checklists list is mutable so readList can fill it
        private fun fromParcel(p : Parcel) : CustomizedEventChecklistsDomain
        {
            val domain = CustomizedEventChecklistsDomain( )
            domain.id = p.readInt()
            domain.eventGroupId = p.readInt()
            // The !! throws if the parcel holds a null string here; writeToParcel always writes a
            // non-null name.
            domain.name = p.readString()!!
            // readList appends to the existing list, and it resolves each element's class with the
            // given loader.
            p.readList(domain.checklists , ChecklistsDomain::class.java.classLoader)
            return domain
        }
    }

    fun toData() : CustomizedEventChecklistsData
    {
        val data = CustomizedEventChecklistsData()
        data.id = this.id
        data.eventGroupId = this.eventGroupId
        data.name = this.name
        // map builds a new list, so the cache entity never shares a list with this object.
        data.checklists = this.checklists.map {
            it.toData()
        }.toMutableList()
        return data
    }

    override fun writeToParcel (d : Parcel? , flags : Int)
    {
        d?.writeInt(id)
        d?.writeInt(eventGroupId)
        d?.writeString(name)
        // Each element is a Parcelable ChecklistsDomain, so writeList stores it through its own
        // writeToParcel.
        d?.writeList(checklists)
    }

    override fun describeContents () : Int
    {
        return 0
    }
}
