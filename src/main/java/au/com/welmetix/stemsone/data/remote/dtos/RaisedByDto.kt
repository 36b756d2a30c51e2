package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Mutable fields with defaults; equality compares id and name.
 */
data class RaisedByDto(
    var id:Int = 0,
    var name:String? = null)
