/*
 * Callback through which a selector reports a removed person and its tag.
 */
package au.com.welmetix.stemscommon.ui.views.person

import au.com.welmetix.stemscommon.models.PersonSearchResultModel

interface OnPersonRemovedListener {
      fun onPersonRemoved(person: PersonSearchResultModel, tag: String?)
}
