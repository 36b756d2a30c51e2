// Stands in for the kotlin-android-extensions compiler plugin, which this build cannot load: the
// synthetic view properties of layout view_holder_my_stems on a View (the ".view" import) that
// MyStemsAdapter uses, each a findViewById with the stemsone R id.
package kotlinx.android.synthetic.main.view_holder_my_stems.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import au.com.welmetix.stemsone.R
import com.google.android.material.chip.Chip

val View.approvalStatusChip: Chip get() = findViewById(R.id.approvalStatusChip)
val View.approvalStatusIcon: ImageView get() = findViewById(R.id.approvalStatusIcon)
val View.description: TextView get() = findViewById(R.id.description)
val View.root_create_date: TextView get() = findViewById(R.id.root_create_date)
val View.statusChip: Chip get() = findViewById(R.id.statusChip)
val View.tv_title: TextView get() = findViewById(R.id.tv_title)
val View.typeTextView: TextView get() = findViewById(R.id.typeTextView)
