/*
 * Category holding its subcategories; the list starts empty but may be set to null.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EventCategoryDto {
    var eventCategoryId: Int = 0
    var categoryName: String? = null
    var eventSubCategories: ArrayList<EventSubCategoryDto>? = arrayListOf()
}
