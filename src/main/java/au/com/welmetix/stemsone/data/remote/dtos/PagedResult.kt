package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Two parallel list fields; both start empty, never null, until overwritten.
 */
class PagedResult<T> {
    var data: List<T> = ArrayList()
    var items: List<T> = ArrayList()
    /**
     * Counts default to 0 when no values are assigned.
     */
    var pageSize: Int = 0
    var currentPage: Int = 0
    var totalItems: Int = 0
}
