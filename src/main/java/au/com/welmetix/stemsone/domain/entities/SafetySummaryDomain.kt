/*
 * Carries hazard and event totals between the cache entity, the remote DTO and the domain layer.
 * It converts from a cached row or a remote DTO, and back to a cached row, through positional
 * constructor calls. The argument order must therefore match each constructor exactly.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemsone.data.cache.entities.SafetySummaryData
import au.com.welmetix.stemsone.data.remote.dtos.SafetySummaryDto

class SafetySummaryDomain(var id: Long, var totalHazards: Int, var uncontrolledHazards: Int, var totalEvents : Int, var openEvents: Int,
                          var companyId: Int?, var userId: Int?) {

    companion object{

        fun fromData(d: SafetySummaryData): SafetySummaryDomain{
            return SafetySummaryDomain(d.id, d.totalHazards, d.uncontrolledHazards, d.totalEvents, d.openEvents, d.companyId, d.userId)
        }

        fun fromDto(d: SafetySummaryDto): SafetySummaryDomain{

            // The DTO carries no id, company or user, so these become 0. A missing hazards or
            // events block yields counts of 0 rather than null.
            return SafetySummaryDomain(0, d.hazards?.total ?: 0, d.hazards?.uncontrolled ?: 0,
                    d.events?.total ?: 0, d.events?.open ?: 0, 0, 0)


        }
    }

    fun toData(): SafetySummaryData{
        return SafetySummaryData(id, totalHazards, uncontrolledHazards, totalEvents, openEvents, companyId, userId)
    }
}
