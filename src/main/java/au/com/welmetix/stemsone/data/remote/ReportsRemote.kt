/*
 * Retrofit service for safety reports: risk matrix, frequency rates, hazard type counts and the
 * safety summary, each fetched with a parameterless GET under safety/.
 */
package au.com.welmetix.stemsone.data.remote

import au.com.welmetix.stemsone.data.remote.dtos.FrequencyRatesDto
import au.com.welmetix.stemsone.data.remote.dtos.HazardTypeCountDto
import au.com.welmetix.stemsone.data.remote.dtos.RiskMatrixDto
import au.com.welmetix.stemsone.data.remote.dtos.SafetySummaryDto

import io.reactivex.Flowable
import io.reactivex.Maybe

import retrofit2.http.GET

interface ReportsRemote {

    @GET("safety/riskMatrix")
    fun getRiskMatrix() : Flowable<RiskMatrixDto>

    @GET("safety/frequencyrates")
    fun getFrequencyRates() : Flowable<List<FrequencyRatesDto>>

    @GET("safety/typedistribution")
    fun getHazardTypesCounts() : Flowable<List<HazardTypeCountDto>>

    /**
     * Unlike the others, this returns a Maybe, which completes with at most one value instead of a
     * stream.
     */
    @GET("safety/summary")
    fun getSafetySummary() : Maybe<SafetySummaryDto>
}
