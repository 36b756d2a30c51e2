/*
 * Holds one questionnaire, stored in the cache as a CustomizedQuestionData row and able to travel
 * in Android parcels. toData and fromData copy id, name and eventGroupId unchanged, while fromDto
 * leaves eventGroupId at 0.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.CustomizedQuestionData
import au.com.welmetix.stemsone.data.remote.dtos.QuestionnaireDto

/**
 * All three fields have defaults, so QuestionnairesDomain() gives id 0, a null name and
 * eventGroupId 0.
 */
class QuestionnairesDomain (
        var id: Int =0,
        var name: String? = null,
        var eventGroupId: Int = 0
): Parcelable {

    fun toData(): CustomizedQuestionData = CustomizedQuestionData().also {
        it.id = this.id
        it.name = this.name
        it.eventGroupId = this.eventGroupId
    }

    /**
     * Nothing is written when dest is null; a null name is written as a null string and comes back
     * as null in fromParcel.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(id)
        dest?.writeString(name)
        dest?.writeInt(eventGroupId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun fromDto(dto: QuestionnaireDto): QuestionnairesDomain = QuestionnairesDomain(dto.id, dto.name, 0)
        fun fromData(entity: CustomizedQuestionData): QuestionnairesDomain = QuestionnairesDomain(entity.id, entity.name, entity.eventGroupId)

        /**
         * Reads id, name then eventGroupId, the order writeToParcel writes them.
         */
        private fun fromParcel(parcel: Parcel): QuestionnairesDomain = QuestionnairesDomain(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt()
        )

        @JvmField
        val CREATOR: Parcelable.Creator<QuestionnairesDomain> = object : Parcelable.Creator<QuestionnairesDomain> {
            override fun createFromParcel(parcel: Parcel): QuestionnairesDomain = fromParcel(parcel)
            override fun newArray(size: Int): Array<QuestionnairesDomain?> = arrayOfNulls(size)
        }
    }
}
