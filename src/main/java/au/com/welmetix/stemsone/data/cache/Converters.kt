/*
 * Room type converters that store an ArrayList<Int> as one comma-joined string and read it back.
 */
package au.com.welmetix.stemsone.data.cache

import androidx.room.TypeConverter

class Converters {

    /**
     * Blank input and blank items are dropped, so "3,,7" reads back as [3, 7]; a non-numeric item
     * makes toInt() throw.
     */
    @TypeConverter
    fun fromString(strings: String): ArrayList<Int> {
        val listString =
            if (!strings.isBlank()) {
                strings.split(",")
            } else {
                emptyList()
            }
        return listString
            .filter { x -> !x.isBlank() }
            .map { (it.toInt()) } as ArrayList<Int>
    }

    @TypeConverter
    fun toString(ints: ArrayList<Int>) = ints.toTypedArray().joinToString(separator = ",")
}
