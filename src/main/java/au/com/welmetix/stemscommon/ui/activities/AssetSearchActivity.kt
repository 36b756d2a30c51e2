/*
 * Runs an asset picker that is started for a result and hands the chosen assets back to the
 * caller. The caller starts it with a tag, a multi-selection flag and preselected assets as
 * extras. onCreate reads these, lets any saved state replace the selection, then builds an adapter
 * seeded with it. When online, onStart observes the view model's results and runs a search with
 * the box text; when offline it loads a cached JSON list from file instead. Selection changes
 * reach this class through the adapter callback, which drives a bottom sheet showing the count.
 * Back and Done both return the adapter's selection with the original flag and tag.
 */
package au.com.welmetix.stemscommon.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.adapters.AssetSearchAdapter
import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.core.ConnectivityHelper
import au.com.welmetix.stemscommon.core.Utils
import au.com.welmetix.stemscommon.input.SoftKeyboardUtils
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import au.com.welmetix.stemscommon.ui.Snackbars
import au.com.welmetix.stemscommon.ui.views.assets.AssetSelector
import au.com.welmetix.stemscommon.viewModels.AssetSearchViewModel
import au.com.welmetix.stemscommon.viewModels.Status

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_asset_search.*

import org.koin.android.ext.android.inject

class AssetSearchActivity : CommonActivity() {

    companion object {
        /**
         * The result comes back under the same request code and extra keys. The tag is echoed back
         * unchanged, so a caller with several selectors can tell which one answered.
         */
        fun start(activity: FragmentActivity, tag: String? = null, isMultiSelection: Boolean = false, assets: ArrayList<AssetSearchResultModel> = arrayListOf()) {
            val intent = Intent(activity, AssetSearchActivity::class.java)
            intent.putExtra(AssetSelector.TAG_ARGS_KEY, tag)
            intent.putExtra(AssetSelector.MULTI_SELECTION_ARGS_KEY, isMultiSelection)
            intent.putParcelableArrayListExtra(AssetSelector.SELECTED_ASSETS_ARGS_KEY, assets)
            activity.startActivityForResult(intent, CommonRequestCodes.ASSET_SELECTOR_REQUEST_CODE)
        }
    }

    private val viewModel: AssetSearchViewModel by inject()
    /**
     * This is created in setupViews. onBackPressed and onSaveInstanceState dereference it with !!,
     * so they rely on onCreate having finished.
     */
    private var adapter: AssetSearchAdapter? = null
    private var isMultiSelection: Boolean = false
    /**
     * This list only seeds the adapter and the initial sheet state. After that, the live selection
     * is adapter.selectedAssets.
     */
    private var selectedAssets: ArrayList<AssetSearchResultModel> = arrayListOf()
    private var tag: String? = null
    private var selectedLayoutBehavior: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * The sheet height in pixels. It is the base bottom margin that keeps list rows above the
     * sheet.
     */
    private var bottomSheetHeight: Float = 0f
    /**
     * The back icon animation runs at most once per activity instance, on the first selection
     * callback.
     */
    private var hasBeenAnimated: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These window flags and the layout-fullscreen UI flags below let content draw behind a
        // coloured status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ResourcesCompat.getColor(resources, R.color.translucentStatusBarColor, null)

