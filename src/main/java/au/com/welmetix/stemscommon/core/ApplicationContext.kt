/*
 * Implemented by the app to supply the authority string for a FileProvider.
 */
package au.com.welmetix.stemscommon.core

interface ApplicationContext {
    fun getFileProviderAuthority(): String
}
