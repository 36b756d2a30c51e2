/*
 * Stateless RxJava Function that converts cached body-part records into domain body parts and
 * keeps their order.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.BodyPartData
import au.com.welmetix.stemsone.domain.entities.BodyPartDomain

import io.reactivex.functions.Function

internal object CachedBodyPartsMapper: Function<List<BodyPartData>, List<BodyPartDomain>> {

    override fun apply(it: List<BodyPartData>): List<BodyPartDomain> {

        // The inner it is the element and shadows the list parameter.
        return it.map { BodyPartDomain.fromData(it) }

    }

}
