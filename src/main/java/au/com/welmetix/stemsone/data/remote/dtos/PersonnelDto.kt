package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Data class: equality and hashCode compare all four nullable fields.
 */
data class PersonnelDto(
    var id: String?,
    var surname: String?,
    var middleName: String?,
    var givenName: String?
)
