/*
 * Carries a treatment type's numeric ID and name as mutable, non-null properties.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class TreatmentTypeDto(
    var treatmentTypeID: Int,
    var treatmentTypeName: String
)
