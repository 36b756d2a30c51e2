/*
 * Pairs a success flag with the data for one uploaded photo.
 */
package au.com.welmetix.stemsone.data.remote.response.photoSubmitResponse

data class PhotoUploadResponse(
    val success: Boolean,
    val data: PhotoUploadData
)
