/*
 * String keys for bundle extras, each carrying a package-style prefix so the four values differ
 * from one another and from short plain keys.
 */
package au.com.welmetix.stemscommon.ui

class CommonBundleKeys {
    companion object {
        const val USER_KEY = "au.com.welmetix.stemscommon.BundleKeys.USER_KEY"
        const val PHOTO_CHANGED_KEY = "au.com.welmetix.stemscommon.BundleKeys.PHOTO_CHANGED_KEY"
        const val RELOAD_PHOTO_KEY = "au.com.welmetix.stemscommon.BundleKeys.RELOAD_PHOTO_KEY"
        const val PHOTO_PATHS_KEY = "au.com.welmetix.stemscommon.BundleKeys.PHOTO_PATHS_KEY"
    }
}
