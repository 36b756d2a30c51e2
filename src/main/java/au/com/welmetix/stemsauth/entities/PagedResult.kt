/*
 * Holds one page of items with its paging counts, empty and zero until set.
 */
package au.com.welmetix.stemsauth.entities

class PagedResult<T> {
	var items: List<T> = ArrayList()
	var pageSize: Int = 0
	var currentPage: Int = 0
	var totalItems: Int = 0
}
