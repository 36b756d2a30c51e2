package au.com.welmetix.stemsone.data.cache.entities

/**
 * Id and name pair. The id starts at 0 and the name at null until set.
 */
class BodyPartData {
    var bodyPartID: Int = 0
    var bodyPartName: String? = null
}
