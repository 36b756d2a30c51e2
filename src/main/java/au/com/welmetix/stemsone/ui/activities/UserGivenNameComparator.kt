/*
 * Orders UserDomain items by upper-cased given name, so "bob" follows "Alice"; a null givenName or
 * a non-UserDomain item throws.
 */
package au.com.welmetix.stemsone.ui.activities

import au.com.welmetix.stemsone.domain.entities.UserDomain
import java.util.Comparator
import kotlin.comparisons.compareValues

class UserGivenNameComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val c1 = (p0 as UserDomain).givenName!!.toUpperCase()
        val c2 = (p1 as UserDomain).givenName!!.toUpperCase()
        return compareValues(c1, c2)
    }
}
