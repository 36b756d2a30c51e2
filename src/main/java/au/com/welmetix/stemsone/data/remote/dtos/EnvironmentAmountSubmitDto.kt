/*
 * Mutable record of one amount entry, filled from the domain model through the companion factory;
 * unset fields keep their defaults, such as zero amount and null comment.
 */
package au.com.welmetix.stemsone.data.remote.dtos

import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain

class EnvironmentAmountSubmitDto {
    var id: Int = 0
    var amountTypeId: Int = 0
    var amountType: String? = null
    var amount: Double = 0.0
    var comment: String? = null

    companion object{
        /**
         * The domain serverId becomes id; amount, amountType, amountTypeId and comment carry over
         * unchanged.
         */
        fun fromDomain(d: EnvironmentAmountDomain): EnvironmentAmountSubmitDto {
            // Starts from a fresh default instance, so each call returns a new object, and all
            // five fields are then overwritten.
            return EnvironmentAmountSubmitDto().also {
                it.id = d.serverId
                it.amount = d.amount
                it.amountType = d.amountType
                it.amountTypeId = d.amountTypeId
                it.comment = d.comment
            }
        }
    }
}
