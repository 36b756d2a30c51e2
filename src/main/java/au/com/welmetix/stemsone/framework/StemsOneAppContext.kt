/*
 * Returns a fixed FileProvider authority string for the common ApplicationContext.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemscommon.core.ApplicationContext

class StemsOneAppContext : ApplicationContext {

    override fun getFileProviderAuthority(): String {
        return "au.com.welmetix.stemsone.fileprovider"
    }
}
