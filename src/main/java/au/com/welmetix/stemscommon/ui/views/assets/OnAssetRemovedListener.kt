/*
 * Callback receiving a removed asset and the selector's tag text.
 */
package au.com.welmetix.stemscommon.ui.views.assets

import au.com.welmetix.stemscommon.models.AssetSearchResultModel

interface OnAssetRemovedListener {
    fun onAssetRemoved(asset: AssetSearchResultModel, tag: String)
}
