package au.com.welmetix.stemsone.data.cache.entities

/**
 * The title and barcode are both nullable and start as null, separate from the id.
 */
class AssetData {
    var assetID: Int = 0
    var assetTitle: String? = null
    var barcode: String? = null
}
