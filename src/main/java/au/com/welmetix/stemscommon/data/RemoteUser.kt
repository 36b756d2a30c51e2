/*
 * Carries a user's id, name parts and work email.
 */
package au.com.welmetix.stemscommon.data

data class RemoteUser(
    var id: Int,
    var givenName: String?,
    var middleName: String?,
    var fullName: String?,
    var surname: String?,
    var workEmail: String?
)
