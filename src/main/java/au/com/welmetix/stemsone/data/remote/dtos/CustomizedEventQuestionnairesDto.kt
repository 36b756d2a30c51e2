/*
 * Mutable holder tying an event group, id and name to questionnaire entries.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class CustomizedEventQuestionnairesDto {
    var eventGroupId: Int = 0
    var id: Int = 0
    var name: String = ""
    var questionnaires: ArrayList<QuestionnaireDto> = arrayListOf()
}
