/*
 * Carries a call's success flag and an optional error message.
 */
package au.com.welmetix.stemscommon.data

class ApiResult(var success: Boolean, var error: String?)
