/*
 * Immutable data class pairing a name with its display label.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class CustomLabelsDto(
    val name: String,
    val displayLabel: String,
)
