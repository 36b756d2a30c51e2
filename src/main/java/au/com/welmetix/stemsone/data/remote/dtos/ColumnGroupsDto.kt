/*
 * Describes a column group; only title and description can be omitted when constructing it.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ColumnGroupsDto(
    val id: Int,
    val title: String? = "",
    val description: String? = "",
    val numberOfColumns: Int?,
    val position: Int?,
    val value: String?,
    val isActive: Boolean?
)
