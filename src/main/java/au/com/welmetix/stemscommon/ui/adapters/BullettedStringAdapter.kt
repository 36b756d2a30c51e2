/*
 * Shows a list of strings, one row per string, using the bulleted-string row layout. Each row
 * keeps a ViewHolder in its tag, so a recycled row only needs its text changed.
 */
package au.com.welmetix.stemscommon.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import au.com.welmetix.stemscommon.R

class BullettedStringAdapter (context: Context, private val strings: List<String>) : ArrayAdapter<String>(context, R.layout.view_holder_bulletted_string, strings) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val stringPosition: String? = strings[position]
        val viewHolder: ViewHolder
        val cv: View
        // A new row is inflated only when no recycled view is offered. The holder is stored in the
        // tag so later reuse skips findViewById.
        if (convertView == null) {
            viewHolder = ViewHolder()
            val inflater = LayoutInflater.from(context)
            cv = inflater.inflate(R.layout.view_holder_bulletted_string, parent, false)

            viewHolder.stringTextView = cv.findViewById(R.id.stringTextView)
            viewHolder.stringTextView?.text = stringPosition

            cv.tag = viewHolder

        } else {
            cv = convertView
            // Recycled views are assumed to be rows built by this adapter, since the tag is cast
            // to ViewHolder without a check.
            viewHolder = convertView.tag as ViewHolder
            viewHolder.stringTextView?.text = stringPosition

        }

        return cv

    }

    class ViewHolder {
        var stringTextView: TextView? = null

    }
}
