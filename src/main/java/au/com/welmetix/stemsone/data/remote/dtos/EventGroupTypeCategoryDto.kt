/*
 * Pairs an event group's id and name with its list of event types.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EventGroupTypeCategoryDto {
    var eventGroupId: Int = 0
    var eventGroupName: String? = null
    var eventTypes: ArrayList<EventTypeDto> = arrayListOf()
}
