/*
 * Map style choices, with a lookup from stored integers.
 */
package au.com.welmetix.stemscommon.location

enum class MapStyles {
    STANDARD,
    AUBERGINE,
    DARK,
    NIGHT,
    RETRO,
    SILVER,
    LIGHT_TEAL,
    LIGHT_GREY;

    companion object {
        fun fromInt(value: Int): MapStyles {
            // Matches by ordinal, so 2 gives DARK; unmatched values such as 8 or -1 give STANDARD.
            return values().firstOrNull { it.ordinal == value } ?: STANDARD
        }
    }
}
