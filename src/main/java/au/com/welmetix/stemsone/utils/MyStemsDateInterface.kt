package au.com.welmetix.stemsone.utils

/**
 * What the My STEMS lists read from both events and hazards to sort and group them.
 */
interface MyStemsDateInterface {
    val approvalStatus: String?
    val isViewed: Boolean
    val longDate: Long
}
