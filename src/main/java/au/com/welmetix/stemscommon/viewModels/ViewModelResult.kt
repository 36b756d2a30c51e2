package au.com.welmetix.stemscommon.viewModels

/**
 * Outcome handed to observers: success with data, or failure with an error message.
 */
class ViewModelResult<T>(val success: Boolean, val error: String? = null, val data: T? = null)
