/*
 * Shows lookup items in a spinner by a name field instead of their toString. The closed row and
 * each drop-down row come from the ArrayAdapter's standard layouts, and their text is then
 * replaced with what nameOf gives. nameOf picks the field from the item's runtime type, and
 * subclasses override it to name other types.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain
import au.com.welmetix.stemsone.domain.entities.AssetDomain
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordsDomain
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain
import au.com.welmetix.stemsone.domain.entities.TreatmentTypeDomain

/**
 * Spinner adapter for the event forms' lookup lists (event records, types, categories,
 * sub-categories, treatment, amount and involvement types, assets): each row shows the item's name.
 */
open class EventRecordsAdapter<T>(context: Context, items: List<T>) :
    ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, items) {

    init {
        // Without this, the drop-down rows would reuse the closed spinner row's layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).also { it.text = nameOf(getItem(position)) }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getDropDownView(position, convertView, parent) as TextView).also { it.text = nameOf(getItem(position)) }

    /**
     * An item of a type not listed here falls back to toString, and a null item gives null text.
     */
    protected open fun nameOf(item: T?): String? = when (item) {
        is EventRecordsDomain -> item.recordName
        is EventTypesDomain -> item.eventType
        is EventCategoryDomain -> item.categoryName
        is EventSubCategoryDomain -> item.subCategoryName
        is TreatmentTypeDomain -> item.name
        is AmountTypeDomain -> item.name
        is PersonInvolvementTypesDomain -> item.involvementTypeName
        is AssetDomain -> item.title
        else -> item?.toString()
    }
}
