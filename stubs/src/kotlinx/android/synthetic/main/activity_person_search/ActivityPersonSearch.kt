// Stands in for the kotlin-android-extensions compiler plugin, which this build cannot load: the
// synthetic view properties of layout activity_person_search that PersonSearchActivity uses, each
// a findViewById with the stemscommon R id.
package kotlinx.android.synthetic.main.activity_person_search

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.R

val Activity.backButton: ImageView get() = findViewById(R.id.backButton)
val Activity.emptyLayout: View get() = findViewById(R.id.emptyLayout)
val Activity.loadingLayout: View get() = findViewById(R.id.loadingLayout)
val Activity.personsRecyclerView: RecyclerView get() = findViewById(R.id.personsRecyclerView)
val Activity.resultsLayout: View get() = findViewById(R.id.resultsLayout)
val Activity.rootLayout: View get() = findViewById(R.id.rootLayout)
val Activity.searchBoxEditText: EditText get() = findViewById(R.id.searchBoxEditText)
val Activity.searchButton: View get() = findViewById(R.id.searchButton)
