/*
 * Mutable cached hazard type record that owns a list of its subtypes.
 */
package au.com.welmetix.stemsone.data.cache.entities

import java.util.ArrayList

data class HazardTypeData(
    var id: Long,
    var serverId: Int,
    var type: String,
    var companyId: Int,


    var subTypes : ArrayList<HazardSubTypeData> = arrayListOf()
) {
    /**
     * The no-argument form gives zero ids, an empty type and no subtypes.
     */
    constructor() : this(0, 0, "", 0, arrayListOf())
}
