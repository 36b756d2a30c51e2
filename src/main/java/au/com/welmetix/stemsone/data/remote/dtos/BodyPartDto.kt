/*
 * Pairs a body-part id with its name; neither is nullable.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class BodyPartDto (
    var bodyPartID: Int,
    var bodyPartName: String
)
