package au.com.welmetix.stemsone.data.remote.dtos

import au.com.welmetix.stemsone.domain.entities.EventActionDomain

/**
 * Outgoing form of a suggested action, sent when an existing event is updated.
 */
class EventActionSubmitDto {
    var id: Int = 0
    var action: String? = null

    companion object {
        /**
         * The domain serverId becomes id.
         */
        fun fromDomain(d: EventActionDomain): EventActionSubmitDto {
            return EventActionSubmitDto().also {
                it.id = d.serverId
                it.action = d.action
            }
        }
    }
}
