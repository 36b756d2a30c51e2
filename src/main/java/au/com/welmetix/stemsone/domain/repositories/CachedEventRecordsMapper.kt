/*
 * Converts a list of cached event records into domain records through a stateless RxJava Function
 * singleton.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventRecordsData
import au.com.welmetix.stemsone.domain.entities.EventRecordsDomain

import io.reactivex.functions.Function

internal object CachedEventRecordsMapper : Function<List<EventRecordsData>, List<EventRecordsDomain>> {

    override fun apply(it: List<EventRecordsData>): List<EventRecordsDomain> {

        // Order and count are kept, and an empty input returns an empty list.
        return it.map { EventRecordsDomain.fromData(it) }

    }

}
