/*
 * Lets the user search for persons of chosen types and returns the selection to the calling
 * screen. start packs the type filter, tag, multi-selection flag and any already-selected persons
 * into an Intent. onCreate unpacks them, restores a saved selection and builds the list adapter.
 * onStart then picks a data source: live searches through PersonSearchViewModel, whose results
 * drive the loading, empty and results layouts, or a cached JSON list when there is no network.
 * onBackPressed returns whatever the adapter holds as selected.
 */
package au.com.welmetix.stemscommon.ui.activities

import android.content.Intent
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import au.com.welmetix.stemscommon.adapters.PersonsAdapter
import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.core.ConnectivityHelper
import au.com.welmetix.stemscommon.core.Utils
import au.com.welmetix.stemscommon.input.SoftKeyboardUtils
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import au.com.welmetix.stemscommon.ui.Snackbars
import au.com.welmetix.stemscommon.ui.views.person.PersonSelector
import au.com.welmetix.stemscommon.viewModels.PersonSearchViewModel
import au.com.welmetix.stemscommon.viewModels.Status

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_person_search.*

import org.koin.android.ext.android.inject

class PersonSearchActivity : CommonActivity() {

    /**
     * Injected through Koin; its results LiveData is observed in observeViewModel and filled by
     * search.
     */
    private val viewModel by inject<PersonSearchViewModel>()
    private var adapter: PersonsAdapter? = null
    /**
     * Ordinals of PersonType sent with every search; readIntent fills it with every ordinal when
     * the caller gave none.
     */
    private var personTypes = mutableListOf<Int>()
    private var isMultiSelection = false
    private var tag: String? = null
    /**
     * Starts from the Intent, may be replaced by saved state, and is passed to the adapter.
     * onSaveInstanceState saves this list.
     */
    private val selectedPersons = arrayListOf<PersonSearchResultModel>()
    /**
     * Makes the back-button animation run only on the first selection callback.
     */
    private var hasBeenAnimated: Boolean = false

    companion object {
        private const val PERSON_TYPE_ARGS_KEY = "au.com.welmetix.stemscommon.ui.activities.PersonSearchActivity.personType"

        /**
         * personType is a vararg, so calling it with no types means the search covers all types.
         * The result comes back to the caller's onActivityResult under
         * PERSON_SELECTOR_REQUEST_CODE.
         */
        fun start(
                activity: FragmentActivity,
                tag: String? = null,
                multiSelection: Boolean = false,
                selectedPersons: ArrayList<PersonSearchResultModel> = arrayListOf(),
                vararg personType: Int
        ) {
            val intent = Intent(activity, PersonSearchActivity::class.java)
            // Stored as an ArrayList<Int> so readIntent can read it back with getIntegerArrayList.
            intent.putExtra(PERSON_TYPE_ARGS_KEY, arrayListOf(*personType.toTypedArray()))
            intent.putExtra(PersonSelector.TAG_ARGS_KEY, tag)
            intent.putExtra(PersonSelector.MULTI_SELECTION_ARGS_KEY, multiSelection)
            intent.putParcelableArrayListExtra(PersonSelector.SELECTED_PERSONS_ARGS_KEY, selectedPersons)
            activity.startActivityForResult(intent, CommonRequestCodes.PERSON_SELECTOR_REQUEST_CODE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        // Clearing the translucent flag and drawing system bar backgrounds is needed before
        // statusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ResourcesCompat.getColor(
                resources,
                au.com.welmetix.stemscommon.R.color.translucentStatusBarColor,
                null
        )

        setContentView(au.com.welmetix.stemscommon.R.layout.activity_person_search)

        // Lets the layout extend under the status bar while keeping insets stable.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Order matters: the adapter in setupViews is built from isMultiSelection and
        // selectedPersons, so both must be read first. Saved state comes after the Intent, so a
        // non-empty saved selection wins.
        readIntent()
        restoreSavedInstanceState(savedInstanceState)
        setupViews()
    }

    override fun onStart() {
        super.onStart()

        // The network check chooses the source on every start. Online it observes and runs a
        // search with the current box text. Offline it shows the cached list unfiltered.
        if (ConnectivityHelper.isNetworkAvailable(this)) {
            observeViewModel()
            search()
        } else {
            var personsJson = Utils.readJsonFromFile(this, "PERSONS_LIST")
            val type = object : TypeToken<List<PersonSearchResultModel?>?>() {}.type
            // A missing or empty cache leaves all layouts as they are and shows nothing new.
            if (!personsJson.isNullOrEmpty()) {
                val persons: ArrayList<PersonSearchResultModel> = Gson().fromJson(personsJson, type)

                SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)

                emptyLayout?.visibility = View.GONE
                loadingLayout?.visibility = View.GONE

                resultsLayout?.visibility = View.VISIBLE

                adapter?.setPersons(persons)

                if (persons.isEmpty()) {
                    emptyLayout?.visibility = View.VISIBLE
                    resultsLayout?.visibility = View.GONE
                } else {
                    emptyLayout?.visibility = View.GONE
                    resultsLayout?.visibility = View.VISIBLE
                }
            }
        }


    }

