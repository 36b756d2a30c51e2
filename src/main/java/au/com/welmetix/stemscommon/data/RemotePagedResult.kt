/*
 * One page of a remote listing, with its items defaulting to an empty list.
 */
package au.com.welmetix.stemscommon.data

class RemotePagedResult<T>(
        var totalItems: Int,
        var currentPage: Int,
        var pageSize: Int,
        var items: List<T> = mutableListOf<T>())
