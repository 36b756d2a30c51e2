/*
 * Runs a five-step hazard report form and sends the result either to a submit service or to an
 * offline draft with a background upload. `initialize` sets things up in a fixed order: observers
 * are attached, then the intent is read, then saved state is restored, then the stepper is built.
 * The saved bundle therefore overrides any hazard that came with the intent, and `setupViews`
 * activates the restored step. Each step change swaps in a step fragment that receives the shared
 * `mHazard`. Submitting, saving a draft and the offline path then read the hazard back from
 * `currentStepFragment`, and view-model results end the screen or show dialogs.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.views.stepper.Step
import au.com.welmetix.stemscommon.ui.views.stepper.StepperView
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.hazards.SubmitHazardService
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardPhotoDomain
import au.com.welmetix.stemsone.services.HazardUploadWorker
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers
import au.com.welmetix.stemsone.ui.fragments.hazards.ActionsStepFragment
import au.com.welmetix.stemsone.ui.fragments.hazards.DetailsStepFragment
import au.com.welmetix.stemsone.ui.fragments.hazards.FinishStepFragment
import au.com.welmetix.stemsone.ui.fragments.hazards.HazardStepFragment
import au.com.welmetix.stemsone.ui.fragments.hazards.LocationStepFragment
import au.com.welmetix.stemsone.ui.fragments.hazards.PhotosStepFragment
import au.com.welmetix.stemsone.ui.viewModels.HazardFormViewModel
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemsone.utils.Constants

import kotlinx.android.synthetic.main.activity_hazard_form.*

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Listens to its own stepper for step changes and to `ConfirmDialogFragment` for the yes/no answer
 * to the save-draft question.
 */
class HazardFormActivity : StemsOneActivity(), StepperView.OnStepChangedListener, ConfirmDialogListener {

    private val viewModel: HazardFormViewModel by viewModel()

    /**
     * The hazard being edited, assigned to every step fragment as it is loaded; it is non-null
     * after `restoreInstanceState`, which the `!!` reads in `submitHazard` rely on.
     */
    private var mHazard: HazardDomain? = null
    /**
     * Step to activate when views are set up; it comes from the saved bundle (default 0) and is
     * refreshed from the stepper in `onSaveInstanceState`.
     */
    private var currentStepIndex = 0
    /**
     * `NEW_MODE` or `EDIT_MODE` taken from the intent; in this class it only chooses the title
     * text.
     */
    private var formMode = 0
    /**
     * Bundle keys built from the class's simple name plus a suffix, for example
     * "HazardFormActivity.hazard".
     */
    private val HAZARD_EXTRA_KEY = HazardFormActivity::class.java.simpleName.plus(".hazard")
    private val CURRENT_STEP_INDEX_EXTRA_KEY = HazardFormActivity::class.java.simpleName.plus(".currentStepIndex")

    /**
     * Fragment of the step last loaded; submit, draft save and the offline observer dereference it
     * with `!!`, so they assume a step has been activated first.
     */
    var currentStepFragment: HazardStepFragment? = null

    companion object {
        const val NEW_MODE = 0
        /**
         * Evaluates to 1, one more than `NEW_MODE`.
         */
        const val EDIT_MODE = NEW_MODE.plus(1)

        @JvmOverloads
        fun startActivity(activity: AppCompatActivity, hazard: HazardDomain? = null, mode: Int = NEW_MODE) {
            val intent = Intent(activity, HazardFormActivity::class.java)
            hazard?.let { intent.putExtra(BundleKeys.HAZARD_KEY, hazard) }
            intent.putExtra(BundleKeys.FORM_MODE_KEY, mode)
            activity.startActivity(intent)
        }
    }

    override fun getLayout(): Int = R.layout.activity_hazard_form

    /**
     * False when no step fragment is loaded yet, so Next then does nothing.
     */
    private val isStepValid: Boolean
        get() = currentStepFragment?.validate() ?: false

    override fun initialize(savedInstanceState: Bundle?) {
        observeViewModel()
        readIntent()
        restoreInstanceState(savedInstanceState)
        setupViews()
    }

