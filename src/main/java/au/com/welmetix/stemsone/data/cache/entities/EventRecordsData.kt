package au.com.welmetix.stemsone.data.cache.entities

/**
 * Event records data
 * ---------------------------------------------------------------------------------------------
 * Holds a record and its event groups
 */
class EventRecordsData {
    var recordId = 0
    var recordName: String? = null
    /**
     * Never null; a record without groups keeps an empty list.
     */
    var groups: List<EventGroupData> = ArrayList()
}
