package au.com.welmetix.stemsone.ui.activities

import android.widget.AdapterView

/**
 * The asset spinner's listener that SetupViewsRunnable sets: a selection updates the runnable's
 * activity as AssetSpinnerItemSelectedListener does.
 */
internal class AssetSpinnerListener(runnable: SetupViewsRunnable) :
    AdapterView.OnItemSelectedListener by AssetSpinnerItemSelectedListener(runnable.activity)
