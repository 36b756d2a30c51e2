package au.com.welmetix.stemsone.data.remote.dtos

/**
 * An action of a hazard as the server returns it; id may be null.
 */
class HazardActionDto {
    var id: Int? = null
    var action: String? = null
}
