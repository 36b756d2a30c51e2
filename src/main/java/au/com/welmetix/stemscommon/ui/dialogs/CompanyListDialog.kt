/*
 * Shows a bottom sheet of choice chips, one for each of the given user's roles, and switches the
 * session's company context when a chip is checked. show passes the user through the fragment
 * arguments. onCreateView unpacks the user and gets the AuthenticationProvider from Koin, and
 * onViewCreated builds the chips. Checking a chip calls setCompanyContext on an IO thread. Back on
 * the main thread, the result either notifies the listener and dismisses the sheet or shows a
 * failure toast. The single subscription is kept in disposable so it can be replaced or disposed
 * in onDestroy.
 */
package au.com.welmetix.stemscommon.ui.dialogs

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.CompanyModel
import au.com.welmetix.stemscommon.models.UserModel
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.ui.CommonBundleKeys
import au.com.welmetix.stemscommon.ui.views.ViewShaper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.SoftReference
import org.koin.android.ext.android.getKoin

class CompanyListDialog : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView, which must run before any chip is checked.
     */
    private lateinit var authProvider: AuthenticationProvider
    private var disposable: Disposable? = null

    private var user: UserModel? = null

    /**
     * A soft reference, so the listener may be cleared under memory pressure. In that case a
     * successful change only dismisses the sheet.
     */
    private var listenerRef: SoftReference<CompanyListDialogListener>? = null

    companion object {
        fun show(activity: AppCompatActivity, user: UserModel) : CompanyListDialog {
            val dialog = CompanyListDialog()
            // Supply the user as an argument.
            val args = Bundle()
            // Because the user is stored in the arguments, it can be read again when the fragment
            // is recreated.
            args.putParcelable(CommonBundleKeys.USER_KEY, user)
            dialog.arguments = args

            dialog.show(activity.supportFragmentManager, "au.com.welmetix.stemscommon.CompanyListDialog")
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_company_list, container)

        // Unpack args
        user = arguments?.getParcelable(CommonBundleKeys.USER_KEY)

        // Injection
        val koin = getKoin()
        authProvider = koin.rootScope.get<AuthenticationProvider>()

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Unpack views
        val companiesChipGroup = view.findViewById<ChipGroup>(R.id.companiesChipGroup)
        val headerCard = view.findViewById<CardView>(R.id.headerCard)

        // format views
        headerCard?.let {
            ViewShaper.round(it, 3, R.dimen.mid_rounded_corners, R.color.colorBackground)
        }

        // One chip is added per role. A user with no roles, or a null user, leaves the group
        // empty.
        user?.roles?.forEach {
            addCompanyView(CompanyModel(it.customerId, it.customerName), companiesChipGroup)
        }

        companiesChipGroup?.setOnCheckedChangeListener { group, checkedId ->
            val chip = group.findViewById<Chip>(checkedId)
            // When a chip is unchecked, checkedId is View.NO_ID, so no chip is found and nothing
            // happens.
            chip?.let {
                // The tag holds the customer id set in addCompanyView, so the cast to Int holds.
                val companyId = chip.tag as Int
                val companyName = chip.text.toString()

                changeCompanyContext(companyId, companyName)
            }
        }
    }

    /**
     * Public Methods
     */
    fun setListener(listener: CompanyListDialogListener) {
        listenerRef = SoftReference(listener)
    }

    /**
     * Lifecycle
     */
    override fun onDestroy() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        super.onDestroy()
    }

    /**
     * Private Methods
     */
    private fun addCompanyView(company: CompanyModel, parent: ChipGroup?) {
        // The themed wrapper applies the Chip_Choice style to the new chip.
        val chipCompany = Chip(ContextThemeWrapper(activity, R.style.Chip_Choice))
        chipCompany.text = company.name
        chipCompany.tag = company.id
        chipCompany.isCheckable = true
        chipCompany.isCheckedIconVisible = false
        chipCompany.setTextColor(ContextCompat.getColorStateList(context!!,
            R.color.color_chip_choice_text))
        chipCompany.setChipBackgroundColorResource(R.color.color_chip_choice_background)
        parent?.addView(chipCompany)
    }

    /**
     * REST Handlers
     */
    private fun changeCompanyContext(companyId: Int, companyName: String) {
        // The previous request is disposed first, so only the latest chip choice can report back.
        disposable?.dispose()
        disposable = authProvider.setCompanyContext(companyId, companyName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A false result from the provider is handled like an error: a toast is shown
                    // and the sheet stays open.
                    if (it) {
                        listenerRef?.get()?.onCompanyChanged()
                        dismiss()
                    } else {
                        Toast.makeText(context, R.string.failed_change_company,
                            Toast.LENGTH_LONG).show()
                    }
                },
                {
                    Log.log(it)
                    Toast.makeText(context, R.string.failed_change_company,
                        Toast.LENGTH_LONG).show()
                }
            )
    }

}
