/*
 * Carries four nullable text fields; the date fields stay as unparsed strings.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ActionCommunicationsDto(
    var description: String? = null,
    var fromUser:String? = null,
    var dateAdded: String? = null,
    var readDate: String? = null
)
