/*
 * Groups the lookup lists for actions (priorities, types and custom labels), each starting empty.
 */
package au.com.welmetix.stemsone.data.remote.dtos

import java.util.ArrayList

class ActionsLookupDto {
    val priorities: ArrayList<PrioritiesDto> = ArrayList()
    val types: ArrayList<ActionTypesDto> = ArrayList()
    val customLabels: ArrayList<CustomLabelsDto> = ArrayList()
}
