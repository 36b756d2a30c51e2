/*
 * Names person categories that can be restored from a stored ordinal.
 */
package au.com.welmetix.stemscommon.models

enum class PersonType
{
    USER,
    PERSONNEL,
    ASSOCIATE;

    companion object
    {
        fun fromInt(i: Int) : PersonType
        {
            // Indexes by declaration order, so 1 gives PERSONNEL and any value outside 0..2
            // throws.
            return PersonType.values()[i]
        }
    }
}