    /**
     * Back on the first step asks whether to save a draft instead of leaving directly; on any
     * later step it moves one step back.
     */
    override fun onBackPressed() {
        if(stepperView.isFirstStep) {
            saveDraft()
        }
        else {
            stepperView.moveToPrevious()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * `fillHazard` guarantees a non-null hazard before it is parceled, and storing the active
     * index lets a recreated activity reopen the same step.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        fillHazard()
        currentStepIndex = stepperView.activeIndex
        outState.putInt(CURRENT_STEP_INDEX_EXTRA_KEY, currentStepIndex)
        outState.putParcelable(HAZARD_EXTRA_KEY, mHazard)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs on every start, not only the first, so org structures are requested again whenever
     * their status is still loading.
     */
    override fun onStart() {
        super.onStart()
        loadViewModelData()

    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Values from the bundle replace what `readIntent` set; if the bundle has no hazard, or there
     * is no bundle and no intent hazard, an empty `HazardDomain` is used.
     */
    private fun restoreInstanceState(bundle: Bundle?) {
        if (bundle != null) {
            mHazard = bundle.getParcelable(HAZARD_EXTRA_KEY)
            currentStepIndex = bundle.getInt(CURRENT_STEP_INDEX_EXTRA_KEY, 0)
        }
        if(mHazard == null) {
            mHazard = HazardDomain()
        }
    }

    /**
     * Button state comes from first/last checks plus the index check. Index 0 shows Next, hides
     * Prev and drops Submit. Index 4 shows Prev and Submit and hides Next. A middle index such as
     * 2 keeps Next, drops Submit and gets Prev back only through `index > 0`.
     */
    override fun onStepChanged(step: Step) {
        step?.also {
            val index = step.index
            Log.d("${HazardFormActivity::class.java.simpleName}.onStepChanged: index = $index")
            if(stepperView.isFirstStep) {
                nextButton.visibility = VISIBLE
                prevButton.visibility = INVISIBLE
            }
            if(stepperView.isLastStep) {
                prevButton.visibility = VISIBLE
                nextButton.visibility = INVISIBLE
                submitButton.visibility = VISIBLE
            }
            else {
                nextButton.visibility = VISIBLE
                submitButton.visibility = GONE
            }
            if (step.index > 0) {
                prevButton.visibility = VISIBLE
            }
            // Indices 0 to 4 map to the five step fragments; any other index loads nothing and
            // leaves the previous fragment in place.
            when (index) {
                1 -> {
                    loadStepFragment(FragmentIdentifiers.HAZARD_ACTIONS_STEP)
                }
                2 -> {
                    loadStepFragment(FragmentIdentifiers.HAZARD_LOCATION_STEP)
                }
                3 -> {
                    loadStepFragment(FragmentIdentifiers.HAZARD_PHOTOS_STEP)
                }
                4 -> {
                    loadStepFragment(FragmentIdentifiers.HAZARD_FINISH_STEP)
                }
                0 -> {
                    loadStepFragment(FragmentIdentifiers.HAZARD_DETAILS_STEP)
                }
            }
        }
    }

    /**
     * Replaces the hazard with a fresh one before moving to step 0, so the details fragment loaded
     * by that step change receives the empty hazard.
     */
    override fun startOver() {
        Log.d("${HazardFormActivity::class.java.simpleName}.startOver called")
        mHazard = HazardDomain()
        stepperView.setActiveStep(0)
    }

    private fun observeViewModel() {
        viewModel.orgStructures.observe(this, Observer { orgStructures ->
            Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: observer returned")
            if(orgStructures.status == Status.ERROR) {
                Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: observer error")
            }
        })
        // Both success and error close the form; other statuses are ignored.
        viewModel.saveDraftResult.observe(this, Observer { saveResult ->
            if(saveResult.status == Status.SUCCESS) {
                finish()
                Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: observer saveDraft returned")
            }
            else if(saveResult.status == Status.ERROR) {
                finish()
                Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: observer saveDraft error")
            }
        })
        // On success the result data is the stored draft's id. It is written into the hazard
        // before the upload worker is queued, because the worker's only input is that id. The OK
        // button of the non-cancelable dialog finishes the activity.
        viewModel.noNetworkDraftResult.observe(this, Observer { saveResult ->
            if(saveResult.status == Status.SUCCESS) {
                currentStepFragment!!.hazard.id = saveResult.data!!
                Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: noNetDraft hazard id = ${saveResult.data}")
                if(currentStepFragment!!.hazard.photos.isNotEmpty()) {
                    Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: observer " +
                            "noNetDraft hazard photo path = ${currentStepFragment!!.hazard.photos[0]}")
                }
                setupUploadWorkerQueue(currentStepFragment!!.hazard)
                val dialogBuilder = AlertDialog.Builder(this@HazardFormActivity)
                dialogBuilder.setTitle("Submit Hazard")
                dialogBuilder.setMessage("You appear to be offline, Your form data is saved and it will automatically submit when your device will get the internet connection.")
                dialogBuilder.setPositiveButton(R.string.button_text_ok) { _, _ ->
                    finish()
                }
                dialogBuilder.setCancelable(false)
                dialogBuilder.create().apply {
                    setCanceledOnTouchOutside(false)
                }
                dialogBuilder.show()
                Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: observer noNetworkDraftResult returned")
            }
            else if(saveResult.status == Status.ERROR) {
                submitButton.visibility = VISIBLE
                prevButton.visibility = VISIBLE
                val dialogBuilder = AlertDialog.Builder(this@HazardFormActivity)
                dialogBuilder.setTitle("Submit Hazard")
                dialogBuilder.setMessage("Something went wrong submitting your form, please check the form data and try again.")
                dialogBuilder.setPositiveButton(R.string.button_text_ok) { dialogInterface: DialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                dialogBuilder.create()
                dialogBuilder.show()
                Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: observer noNetworkDraftResult error")
            }
        })
    }

    /**
     * Requests org structures only when the current value reports `LOADING`; with no value yet, or
     * any other status, nothing is requested.
     */
    private fun loadViewModelData() {
        Log.d("${HazardFormActivity::class.java.simpleName}.loadViewModelData: status = ${viewModel.orgStructures.value?.status}")
        if (viewModel.orgStructures.value?.status == Status.LOADING) {
            Log.d("${HazardFormActivity::class.java.simpleName}.loadViewModelData: loading org structures")
            viewModel.loadOrgStructures()
        }
    }

    private fun setupViews() {
        Log.d("${HazardFormActivity::class.java.simpleName}.setupViews: mode = $formMode")
        if(formMode == EDIT_MODE) {
            titleTextView.setText(R.string.title_edit_hazard)
        }
        else {
            titleTextView.setText(R.string.title_new_hazard)
        }
        // The listener is set before the active step, so the restored step gets its fragment and
        // button state.
        // The five steps, in the index order onStepChanged maps to the step fragments; without
        // them the stepper has nothing to draw or activate.
        stepperView.setSteps(listOf(
                Step(0, getString(R.string.hazard_step_details)),
                Step(1, getString(R.string.hazard_step_actions)),
                Step(2, getString(R.string.hazard_step_location)),
                Step(3, getString(R.string.hazard_step_photos)),
                Step(4, getString(R.string.hazard_step_finish))))
        stepperView.setOnStepChangedListener(this)
        stepperView.setActiveStep(currentStepIndex)
        prevButton.setOnClickListener { stepperView.moveToPrevious() }
        // Next advances only when the current step validates; Prev and the stepper's own moves are
        // not validated.
        nextButton.setOnClickListener {
            if(isStepValid) {
                stepperView.moveToNext()
            }
        }
        submitButton.setOnClickListener {
            submitHazard()
        }
        // Close and Save Draft behave the same way: both ask for confirmation before anything is
        // saved.
        closeButton.setOnClickListener{
            saveDraft()
        }
        saveDraftButton.setOnClickListener {
            saveDraft()
        }
    }

    /**
     * Mode defaults to `NEW_MODE` when the extra is absent, and a missing hazard extra leaves
     * `mHazard` unchanged.
     */
    private fun readIntent() {
        intent?.also {
            val hazard = it.getParcelableExtra<HazardDomain>(BundleKeys.HAZARD_KEY)
            val mode = it.getIntExtra(BundleKeys.FORM_MODE_KEY, NEW_MODE)
            Log.d("${HazardFormActivity::class.java.simpleName}.readIntent: mode = $mode")
            formMode = mode
            hazard?.also { mHazard = hazard }
        }
    }

    /**
     * Only fills a null hazard; an existing one is left as is.
     */
    private fun fillHazard() {
        if (mHazard == null) {
            mHazard = HazardDomain()
        }
    }

    /**
     * Reuses a fragment still held by the fragment manager under the identifier, for example after
     * recreation, and otherwise creates one. Any unknown identifier falls through to the details
     * step. The hazard and scroll view are set before the transaction replaces whatever occupied
     * the frame layout.
     */
    private fun loadStepFragment(fragmentIdentifier: String) {
        val stepFragment = when (fragmentIdentifier) {
            FragmentIdentifiers.HAZARD_ACTIONS_STEP -> {
                (supportFragmentManager.findFragmentByTag(fragmentIdentifier)
                        ?: ActionsStepFragment.newInstance()) as HazardStepFragment
            }
            FragmentIdentifiers.HAZARD_LOCATION_STEP -> {
                (supportFragmentManager.findFragmentByTag(fragmentIdentifier)
                        ?: LocationStepFragment.newInstance()) as HazardStepFragment
            }
            FragmentIdentifiers.HAZARD_PHOTOS_STEP -> {
                (supportFragmentManager.findFragmentByTag(fragmentIdentifier)
                        ?: PhotosStepFragment.newInstance()) as HazardStepFragment
            }
            FragmentIdentifiers.HAZARD_FINISH_STEP -> {
                (supportFragmentManager.findFragmentByTag(fragmentIdentifier)
                        ?: FinishStepFragment.newInstance()) as HazardStepFragment
            }
            else -> {
                (supportFragmentManager.findFragmentByTag(FragmentIdentifiers.HAZARD_DETAILS_STEP)
                        ?: DetailsStepFragment.newInstance()) as HazardStepFragment
            }
        }
        stepFragment.hazard = mHazard
        stepFragment.setScrollView(scrollView)
        currentStepFragment = stepFragment
        supportFragmentManager.beginTransaction()
                .replace(R.id.frameLayout, stepFragment as Fragment, stepFragment.identifier)
                .commit()
    }

    /**
     * Hides all navigation buttons while submitting. Online, the hazard is parceled to
     * `SubmitHazardService` and the form closes without waiting for a result. Offline, it is
     * marked with the pending status string and saved through the view model, and
     * `noNetworkDraftResult` takes over from there.
     */
    private fun submitHazard() {
        submitButton.visibility = INVISIBLE
        prevButton.visibility = INVISIBLE
        nextButton.visibility = INVISIBLE
        Log.d("${HazardFormActivity::class.java.simpleName}.submit: title = ${mHazard!!.title}")
        Log.d("${HazardFormActivity::class.java.simpleName}.submit: description = ${mHazard!!.description}")
        if(ConnectivityHelper.isNetworkAvailable(applicationContext)) {
            val intent = Intent(applicationContext, SubmitHazardService::class.java)
            intent.putExtra(BundleKeys.HAZARD_KEY, currentStepFragment!!.hazard as Parcelable)
            startService(intent)
            finish()
        }
        else {
            Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: initializing draft")
            Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: noNetDraft hazard photos = ${currentStepFragment!!.hazard.photos.size}")
            if(currentStepFragment!!.hazard.photos.isNotEmpty()) {
                Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: noNetDraft hazard photo path = ${currentStepFragment!!.hazard.photos[0]}")
            }
            currentStepFragment!!.hazard.approvalStatus = resources.getString(R.string.pending_status_text_internal)
            viewModel.saveNoNetworkDraft(currentStepFragment!!.hazard)
        }
    }

    /**
     * The action string passed is empty; the answer comes back through `onPositiveButtonClicked`
     * or `onNegativeButtonClicked`.
     */
    private fun saveDraft() {
        ConfirmDialogFragment.show(this@HazardFormActivity,
                getString(R.string.hazard_confirm_save_draft_title),
                getString(R.string.hazard_confirm_save_draft_dialog_message),
                getString(R.string.button_yes),
                getString(R.string.button_no),
                this@HazardFormActivity, "")
    }

    /**
     * Yes saves the current fragment's hazard, and the `saveDraftResult` observer then closes the
     * form whether the save succeeds or fails.
     */
    override fun onPositiveButtonClicked(action: String) {
        Log.d("${HazardFormActivity::class.java.simpleName}.observeViewModel: initializing draft")
        viewModel.saveHazardDraft(currentStepFragment!!.hazard)
    }
    /**
     * No discards unsaved edits and closes the form.
     */
    override fun onNegativeButtonClicked(action: String) {
        finish()
    }
    /**
     * Queues one upload run that `WorkManager` holds until a connected network is available, so it
     * can run after this activity has finished.
     */
    internal fun setupUploadWorkerQueue(hazard:HazardDomain) {
        val creator = OneTimeWorkRequest.Builder(HazardUploadWorker::class.java)
                .setInputData(buildInputDataForFilter(hazard))
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
        WorkManager.getInstance(applicationContext).enqueue(creator)
    }

    /**
     * Carries only the hazard id as a Long under `Constants.KEY_HAZARD_INPUT`.
     */
    private fun buildInputDataForFilter(hazard: HazardDomain): Data {
        val builder = Data.Builder()
        builder.putLong(Constants.KEY_HAZARD_INPUT, hazard.id)
        return builder.build()
    }
    /**
     * Forwards photo deletion by id to the view model.
     */
    fun deletePhoto(photoId:Long) {
        viewModel.deletePhoto(photoId)
    }
    /**
     * Forwards action deletion by id to the view model.
     */
    fun deleteAction(actionId:Long) {
        viewModel.deleteAction(actionId)
    }
}
