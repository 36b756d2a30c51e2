/*
 * Immutable value naming who reported an event, equal when all four fields match.
 */
package au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse

data class ReportedBy(
    val id: String,
    val surname: String,
    val givenName: String,
    val type: String
)
