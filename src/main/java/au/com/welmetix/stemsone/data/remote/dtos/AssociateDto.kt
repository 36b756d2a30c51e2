/*
 * Holds an associate's required id and nullable surname and first name.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class AssociateDto(
    var associateId: Int,
    var surname: String?,
    var firstName: String?
)
