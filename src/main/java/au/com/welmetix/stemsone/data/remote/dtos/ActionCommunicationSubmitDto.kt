package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Body of a new communication on an action; actionId also selects the path.
 */
class ActionCommunicationSubmitDto {
    var actionId: Int = 0
    var communication: String = ""
}
