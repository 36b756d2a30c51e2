// Stands in for the kotlin-android-extensions compiler plugin, which this build cannot load: the
// synthetic view properties of layout activity_action_communication that ActionCommunicationActivity
// uses, each a findViewById with the stemsone R id.
package kotlinx.android.synthetic.main.activity_action_communication

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R

val Activity.addNewIcon: ImageView get() = findViewById(R.id.addNewIcon)
val Activity.communicationsRecyclerView: RecyclerView get() = findViewById(R.id.communicationsRecyclerView)
val Activity.loadingLayout: View get() = findViewById(R.id.loadingLayout)
val Activity.noRecordsTextview: TextView get() = findViewById(R.id.noRecordsTextview)
