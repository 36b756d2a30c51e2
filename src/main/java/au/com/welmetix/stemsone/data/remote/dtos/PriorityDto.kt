package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Defaults allow no-argument construction, yielding id 0 and a null name.
 */
data class PriorityDto(
    val id:Int = 0,
    val name:String? = null
)
