package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Read-only and all fields required; copy() is the only way to change a value.
 */
data class PrioritiesDto(
    val id: Int,
    val priority: String,
    val isArchived:Boolean
)
