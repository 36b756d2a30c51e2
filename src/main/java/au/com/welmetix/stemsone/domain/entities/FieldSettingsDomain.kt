/*
 * Maps a field setting between its remote DTO, its cache entity and a Parcelable domain object.
 * fromDto and fromData copy the same eight values through the positional constructor, and toData
 * copies them back into a FieldSettingsData. writeToParcel and the private Parcel.fromParcel move
 * the values through a Parcel in constructor order.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.FieldSettingsData
import au.com.welmetix.stemsone.data.remote.dtos.FieldSettingDto

class FieldSettingsDomain(var id: Int,
                          var code: String? = null,
                          var name: String? = null,
                          var eventGroupId: Int,
                          var isMandatory: Boolean,
                          var isEnable: Boolean,
                          var area: String? = null,
                          var isDynamicName: Boolean): Parcelable {

    companion object {

        /**
         * Arguments are positional, so the DTO's eventGroupID lands in eventGroupId by position,
         * not by name.
         */
        fun fromDto(d: FieldSettingDto) = FieldSettingsDomain(
                d.id,
                d.code,
                d.name,
                d.eventGroupID,
                d.isMandatory,
                d.isEnable,
                d.area,
                d.isDynamicName)

        fun fromData(d: FieldSettingsData) = FieldSettingsDomain(
                d.id,
                d.code,
                d.name,
                d.eventGroupId,
                d.isMandatory,
                d.isEnable,
                d.area,
                d.isDynamicName)

        @JvmField
        val CREATOR = object : Parcelable.Creator<FieldSettingsDomain> {
            override fun createFromParcel(parcel: Parcel) = parcel.fromParcel()
            override fun newArray(size: Int) = arrayOfNulls<FieldSettingsDomain>(size)
        }

        /**
         * Reads in exactly the order writeToParcel writes, which is also the constructor's
         * parameter order, so the positional arguments line up; each Boolean comes back true only
         * when its byte is 1.
         */
        private fun Parcel.fromParcel() = FieldSettingsDomain(
                readInt(),
                readString(),
                readString(),
                readInt(),
                readByte() == 1.toByte(),
                readByte() == 1.toByte(),
                readString(),
                readByte() == 1.toByte())
    }


    /**
     * Booleans are stored as one byte each, 1 for true and 0 for false; when d is null nothing is
     * written.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(id)
        d?.writeString(code)
        d?.writeString(name)
        d?.writeInt(eventGroupId)
        // For example, isMandatory = true writes byte 1, which fromParcel turns back into true.
        d?.writeByte((if (isMandatory) 1 else 0) .toByte())
        d?.writeByte((if (isEnable) 1 else 0) .toByte())
        d?.writeString(area)
        d?.writeByte((if (isDynamicName) 1 else 0) .toByte())
    }

    override fun describeContents(): Int = 0

    /**
     * Builds a default cache entity and then assigns all eight properties from this object.
     */
    fun toData() = FieldSettingsData().apply {
        id = this@FieldSettingsDomain.id
        code = this@FieldSettingsDomain.code
        name = this@FieldSettingsDomain.name
        // The cache entity takes the domain's eventGroupId.
        eventGroupId = this@FieldSettingsDomain.eventGroupId
        isMandatory = this@FieldSettingsDomain.isMandatory
        isEnable = this@FieldSettingsDomain.isEnable
        area = this@FieldSettingsDomain.area
        isDynamicName = this@FieldSettingsDomain.isDynamicName
    }
}
