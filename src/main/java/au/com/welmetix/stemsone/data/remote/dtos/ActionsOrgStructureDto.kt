/*
 * Carries a nullable id and name, both left null when omitted.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ActionsOrgStructureDto(
    var id: String? = null,
    var name: String? = null
)
