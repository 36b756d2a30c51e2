/*
 * Pairs a field name with a suggested value, both kept as nullable strings.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ActionSuggestedChangesDto(
    var fieldName: String? = null,
    var suggestedValue: String? = null
)
