package au.com.welmetix.stemsone.data.cache.entities

/**
 * Here the name defaults to an empty string, not null, and the question list starts empty but
 * mutable.
 */
class CustomizedEventQuestionsData {
    var eventGroupId: Int = 0
    var id: Int = 0
    var name: String = ""
    var questions: MutableList<CustomizedQuestionData> = mutableListOf()
}
