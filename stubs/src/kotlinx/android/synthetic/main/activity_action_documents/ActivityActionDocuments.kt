// Stands in for the kotlin-android-extensions compiler plugin, which this build cannot load: the
// synthetic view properties of layout activity_action_documents that ActionDocumentsActivity uses,
// each a findViewById with the stemsone R id.
package kotlinx.android.synthetic.main.activity_action_documents

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R

val Activity.actionDocumentsRecyclerView: RecyclerView get() = findViewById(R.id.actionDocumentsRecyclerView)
val Activity.customTitle: TextView get() = findViewById(R.id.customTitle)
val Activity.ic_addDocument: ImageView get() = findViewById(R.id.ic_addDocument)
val Activity.loadingLayout: View get() = findViewById(R.id.loadingLayout)
val Activity.noRecordsTextview: TextView get() = findViewById(R.id.noRecordsTextview)
