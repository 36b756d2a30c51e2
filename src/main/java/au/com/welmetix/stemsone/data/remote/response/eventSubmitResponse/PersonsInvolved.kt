/*
 * Describes one person tied to an event; every property is non-null and can change after
 * construction.
 */
package au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse

class PersonsInvolved(
    var id: Int,
    var personId: String,
    var surname: String,
    var givenName: String,
    var personType: String,
    var involvementTypeId: Int,
    var involvementType: String,
    var description: String
)
