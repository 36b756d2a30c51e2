package au.com.welmetix.stemsone.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import au.com.welmetix.stemsone.domain.entities.UserDomain

/**
 * Spinner adapter for choosing a user (reported by, supervisor, person injured or involved): each
 * row shows the user's given name and surname.
 */
class ReportedByUsersAdapter(context: Context, users: List<UserDomain>) :
    ArrayAdapter<UserDomain>(context, android.R.layout.simple_spinner_item, users) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).also { it.text = nameOf(getItem(position)) }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getDropDownView(position, convertView, parent) as TextView).also { it.text = nameOf(getItem(position)) }

    private fun nameOf(user: UserDomain?): String = "${user?.givenName ?: ""} ${user?.surname ?: ""}".trim()
}
