/*
 * Sorts users alphabetically by given name, ignoring letter case.
 */
package au.com.welmetix.stemsone.ui.activities

import au.com.welmetix.stemsone.domain.entities.UserDomain

class GivenNameComparator : Comparator<UserDomain> {
    /**
     * Upper-casing both names makes "amy" and "Amy" compare equal.
     */
    override fun compare(first: UserDomain, second: UserDomain): Int = compareValues(
        first.givenName.toUpperCase(),
        second.givenName.toUpperCase()
    )
}
