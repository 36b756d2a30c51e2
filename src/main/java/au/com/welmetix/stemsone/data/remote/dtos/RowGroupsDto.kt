/*
 * Describes one group of matrix rows, with its row count, position, value and active flag.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class RowGroupsDto(
    val id: Int,
    val title: String? = "",
    val description: String? = "",
    val numberOfRows: Int?,
    val position: Int?,
    val value: String? = "",
    val isActive: Boolean?
)
