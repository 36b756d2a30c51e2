package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Same shape as RaisedByDto but a separate type, so the two cannot be swapped.
 */
data class RaisedAgainstDto(
    var id:Int = 0,
    var name:String? = null)
