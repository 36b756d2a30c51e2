/*
 * Groups event categories under one event type, with its id and name.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EventTypeDto {
    var eventType: String? = null
    var eventTypeId: Int = 0
    /**
     * The list is nullable, but a fresh instance starts with an empty list.
     */
    var eventCategories: ArrayList<EventCategoryDto>? = ArrayList()
}
