/*
 * Pairs a Status with an optional error message and payload; arguments left out default to LOADING
 * and null.
 */
package au.com.welmetix.stemscommon.viewModels

class ViewModelStatus<T>(val status: Status = Status.LOADING, val error: String? = null, val data: T? = null) {

    constructor(status: Status) : this(status, null, null)

    constructor(status: Status, error: String?) : this(status, error, null)
}
