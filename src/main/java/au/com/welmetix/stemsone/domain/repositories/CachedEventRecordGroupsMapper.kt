/*
 * Stateless RxJava Function that turns cached event groups into event-record-group domain objects,
 * one per element.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventGroupData
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain

import io.reactivex.functions.Function

internal object CachedEventRecordGroupsMapper : Function<List<EventGroupData>, List<EventRecordGroupsDomain>> {

    override fun apply(it: List<EventGroupData>): List<EventRecordGroupsDomain> {

        // The inner it shadows the parameter, so fromData receives each group and never the whole
        // list.
        return it.map {EventRecordGroupsDomain.fromData(it) }
    }

}
