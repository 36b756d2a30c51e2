/*
 * Pairs an event record's id and name with the event groups under it.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EventRecordGroupDto {
    var recordId: Int = 0
    var recordName: String? = null
    var groups: ArrayList<EventGroupDto> = arrayListOf()
}
