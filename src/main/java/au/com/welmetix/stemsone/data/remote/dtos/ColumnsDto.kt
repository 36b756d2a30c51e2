/*
 * Describes one column, tied to a group by groupId; title, description and value have defaults.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ColumnsDto(
    val id: Int,
    val groupId: Int?,
    val title: String? = "",
    val description: String? = "",
    val position: Int?,
    val value: String? = "",
    val isActive: Boolean?
)
