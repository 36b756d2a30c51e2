/*
 * Holds a mutable set of hazard list filters and round-trips it through an Android Bundle under
 * fixed keys. Each field has an "unset" value: null for the text filters, -1 for the dates and
 * ids, and an empty list for statuses. toBundle and fromBundle use the same keys and defaults, and
 * clear and isEmpty agree on these unset values. After clear, isEmpty is true.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Bundle

data class HazardFilterDomain (
    var approvalFilter: String? = null,
    var keywordFilter: String? = null,
    var startDate: Long = -1L,
    var endDate: Long = -1L,
    var typeId: Int = -1,
    var subTypeId: Int = -1,
    var statuses: ArrayList<String> = arrayListOf()
) {

    companion object {
        private const val APPROVAL_FILTER_KEY = "au.com.welmetix.stemsone.domain.entities.HazardFilterDomain.APPROVAL_FILTER_KEY"
        private const val KEYWORD_FILTER_KEY = "au.com.welmetix.stemsone.domain.entities.HazardFilterDomain.KEYWORD_FILTER_KEY"
        private const val START_DATE_KEY = "au.com.welmetix.stemsone.domain.entities.HazardFilterDomain.START_DATE_KEY"
        private const val END_DATE_KEY = "au.com.welmetix.stemsone.domain.entities.HazardFilterDomain.END_DATE_KEY"
        private const val TYPE_ID_KEY = "au.com.welmetix.stemsone.domain.entities.HazardFilterDomain.TYPE_ID_KEY"
        private const val SUBTYPE_ID_KEY = "au.com.welmetix.stemsone.domain.entities.HazardFilterDomain.SUBTYPE_ID_KEY"
        private const val STATUSES_KEY = "au.com.welmetix.stemsone.domain.entities.HazardFilterDomain.STATUSES_KEY"

        /**
         * Missing keys fall back to the constructor's defaults. An empty Bundle therefore gives a
         * filter whose isEmpty() is true. A missing statuses entry becomes a new empty list.
         */
        fun fromBundle(bundle: Bundle): HazardFilterDomain {
            val approvalFilter = bundle.getString(APPROVAL_FILTER_KEY)
            val keywordFilter = bundle.getString(KEYWORD_FILTER_KEY)
            val startDate = bundle.getLong(START_DATE_KEY, -1L)
            val endDate = bundle.getLong(END_DATE_KEY, -1L)
            val typeId = bundle.getInt(TYPE_ID_KEY, -1)
            val subTypeId = bundle.getInt(SUBTYPE_ID_KEY, -1)
            val statuses = bundle.getStringArrayList(STATUSES_KEY) ?: arrayListOf()

            return HazardFilterDomain(approvalFilter, keywordFilter, startDate, endDate, typeId, subTypeId, statuses)
        }
    }

    /**
     * Keeps a status from being added twice. Calling addStatus("Open") twice leaves one "Open"
     * entry. The contains check scans the whole list.
     */
    fun addStatus(status: String) {
        if (!statuses.contains(status)) {
            statuses.add(status)
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry and does nothing if the status is
     * absent.
     */
    fun removeStatus(status: String) {
        statuses.remove(status)
    }

    fun clearStatuses() {
        statuses.clear()
    }

    /**
     * Sets each field back to the value isEmpty checks. Statuses are cleared in place, so anyone
     * holding this list sees it emptied.
     */
    fun clear() {
        approvalFilter = null
        keywordFilter = null
        startDate = -1L
        endDate = -1L
        typeId = -1
        subTypeId = -1
        statuses.clear()
    }

    /**
     * An empty string counts as unset, just like null. A date of 0 counts as set, because only -1
     * means unset.
     */
    fun isEmpty(): Boolean {
        return approvalFilter.isNullOrEmpty() && keywordFilter.isNullOrEmpty() && startDate == -1L && endDate == -1L && typeId == -1 && subTypeId == -1 && statuses.isEmpty()
    }

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString(APPROVAL_FILTER_KEY, approvalFilter)
        bundle.putString(KEYWORD_FILTER_KEY, keywordFilter)
        bundle.putLong(START_DATE_KEY, startDate)
        bundle.putLong(END_DATE_KEY, endDate)
        bundle.putInt(TYPE_ID_KEY, typeId)
        bundle.putInt(SUBTYPE_ID_KEY, subTypeId)
        // Copies the list so that later addStatus or removeStatus calls on this filter do not
        // change the saved Bundle.
        bundle.putStringArrayList(STATUSES_KEY, ArrayList(statuses))
        return bundle
    }

}
