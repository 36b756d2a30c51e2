/*
 * Contract for views that report and toggle a loading state.
 */
package au.com.welmetix.stemscommon.ui.views

interface LoadableView {
    fun isLoading(): Boolean

    fun setLoading(loading: Boolean)
}
