/*
 * Describes one matrix row with an optional group id, position, value and active flag; text fields
 * default to empty.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class RowsDto(
    val id: Int,
    val groupId: Int?,
    val title: String? = "",
    val description: String? = "",
    val position: Int?,
    val value: String? = "",
    val isActive: Boolean?
)
