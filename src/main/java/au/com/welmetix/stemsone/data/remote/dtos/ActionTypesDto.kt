/*
 * Immutable and without defaults, so all three values must be supplied at construction.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ActionTypesDto(
    val id: Int,
    val type: String,
    val isArchived: Boolean
)
