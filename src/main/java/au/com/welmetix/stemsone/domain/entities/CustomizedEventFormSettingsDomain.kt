/*
 * Carries one form field's settings between the remote DTO, the cache entity and a Parcel. The
 * settings are the field name, whether the field is shown, whether it is mandatory, and its
 * eventGroupId. fromDto and fromData copy the four values by position, and toData copies them back
 * onto a new cache entity. In the Parcel, each Boolean takes one byte: 1 for true and 0 for false.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventFormSettingsData
import au.com.welmetix.stemsone.data.remote.dtos.CustomizedEventFormSettingsDto

class CustomizedEventFormSettingsDomain(
        var fieldName : String? = null ,
        var isShown : Boolean = false ,
        var isMandatory : Boolean = false ,
        var eventGroupId : Int = 0) : Parcelable
{
    companion object
    {
        @JvmField val CREATOR : Parcelable.Creator<CustomizedEventFormSettingsDomain> = object :Parcelable.Creator<CustomizedEventFormSettingsDomain>
        {
            override fun createFromParcel (parcel : Parcel) : CustomizedEventFormSettingsDomain = fromParcel(parcel)
            override fun newArray (size : Int) : Array<CustomizedEventFormSettingsDomain?> = arrayOfNulls(size)
        }

        fun fromDto(d: CustomizedEventFormSettingsDto): CustomizedEventFormSettingsDomain
        {
            // The arguments are positional, so they must stay in the order fieldName, isShown,
            // isMandatory, eventGroupId; swapping the two Booleans would still compile.
            return CustomizedEventFormSettingsDomain(
                    d.fieldName,
                    d.isShown,
                    d.isMandatory,
                    d.eventGroupId
            )
        }

        fun fromData(d: CustomizedEventFormSettingsData): CustomizedEventFormSettingsDomain
        {
            return CustomizedEventFormSettingsDomain(
                    d.fieldName,
                    d.isShown,
                    d.isMandatory,
                    d.eventGroupId
            )
        }

        private fun fromParcel(p : Parcel) : CustomizedEventFormSettingsDomain
        {
            return CustomizedEventFormSettingsDomain(
                    fieldName = p.readString(),
                    isShown = p.readByte() == 1.toByte(),
                    isMandatory = p.readByte() == 1.toByte(),
                    eventGroupId = p.readInt()
            )
        }
    }

    // Returns a new entity on each call with all four fields copied.
    fun toData() : CustomizedEventFormSettingsData
    {
        val data = CustomizedEventFormSettingsData()
        data.fieldName = this.fieldName
        data.isShown = this.isShown
        data.isMandatory = this.isMandatory
        data.eventGroupId = this.eventGroupId
        return data
    }

    override fun writeToParcel (d : Parcel? , flags : Int)
    {
        // The order is fieldName, isShown, isMandatory, eventGroupId, and fromParcel must read in
        // that same sequence.
        d?.writeString(fieldName)
        // Parcel has no Boolean writer used here, so true is stored as byte 1 and false as byte 0.
        d?.writeByte((if (isShown) 1 else 0).toByte())
        d?.writeByte((if (isMandatory) 1 else 0).toByte())
        d?.writeInt(eventGroupId)
    }

    override fun describeContents () : Int
    {
        return 0
    }
}
