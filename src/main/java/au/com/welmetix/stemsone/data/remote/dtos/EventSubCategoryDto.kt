/*
 * Holds one subcategory's id and name, which default to 0 and null.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EventSubCategoryDto {
    var subCategoryId: Int = 0
    var subCategoryName: String? = null
}
