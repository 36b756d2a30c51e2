/*
 * Holds one event photo's ID, name, filename and content URL.
 */
package au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse

data class EventPhotos(
    val id: Int,
    val name: String,
    val filename: String,
    val contentUrl: String
)
