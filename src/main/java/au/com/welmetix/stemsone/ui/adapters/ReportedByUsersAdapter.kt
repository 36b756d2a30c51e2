package au.com.welmetix.stemsone.ui.adapters

import android.content.Context
import au.com.welmetix.stemsone.domain.entities.UserDomain

/**
 * Spinner adapter for choosing a user (reported by, supervisor, person injured or involved): each
 * row shows the user's given name and surname.
 */
class ReportedByUsersAdapter(context: Context, users: List<UserDomain>) :
    EventRecordsAdapter<UserDomain>(context, users) {

    override fun nameOf(item: UserDomain?): String = "${item?.givenName ?: ""} ${item?.surname ?: ""}".trim()
}
