/*
 * Holds an asset's id, title and barcode; every field has a default.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class AssetDto(
    var id: Int = 0,
    var title: String? = null,
    var barcode: String? = null
)