        setContentView(R.layout.activity_asset_search)

        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // readIntent must run before restoreInstanceState, so that a saved selection (for example
        // after rotation) replaces the intent's. Both must run before setupViews, because the
        // adapter is built from selectedAssets.
        readIntent()
        restoreInstanceState(savedInstanceState)
        setupViews()
    }


    /**
     * This always reports RESULT_OK, even with nothing selected, so the caller gets an empty list
     * rather than a cancel. The list is a copy of the adapter's selection.
     */
    override fun onBackPressed() {
        SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)

        val returnIntent = Intent()
        returnIntent.putParcelableArrayListExtra(AssetSelector.SELECTED_ASSETS_ARGS_KEY, ArrayList(adapter!!.selectedAssets))
        returnIntent.putExtra(AssetSelector.MULTI_SELECTION_ARGS_KEY, isMultiSelection)
        returnIntent.putExtra(AssetSelector.TAG_ARGS_KEY, tag)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }


    /**
     * onStart runs each time the screen becomes visible, so the online branch searches again on
     * every return.
     */
    override fun onStart() {
        super.onStart()

        if (ConnectivityHelper.isNetworkAvailable(this)) {
            observeViewModel()
            search()
        } else {
            // Offline: show the locally stored asset list
            val listFile = Utils.readJsonFromFile(this, "ASSET_LIST")
            // Gson needs the full generic type through TypeToken, because
            // List<AssetSearchResultModel> is erased at runtime.
            val type = object : TypeToken<List<AssetSearchResultModel?>?>() {}.type

            // A null or empty file leaves every layout as the XML defines it, and the adapter
            // stays empty.
            if (listFile != null && listFile.isNotEmpty()) {
                val assets: ArrayList<AssetSearchResultModel> = Gson().fromJson(listFile, type)

                SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)

                emptyLayout?.visibility = View.GONE
                loadingLayout?.visibility = View.GONE
                resultsLayout?.visibility = View.VISIBLE
                // Fills the adapter from the cached list; the branch below then shows the empty
                // view only when that list has no assets.
                adapter?.setAssets(assets)

                if (assets.isEmpty()) {
                    emptyLayout?.visibility = View.VISIBLE
                    resultsLayout?.visibility = View.GONE
                } else {
                    emptyLayout?.visibility = View.GONE
                    resultsLayout?.visibility = View.VISIBLE
                }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the adapter's live selection, not the seed field, so restoreInstanceState brings
        // back what the user actually picked.
        outState.putParcelableArrayList(AssetSelector.SELECTED_ASSETS_ARGS_KEY, ArrayList(adapter!!.selectedAssets))

        super.onSaveInstanceState(outState)
    }


    private fun setupViews() {
        bottomSheetHeight = resources.getDimension(R.dimen.search_screen_bottom_sheet_height)

        backButton?.setOnClickListener {
            onBackPressed()
        }

        searchButton?.setOnClickListener {
            search()
        }

        // Only the keyboard's search action is consumed. Returning false for any other action
        // keeps the default editor handling.
        searchBoxEditText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }

        // The lambda gets the current selection on each change. With 3 selected, the label shows 3
        // and the sheet collapses into view; with 0, the sheet is hidden.
        adapter = AssetSearchAdapter(
                isMultiSelection,
                selectedAssets,
                {
                    if (!hasBeenAnimated) {
                        if (backButton?.drawable is AnimatedVectorDrawableCompat) {
                            (backButton?.drawable as AnimatedVectorDrawableCompat).start()
                        } else if (backButton?.drawable is AnimatedVectorDrawable) {
                            (backButton?.drawable as AnimatedVectorDrawable).start()
                        } else if (backButton?.drawable is Animatable) {
                            (backButton?.drawable as Animatable).start()
                        }

                        hasBeenAnimated = true
                    }


                    totalTextView?.text = getString(R.string.selected_assets_formatted, it.size)

                    selectedLayoutBehavior?.state =
                            if (it.size > 0) BottomSheetBehavior.STATE_COLLAPSED
                            else BottomSheetBehavior.STATE_HIDDEN
                }
        )


        assetsRecyclerView?.setHasFixedSize(true)
        assetsRecyclerView?.layoutManager = LinearLayoutManager(applicationContext)
        assetsRecyclerView?.addItemDecoration(StemsListDivider(applicationContext))
        assetsRecyclerView?.adapter = adapter


        selectedLayoutBehavior = BottomSheetBehavior.from(selectedStateLayout)

        selectedLayoutBehavior?.run {
            // With fit-to-contents off and hiding allowed, the sheet starts hidden until there is
            // a selection.
            isFitToContents = false
            isHideable = true
            state = BottomSheetBehavior.STATE_HIDDEN
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    assetsRecyclerView?.let {
                        val params = it.layoutParams as ViewGroup.MarginLayoutParams
                        // The bottom margin is height × (1 + slideOffset). BottomSheetBehavior
                        // reports slideOffset from -1 (hidden) to 0 (collapsed) to 1 (expanded).
                        // With a 120px height: hidden gives 0, half-hidden (-0.5) gives 60,
                        // collapsed gives 120 and expanded gives 240.
                        params.setMargins(
                                0,
                                params.topMargin,
                                0,
                                (bottomSheetHeight + bottomSheetHeight * slideOffset).toInt()
                        )
                        // The params are assigned back so the view lays out again with the new
                        // margin.
                        it.layoutParams = params
                    }

                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                }
            })
        }

        clearSelectionButton?.setOnClickListener {
            adapter?.clearSelection()
        }

        doneSelectionButton?.setOnClickListener {
            onBackPressed()
        }


        // A preselected list sets up the sheet directly instead of waiting for a selection change.
        // The margin matches what onSlide yields at offset 0.
        if (selectedAssets.isNotEmpty()) {
            totalTextView?.text = getString(R.string.selected_assets_formatted, selectedAssets.size)
            selectedLayoutBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED

            assetsRecyclerView?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(
                        0,
                        params.topMargin,
                        0,
                        bottomSheetHeight.toInt()
                )
                it.layoutParams = params
            }
        }
    }


    private fun readIntent() {
        tag = intent?.extras?.getString(AssetSelector.TAG_ARGS_KEY)
        // The default and the elvis both produce false, whether the key is missing or the extras
        // bundle is absent.
        isMultiSelection = intent?.extras?.getBoolean(AssetSelector.MULTI_SELECTION_ARGS_KEY, false) ?: false
        // Missing extras or a missing key both give an empty list, never null.
        selectedAssets = intent?.extras?.getParcelableArrayList(AssetSelector.SELECTED_ASSETS_ARGS_KEY) ?: arrayListOf()
        Log.d("AssetSearchActivity.readIntent: selectedAssets.size = ${selectedAssets.size} ")
    }


    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // A saved bundle always wins over the intent, and a missing key here resets the
            // selection to empty.
            selectedAssets = it.getParcelableArrayList(AssetSelector.SELECTED_ASSETS_ARGS_KEY) ?: arrayListOf()
            Log.d("AssetSearchActivity.restoreInstanceState: selectedAssets.size = ${selectedAssets.size} ")
        }
    }


    private fun observeViewModel() {
        // Clearing this owner's observers first stops repeated onStart calls from stacking
        // duplicate observers, which would render each result several times.
        viewModel.results.removeObservers(this)
        viewModel.results.observe(this, Observer {
            when (it.status) {
                Status.LOADING -> {
                    SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)

                    emptyLayout?.visibility = View.GONE
                    loadingLayout?.visibility = View.VISIBLE
                    resultsLayout?.visibility = View.GONE
                }
                Status.SUCCESS -> {
                    SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)

                    emptyLayout?.visibility = View.GONE
                    loadingLayout?.visibility = View.GONE
                    resultsLayout?.visibility = View.VISIBLE
                    // Null data keeps the results layout visible with the adapter's previous
                    // contents.
                    it.data?.let { assets ->
                        adapter?.setAssets(assets)

                        if (assets.isEmpty()) {
                            emptyLayout?.visibility = View.VISIBLE
                            resultsLayout?.visibility = View.GONE
                        } else {
                            emptyLayout?.visibility = View.GONE
                            resultsLayout?.visibility = View.VISIBLE
                        }
                    }
                }
                Status.ERROR -> {
                    SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)

                    emptyLayout?.visibility = View.GONE
                    loadingLayout?.visibility = View.GONE
                    resultsLayout?.visibility = View.GONE
                    // All three content areas stay hidden on error, so only the snackbar on
                    // rootLayout tells the user what happened.
                    Snackbars.genericError(rootLayout)
                }
            }
        })
    }


    private fun search() {
        // Passes the raw text through unchanged: null if the view is absent, or an empty string if
        // the box is blank.
        viewModel.search(searchBoxEditText?.text?.toString())
    }

}
