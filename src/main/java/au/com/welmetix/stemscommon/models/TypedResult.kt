/*
 * Carries a success flag, an optional error and optional typed data. Each constructor sets all
 * three fields and leaves any it is not given as null.
 */
package au.com.welmetix.stemscommon.models

class TypedResult<T>
{
    val success: Boolean
    val error: String?
    val data: T?

    constructor(success: Boolean)
    {
        this.success = success
        this.error = null
        this.data = null
    }

    constructor(success: Boolean, error: String?)
    {
        this.success = success
        this.error = error
        this.data = null
    }

    /**
     * Data has no default, so TypedResult(true, data = x) reaches this constructor with a null
     * error.
     */
    constructor(success: Boolean, error: String? = null, data: T?)
    {
        this.success = success
        this.error = error
        this.data = data
    }
}
