package au.com.welmetix.stemsone.data.remote.dtos

/**
 * One questionnaire of a customized event questionnaire group.
 */
class QuestionnaireDto {
    var id: Int = 0
    var name: String? = null
}
