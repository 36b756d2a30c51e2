package au.com.welmetix.stemsauth.entities

/**
 * A company the user can work for, as companies/me lists it.
 */
class Company {
    var id: Int = 0
    var name: String? = null
}
