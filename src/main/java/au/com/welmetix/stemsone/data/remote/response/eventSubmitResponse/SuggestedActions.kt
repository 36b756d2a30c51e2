/*
 * Immutable pairing of a numeric id with the text of a suggested action.
 */
package au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse

data class SuggestedActions(
    val id: Int,
    val action: String
)
