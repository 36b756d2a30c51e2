/*
 * Carries an uploaded photo's id, URL, event id, caption and file name.
 */
package au.com.welmetix.stemsone.data.remote.response.photoSubmitResponse

data class PhotoUploadData(
    val id: Int,
    val url: String,
    val eventId: Int,
    val caption: String,
    val fileName: String
)
