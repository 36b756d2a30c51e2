/*
 * Holds a hazard type with its id, name, and subtypes.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class HazardTypeDto(
    var id: Int,
    var type: String,
    var subTypes: ArrayList<HazardSubTypeDto> = ArrayList()
)
