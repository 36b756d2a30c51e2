/*
 * A spinner adapter that reads its rows from its own data list rather than from ArrayAdapter's
 * internal storage, so getCount and getItem follow data and each view shows the model's text
 * field.
 */
package au.com.welmetix.stemscommon.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.models.SpinnerModel

class CommonSpinnerAdapter(context: Context) : ArrayAdapter<SpinnerModel>(context, R.layout.view_spinner_item)
{
    val data = ArrayList<SpinnerModel>()

    init
    {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): SpinnerModel = data[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        // The item layouts must have a TextView root for this cast, and positions past the end of
        // data get empty text instead of throwing.
        val view = super.getView(position, convertView, parent) as TextView
        view.text = if (position < data.size) data[position].text else ""
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        view.text = if (position < data.size) data[position].text else ""
        return view
    }
}
