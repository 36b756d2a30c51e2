/*
 * Carries whether an operation succeeded and an optional error message, which the one-argument
 * constructor leaves null.
 */
package au.com.welmetix.stemscommon.models

class OperationResult
{
    val success: Boolean
    val error: String?

    constructor(success: Boolean)
    {
        this.success = success
        this.error = null
    }

    constructor(success: Boolean, error: String?)
    {
        this.success = success
        this.error = error
    }
}
