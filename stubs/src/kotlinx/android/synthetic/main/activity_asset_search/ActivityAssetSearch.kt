// Stands in for the kotlin-android-extensions compiler plugin, which this build cannot load: the
// synthetic view properties of layout activity_asset_search that AssetSearchActivity uses, each a
// findViewById with the stemscommon R id.
package kotlinx.android.synthetic.main.activity_asset_search

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.R

val Activity.assetsRecyclerView: RecyclerView get() = findViewById(R.id.assetsRecyclerView)
val Activity.backButton: ImageView get() = findViewById(R.id.backButton)
val Activity.clearSelectionButton: View get() = findViewById(R.id.clearSelectionButton)
val Activity.doneSelectionButton: View get() = findViewById(R.id.doneSelectionButton)
val Activity.emptyLayout: View get() = findViewById(R.id.emptyLayout)
val Activity.loadingLayout: View get() = findViewById(R.id.loadingLayout)
val Activity.resultsLayout: View get() = findViewById(R.id.resultsLayout)
val Activity.rootLayout: View get() = findViewById(R.id.rootLayout)
val Activity.searchBoxEditText: EditText get() = findViewById(R.id.searchBoxEditText)
val Activity.searchButton: View get() = findViewById(R.id.searchButton)
val Activity.selectedStateLayout: RelativeLayout get() = findViewById(R.id.selectedStateLayout)
val Activity.totalTextView: TextView get() = findViewById(R.id.totalTextView)
