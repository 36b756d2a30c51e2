/*
 * A mutable plain class, so two instances compare equal only by reference.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class ActionOptionSubmitDto {
    var actionId: Int = 0
    var newRaisedAgainstId: Int? = null
    var suggestedDueDate: String? = null
    var suggestedRaisedAgainstId: Int? = null
    /**
     * Defaults to an empty string rather than null, unlike the other optional fields.
     */
    var comment: String = ""
}
