/*
 * Holds the identity and name fields of an event's supervisor.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EventSupervisorDto(
    val id: String?,
    val surname: String?,
    val givenName: String?,
    val type: String?
)
