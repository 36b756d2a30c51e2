/*
 * Pairs an id with a nullable name; the defaults allow construction without arguments.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ActionLogUserReplyDto(
    var id: Int = 0,
    var name: String? = null
)
