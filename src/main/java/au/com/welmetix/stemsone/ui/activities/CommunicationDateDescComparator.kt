/*
 * Orders communications newest first by comparing their dateAdded values.
 */
package au.com.welmetix.stemsone.ui.activities

import au.com.welmetix.stemsone.domain.entities.ActionCommunicationDomain

class CommunicationDateDescComparator : Comparator<ActionCommunicationDomain> {
    /**
     * Passing second before first reverses the natural order, and equal dates give 0.
     */
    override fun compare(first: ActionCommunicationDomain, second: ActionCommunicationDomain): Int = compareValues(
        second.dateAdded,
        first.dateAdded
    )
}
