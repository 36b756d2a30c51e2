package au.com.welmetix.stemsone.data.remote.dtos

/**
 * One entry of an action's log. The date stays an unparsed string, and either user may be null.
 */
data class ActionLogDto(
    var date: String? = null,
    var description: String? = null,
    var status: String? = null,
    var comment: String? = null,
    var userRepliedBy: ActionLogUserReplyDto? = null,
    var userToReply: ActionLogUserReplyDto? = null
)
