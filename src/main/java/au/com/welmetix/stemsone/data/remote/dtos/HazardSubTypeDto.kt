/*
 * Holds a hazard subtype as an id paired with its name.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class HazardSubTypeDto(
    var id: Int,
    var subType: String
)
