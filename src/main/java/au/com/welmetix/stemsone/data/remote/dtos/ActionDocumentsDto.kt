/*
 * Describes a document by id plus nullable name, extension, upload date and tag.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ActionDocumentsDto(
    var id: Int = 0,
    var name: String? = null,
    var extension: String? = null,
    var dateUploaded: String? = null,
    var tag: String? = null
)