    /**
     * The result is RESULT_OK even with nothing selected. Callers tell the cases apart by whether
     * the selected-persons extra is present. The tag and multi-selection flag are echoed back so
     * the caller can match the result to its selector.
     */
    override fun onBackPressed() {
        SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)
        if (!adapter?.selectedPersons.isNullOrEmpty()) {
            Log.d("PersonSelectorActivity.onBackPressed: selected person was NOT NULL")
            val intent = Intent()
            intent.putParcelableArrayListExtra(PersonSelector.SELECTED_PERSONS_ARGS_KEY, ArrayList(adapter!!.selectedPersons))
            intent.putExtra(PersonSelector.MULTI_SELECTION_ARGS_KEY, isMultiSelection)
            intent.putExtra(PersonSelector.TAG_ARGS_KEY, tag)
            setResult(RESULT_OK, intent)
        } else {
            Log.d("PersonSelectorActivity.onBackPressed: selected person was NULL")
            setResult(RESULT_OK)
        }
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState.apply {
            putParcelableArrayList(PersonSelector.SELECTED_PERSONS_ARGS_KEY, selectedPersons)
        })
    }

    private fun setupViews() {
        // The back button runs the same result-returning path as the system back key.
        backButton?.setOnClickListener { onBackPressed() }

        searchButton?.setOnClickListener {
            search()
        }

        // Returns true only for the search action, so other IME actions keep their default
        // handling.
        searchBoxEditText?.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                handled = true
            }
            handled
        }

        // The callback only animates the back button's drawable. The selection itself is read
        // later from adapter.selectedPersons.
        adapter = PersonsAdapter(isMultiSelection, selectedPersons) { persons ->
            Log.d("PersonSearchActivity.setupViews.onPersonSelected: persons.size = ${persons.size}")
            if (!hasBeenAnimated) {
                val drawable = backButton?.drawable
                // AnimatedVectorDrawableCompat and AnimatedVectorDrawable are checked before the
                // general Animatable, though each branch just calls start.
                when (drawable) {
                    is AnimatedVectorDrawableCompat -> drawable.start()
                    is AnimatedVectorDrawable -> drawable.start()
                    is Animatable -> drawable.start()
                }
                hasBeenAnimated = true
            }
        }

        // Fixed size is declared because the list's own dimensions do not depend on its item
        // count.
        personsRecyclerView?.setHasFixedSize(true)
        personsRecyclerView?.layoutManager = LinearLayoutManager(applicationContext)
        personsRecyclerView?.addItemDecoration(StemsListDivider(applicationContext))
        personsRecyclerView?.adapter = adapter
    }

    private fun readIntent() {
        personTypes = intent?.extras?.getIntegerArrayList(PERSON_TYPE_ARGS_KEY)
                ?: mutableListOf()
        tag = intent?.extras?.getString(PersonSelector.TAG_ARGS_KEY)
        isMultiSelection = intent?.extras?.getBoolean(PersonSelector.MULTI_SELECTION_ARGS_KEY, false)
                ?: false
        // Added to the existing list rather than replacing it, since the same instance is handed
        // to the adapter.
        selectedPersons.addAll(intent?.extras?.getParcelableArrayList<PersonSearchResultModel>(PersonSelector.SELECTED_PERSONS_ARGS_KEY)
                ?: arrayListOf())

        // With no types given, for example an enum of three constants, the list becomes [0, 1, 2].
        if (personTypes.isEmpty()) {
            for (personType in PersonType.values()) {
                personTypes.add(personType.ordinal)
            }
        }
    }

    private fun restoreSavedInstanceState(savedInstanceState: Bundle?) {
        val savedSelectedPersons =
                savedInstanceState?.getParcelableArrayList<PersonSearchResultModel>(PersonSelector.SELECTED_PERSONS_ARGS_KEY)
        // A null or empty saved list keeps the selection read from the Intent.
        if (!savedSelectedPersons.isNullOrEmpty()) {
            selectedPersons.clear()
            selectedPersons.addAll(savedSelectedPersons)
        }
    }

    private fun observeViewModel() {
        // onStart can run many times, so old observers are removed first. Otherwise each return to
        // the screen would add another one.
        viewModel.results.removeObservers(this)
        viewModel.results.observe(this, Observer {
            when (it.status) {
                Status.ERROR -> {
                    SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)

                    emptyLayout?.visibility = View.GONE
                    loadingLayout?.visibility = View.GONE
                    resultsLayout?.visibility = View.GONE

                    Snackbars.genericError(rootLayout)
                }

                // Null or empty data leaves the adapter's previous list in place while the results
                // layout is shown.
                Status.SUCCESS -> {
                    SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)

                    emptyLayout?.visibility = View.GONE
                    loadingLayout?.visibility = View.GONE

                    resultsLayout?.visibility = View.VISIBLE

                    if (!it.data.isNullOrEmpty()) {
                        adapter?.setPersons(it.data)
                    }

                    Log.d("PersonSelectorActivity.observeViewModel.success: retrieved ${it.data?.size} persons")
                }

                // Only the spinner is visible while a search is in flight.
                Status.LOADING -> {
                    SoftKeyboardUtils.hide(applicationContext, searchBoxEditText)

                    emptyLayout?.visibility = View.GONE
                    loadingLayout?.visibility = View.VISIBLE
                    resultsLayout?.visibility = View.GONE
                }
            }
        })
    }

    private fun search() {
        // Null when the view is absent. The keyword is passed as is, with the type ordinals spread
        // into the vararg.
        val keyword = searchBoxEditText?.text?.toString()
        Log.d("PersonSelectorActivity.search: keyword = $keyword")
        viewModel.search(keyword, *personTypes.toIntArray())
    }
}
