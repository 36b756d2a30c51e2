/*
 * Maps an event group's set of questionnaires between the remote DTO, the cache entity
 * CustomizedEventQuestionsData and a Parcel. Nested items are converted by QuestionnairesDomain's
 * fromDto, fromData and toData methods. The cache entity keeps the list in a field named
 * questions, while this class calls it questionnaires. The Parcel holds id, eventGroupId, name and
 * then the list.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventQuestionsData
import au.com.welmetix.stemsone.data.remote.dtos.CustomizedEventQuestionnairesDto

class CustomizedEventQuestionnairesDomain(var id : Int = 0,
                                        var eventGroupId : Int = 0,
                                        var name : String = "",
                                        var questionnaires : List<QuestionnairesDomain> = ArrayList()):Parcelable
{

    companion object
    {
        @JvmField val CREATOR : Parcelable.Creator<CustomizedEventQuestionnairesDomain> = object :Parcelable.Creator<CustomizedEventQuestionnairesDomain>
        {
            override fun createFromParcel (parcel : Parcel) : CustomizedEventQuestionnairesDomain = fromParcel(parcel)
            override fun newArray (size : Int) : Array<CustomizedEventQuestionnairesDomain?> = arrayOfNulls(size)
        }

        fun fromDto(d: CustomizedEventQuestionnairesDto): CustomizedEventQuestionnairesDomain
        {
            val id = d.id
            val eventGroupId = d.eventGroupId
            val name = d.name
            // Order and duplicates are kept, because map converts each DTO item in turn into a new
            // list.
            val list = d.questionnaires.map { QuestionnairesDomain.fromDto(it) }
            return CustomizedEventQuestionnairesDomain( id , eventGroupId , name , list )
        }

        fun fromData(d: CustomizedEventQuestionsData): CustomizedEventQuestionnairesDomain
        {
            val id = d.id
            val eventGroupId = d.eventGroupId
            val name = d.name
            // Reads from the cache entity's questions list, the counterpart of this class's
            // questionnaires list.
            val list = d.questions.map { QuestionnairesDomain.fromData(it) }
            return CustomizedEventQuestionnairesDomain( id , eventGroupId , name , list )
        }

        // the default questionnaires list is mutable so readList can fill it
        private fun fromParcel(p : Parcel) : CustomizedEventQuestionnairesDomain
        {
            val domain = CustomizedEventQuestionnairesDomain( )
            domain.id = p.readInt()
            domain.eventGroupId = p.readInt()
            // The !! throws on a null string; writeToParcel always writes a non-null name, since
            // name is a non-null String.
            domain.name = p.readString()!!
            // Appends the parcelled elements to the empty default list created by the no-argument
            // constructor.
            p.readList(domain.questionnaires , ChecklistsDomain::class.java.classLoader)
            return domain
        }
    }

    fun toData () : CustomizedEventQuestionsData
    {
        val data = CustomizedEventQuestionsData()
        data.id = this.id
        data.eventGroupId = this.eventGroupId
        data.name = this.name
        // Each QuestionnairesDomain becomes its cache form, and the results are collected into a
        // new mutable list.
        data.questions = this.questionnaires.map { it.toData() }.toMutableList()
        return data
    }

    override fun writeToParcel(d: Parcel?, flags: Int)
    {
        d?.writeInt(id)
        d?.writeInt(eventGroupId)
        d?.writeString(name)
        // writeList stores each element with its class name, which lets readList rebuild it later.
        d?.writeList(questionnaires)
    }

    override fun describeContents(): Int
    {
        return 0
    }

}
