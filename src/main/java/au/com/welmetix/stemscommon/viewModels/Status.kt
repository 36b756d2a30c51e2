/*
 * Phase of a view model request: finished, failed or still running.
 */
package au.com.welmetix.stemscommon.viewModels

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
