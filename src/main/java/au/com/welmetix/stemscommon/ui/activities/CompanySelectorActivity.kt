/*
 * Lets the user search their companies by name and pick one as the current company context. It
 * returns RESULT_OK to the caller only when that switch succeeds. Each non-blank edit of the
 * search box runs a new search on an IO thread and cancels the previous one, then rebuilds the
 * chip list on the main thread. Checking a chip sends its stored id and name to the authentication
 * provider, and failures show a toast while the screen stays open.
 */
package au.com.welmetix.stemscommon.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.CompanyModel
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class CompanySelectorActivity : CommonActivity() {
    companion object {
        /**
         * Starts the selector for a result under COMPANY_SELECTOR_REQUEST_CODE. Leaving through
         * the back button sets no result, so the caller then sees the default RESULT_CANCELED.
         */
        fun start(activity: AppCompatActivity) {
            val intent = Intent(activity.applicationContext, CompanySelectorActivity::class.java)

            activity.startActivityForResult(intent, CommonRequestCodes.COMPANY_SELECTOR_REQUEST_CODE)
        }
    }

    private val authProvider: AuthenticationProvider by inject()

    private var searchDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_company_selector)

        setup()
    }

    private fun setup() {
        findViewById<ImageButton>(R.id.backButton).setOnClickListener { finish() }

        findViewById<ImageButton>(R.id.closeButton).setOnClickListener{
            val searchBox = findViewById<EditText>(R.id.searchBoxEditText)
            // Casting null selects the CharSequence overload. Emptying the box fires
            // onTextChanged, which hides the list and shows the instructions again.
            searchBox.setText(null as CharSequence?)
        }

        val companiesChipGroup = findViewById<ChipGroup>(R.id.companiesChipGroup)
        companiesChipGroup.setOnCheckedChangeListener { group, checkedId ->
            val selectedChip = group.findViewById<Chip?>(checkedId)
            if (selectedChip != null) {
                changeCompanyContext(selectedChip.tag as Int, selectedChip.text.toString())
            }
        }

        // Set a text watcher to know when user is typing
        val searchBoxEditText = findViewById<EditText>(R.id.searchBoxEditText)
        searchBoxEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input counts as blank. No search is made, and the list is hidden
                // rather than cleared.
                if (s != null && !s.isBlank()) {
                    findViewById<NestedScrollView>(R.id.listScrollView)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.instructionsLayout)?.visibility = View.GONE
                    searchCompanies(s.toString())
                } else {
                    findViewById<NestedScrollView>(R.id.listScrollView)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.instructionsLayout)?.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun addCompanyView(company: CompanyModel) {
        val chip = Chip(ContextThemeWrapper(this, R.style.Chip_Choice), null).apply {
            text = company.name
            tag = company.id
            isCheckable = true
            isCheckedIconVisible = false
            setTextColor(ContextCompat.getColorStateList(applicationContext, R.color.color_chip_choice_text))
            setChipBackgroundColorResource(R.color.color_chip_choice_background)
        }

        findViewById<ChipGroup?>(R.id.companiesChipGroup)?.addView(chip)
    }

    private fun searchCompanies(query: String) {
        // Cancelling the previous search stops an older query from overwriting newer results. For
        // example, if "ab" is typed before the "a" search returns, the "a" search is disposed and
        // only the "ab" results reach the list.
        searchDisposable?.dispose()
        val disposable = authProvider.searchUserCompanies(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ companies ->
                val companiesChipGroup = findViewById<ChipGroup?>(R.id.companiesChipGroup)
                // Results replace the whole list instead of being appended, so an empty result
                // leaves no chips.
                companiesChipGroup?.removeAllViews()
                companies.forEach(this::addCompanyView)
            }, { error ->
                Log.log(error)
                Toast.makeText(
                    this.applicationContext,
                    R.string.failed_load_companies,
                    Toast.LENGTH_LONG
                ).show()
            })
        // Registering ties the search to the activity lifecycle. searchDisposable keeps the latest
        // search so the next query can cancel it.
        registerDisposable(disposable)
        searchDisposable = disposable
    }

    private fun changeCompanyContext(companyId: Int, companyName: String) {
        // Unlike searches, a pending switch is not cancelled by a new chip check. It ends only
        // through the activity's registered disposables.
        val disposable = authProvider.setCompanyContext(companyId, companyName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success ->
                if (success) {
                    // The result is set before finish so the launching activity receives
                    // RESULT_OK. A false reply keeps the screen open with a toast instead.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    Toast.makeText(
                        applicationContext,
                        R.string.failed_change_company,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }, { error ->
                Log.log(error)
                Toast.makeText(
                    applicationContext,
                    R.string.failed_change_company,
                    Toast.LENGTH_LONG
                ).show()
            })
        registerDisposable(disposable)
    }
}
