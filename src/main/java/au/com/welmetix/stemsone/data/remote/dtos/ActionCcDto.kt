/*
 * Holds an id and an optional name, defaulting to zero and null.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ActionCcDto(
    var id: Int = 0,
    var name: String? = null
)
