/*
 * Outcome that records success and connectivity separately, with optional error text and payload;
 * the shorter constructors set the omitted parts to null.
 */
package au.com.welmetix.stemscommon.models

class ConnectedResult<out T>(
    val success: Boolean,
    val isConnected: Boolean,
    val error: String?,
    val data: T?
){
    constructor(success: Boolean, isConnected: Boolean):this(success,isConnected,null,null)
    constructor(success: Boolean, isConnected: Boolean, error:String?):this(success,isConnected,error,null)

}
