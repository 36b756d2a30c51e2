/*
 * Immutable supervisor identity with the same fields as ReportedBy, equal when all four match.
 */
package au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse

data class Supervisor(
    val id: String,
    val surname: String,
    val givenName: String,
    val type: String
)
