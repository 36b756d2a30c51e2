/*
 * A Custom Tabs callback that overrides none of its base behaviour.
 */
package au.com.welmetix.stemsauth

import androidx.browser.customtabs.CustomTabsCallback

internal class StemsTabSession : CustomTabsCallback()
