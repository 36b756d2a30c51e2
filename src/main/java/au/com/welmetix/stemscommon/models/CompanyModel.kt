/*
 * Plain holder for a company's id and name, both nullable.
 */
package au.com.welmetix.stemscommon.models

data class CompanyModel(
    var id: Int?,
    var name: String?
)
