/*
 * Shows the details of one hazard under a collapsing toolbar, with four tabs that each swap a
 * fragment into the same container. Another screen launches it through start, which passes the
 * hazard ids and display texts as extras and animates shared views across. initialize restores the
 * selected tab, caches views, wires the toolbar and tabs and reads the extras. Each onResume asks
 * both view models to load, and the observers registered in onStart fill the screen when results
 * arrive. The users list and the hazard can arrive in either order, so both observers try to
 * resolve the name of whoever processed the hazard.
 */
package au.com.welmetix.stemsone.ui.activities

import android.app.ActivityOptions
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.Observer
import au.com.welmetix.stemscommon.extensions.toLongDateString
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.ApprovalStatuses
import au.com.welmetix.stemsone.business.hazards.HazardStatuses
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers
import au.com.welmetix.stemsone.ui.fragments.hazards.ActionsTabFragment
import au.com.welmetix.stemsone.ui.fragments.hazards.GeneralTabFragment
import au.com.welmetix.stemsone.ui.fragments.hazards.LocationTabFragment
import au.com.welmetix.stemsone.ui.fragments.hazards.PhotosTabFragment
import au.com.welmetix.stemsone.ui.viewModels.HazardDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.Utils
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The hazard fields start empty and are filled only by the hazard observer, so code that reads
 * them before the first successful load sees null.
 */
class HazardDetailsActivity : StemsOneActivity() {

    companion object {
        private const val STATUS_EXTRA_KEY = "au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity.status"
        private const val DESCRIPTION_EXTRA_KEY = "au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity.description"
        const val TITLE_EXTRA_KEY = "au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity.title"
        const val HAZARD_ID_EXTRA_KEY = "au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity.HAZARD_ID_EXTRA_KEY"
        const val HAZARD_SERVER_ID_EXTRA_KEY = "au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity.HAZARD_SERVER_ID_EXTRA_KEY"
        private const val SELECTED_TAB_EXTRA_KEY = "au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity.SELECTED_TAB_EXTRA_KEY"

        /**
         * Copies the visible title, description and status texts into extras so the new screen can
         * show them before the hazard loads. The approval chip is used only for the animation and
         * is not passed as an extra.
         */
        fun start(activity : AppCompatActivity,
                  titleTextView : TextView,
                  descTextView : TextView,
                  statusChip : Chip,
                  approvalStatusChip : Chip,
                  hazard : HazardDomain){
            val intent = Intent(activity, HazardDetailsActivity::class.java)
            intent.putExtra(TITLE_EXTRA_KEY, titleTextView.text.toString())
            intent.putExtra(DESCRIPTION_EXTRA_KEY, descTextView.text.toString())
            intent.putExtra(STATUS_EXTRA_KEY, statusChip.text.toString())
            intent.putExtra(HAZARD_ID_EXTRA_KEY, hazard.id)
            intent.putExtra(HAZARD_SERVER_ID_EXTRA_KEY, hazard.serverId)

            /**
             * Now create an [android.app.ActivityOptions] instance using the
             * [ActivityOptions.makeSceneTransitionAnimation] factory method.
             */
            val activityOptions =
                ActivityOptions.makeSceneTransitionAnimation(activity,
                    Pair.create<View, String>(titleTextView, activity.getString(R.string.transition_name_hazard_title)),
                    Pair.create<View, String>(descTextView, activity.getString(R.string.transition_name_hazard_description)),
                    Pair.create<View, String>(approvalStatusChip, activity.getString(R.string.transition_name_hazard_approval_status)),
                    Pair.create<View, String>(statusChip, activity.getString(R.string.transition_name_hazard_status))
                )
            activity.startActivity(intent, activityOptions.toBundle())
        }
    }

    private val viewModel : HazardDetailsViewModel by viewModel()
    internal val authProvider: AuthenticationProvider by inject()
    private val usersViewModel : UsersViewModel by viewModel()

    /**
     * Selected tab, kept across recreation by onSaveInstanceState and restoreInstanceState;
     * loadTab reads it to pick the fragment.
     */
    private var currentTab = FragmentIdentifiers.HAZARD_DETAILS_TAB
    /**
     * -1 marks an id that was not supplied; onResume skips loading while hazardId is still -1.
     */
    private var hazardId : Long = -1
    private var hazardServerId : Int = -1
    private var toolbarLayout : CollapsingToolbarLayout? = null
    private var statusChip : Chip? = null
    private var approvalStatusIcon : ImageView? = null
    private var approvalTextView : TextView? = null
    private var editHazardFab : FloatingActionButton? = null
    /**
     * Stays empty until a loaded user's user_id matches the hazard's processedBy.
     */
    private var rejectedByName = ""
    private var users = arrayListOf<UserDomain>()

    internal var hazard : HazardDomain? = null
    internal var titleTextView : TextView? = null

    /**
     * getViews must run before setupViews, because setupViews dereferences toolbarLayout and
     * editHazardFab with !!.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        restoreInstanceState(savedInstanceState)
        getViews()
        setupViews()
    }

    override fun getLayout(): Int {
        return R.layout.activity_hazard_details
    }

    override fun onBackPressed() {
        // The edit button is hidden first so it is gone while the reverse shared-element
        // transition runs; the toolbar's navigation click also comes through here.
        editHazardFab!!.visibility = View.GONE
        finishAfterTransition()
    }

    protected override fun onStart() {
        super.onStart()
        // onStart runs every time the screen becomes visible again, so old observers are removed
        // first to avoid registering the same observer twice.
        viewModel.hazard.removeObservers(this)
        usersViewModel.users.removeObservers(this)
        viewModel.hazard.observe(this, object : Observer<ViewModelStatus<HazardDomain>>{
            override fun onChanged(status: ViewModelStatus<HazardDomain>) {
                if (status.status == Status.SUCCESS) {
                    hazard = status.data
                    // processedBy is compared as a string with user_id; if users have not loaded
                    // yet this finds nothing, and the users observer repeats the lookup later.
                    val admin = users.filter { it.user_id == hazard?.processedBy.toString() }
                    if (admin.isNotEmpty()) {
                        rejectedByName = admin[0].givenName + " " + admin[0].surname
                    }
                    if (hazard?.approvalStatus == resources.getString(R.string.pending_status_text_internal)) {
                        editHazardFab?.hide()
                    }

                    titleTextView?.text = hazard?.title;

                    findViewById<TextView>(R.id.dateTextView)?.text = hazard?.date?.toLongDateString()

                    // The rejection dialog is posted 300 ms later and reads rejectedByName when it
                    // runs, so a users result that arrives within that delay still supplies the
                    // sender's name.
                    if (hazard!!.approvalStatus == resources.getString(R.string.rejected_status_text_internal)) {
                        Handler().postDelayed({
                            var message = "Message from: ${rejectedByName}\n\n"
                            Utils.showDialog(this@HazardDetailsActivity, getString(R.string.hazard_reject_reason_title), message + "${hazard!!.rejectedReason}")
                        }, 300)
                    }
                    // Only the reporter of a rejected hazard gets the edit button; any other
                    // non-draft status hides it, and drafts show it. For example, a rejected
                    // hazard reported by another user fails the first test, is not a draft and is
                    // hidden. A null approvalStatus makes equals return false, which also hides
                    // the button.
                    if (hazard?.reportedBy == authProvider.getCurrentSession()?.sub.toString() && hazard?.approvalStatus.equals(resources.getString(R.string.rejected_status_text_internal))) {
                        editHazardFab!!.show()
                    } else if (hazard?.approvalStatus.equals(resources.getString(R.string.draft_status_text_internal)) == false) {
                        editHazardFab!!.hide()
                    }else {
                        editHazardFab!!.show()
                    }
                    // Runs after every successful hazard emission, so the chips are recoloured and
                    // the current tab fragment is replaced each time the hazard reloads.
                    setStatus()

                    loadTab()
                } else {
                    // Any status other than SUCCESS ends up here and shows the generic error
                    // message.
                    Toast.makeText(
                        applicationContext,
                        R.string.generic_error_description, Toast.LENGTH_LONG).show()
                }
            }
        });

        usersViewModel.users.observe(this, object : Observer<ViewModelStatus<List<UserDomain>>>{
            override fun onChanged(status: ViewModelStatus<List<UserDomain>>) {
                if (status.status == Status.SUCCESS) {
                    Log.d("EventRecordForm.observeUserViewModel: observer users success = ${status.data?.size}")
                    users.clear()
                    // A null list is treated as empty, which clears any users from an earlier
                    // load.
                    users.addAll(status.data ?: ArrayList())

                    if (users.isNotEmpty()) {
                        // Repeats the hazard observer's lookup for the case where users arrive
                        // after the hazard; while hazard is null the match is tried against the
                        // string "null".
                        val admin = users.filter { it.user_id == hazard?.processedBy.toString() }
                        if (admin.isNotEmpty()) {
                            rejectedByName = admin[0].givenName + " " + admin[0].surname
                        }
                    }
                }
            }

        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(SELECTED_TAB_EXTRA_KEY, currentTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * Caches the views used by several methods; they stay null if the layout lacks them, which the
     * later !! uses do not tolerate.
     */
    private fun getViews(){
        toolbarLayout = findViewById(R.id.toolbarLayout);
        statusChip = findViewById(R.id.statusChip)
        approvalStatusIcon = findViewById(R.id.approvalStatusIcon)
        approvalTextView = findViewById(R.id.approvalTextView)
        editHazardFab = findViewById(R.id.editHazardFab)
    }

    private fun setupViews(){
        // The collapsing layout starts with the expanded title; offsetChangedListener changes it
        // as the bar scrolls.
        toolbarLayout!!.title = getString(R.string.title_hazard_details);
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);

        val toolbar = findViewById<Toolbar>(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener { this.onBackPressed() }

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
            it.title = getString(R.string.title_hazard_details)
        }

        setupTabs()

        titleTextView = findViewById(R.id.titleTextView);

        // Without extras, hazardId stays -1, so nothing loads, no view is marked and the edit
        // button gets no click handler.
        val extras = intent.extras
        if (extras != null) {
            val title = extras.getString(TITLE_EXTRA_KEY, null)
            hazardId = extras.getLong(HAZARD_ID_EXTRA_KEY, -1);
            hazardServerId = extras.getInt(HAZARD_SERVER_ID_EXTRA_KEY, -1)
            // Marks the hazard as viewed using its server id, not its local id.
            viewModel.setHazardViewed(hazardServerId, 1)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Removes any notification posted with the hazard's server id as its notification id.
            notificationManager.cancel(hazardServerId)
            titleTextView?.text = title

            editHazardFab!!.setOnClickListener{
                // this.hazard is read at click time, so it is null if the button is pressed before
                // the first successful load.
                HazardFormActivity.startActivity(this, this.hazard, 3);
            }
        }
    }

    private fun restoreInstanceState(bundle : Bundle?){
        if(bundle != null) {
            // Falls back to the details tab when the saved bundle has no tab entry.
            currentTab = bundle.getString(
                SELECTED_TAB_EXTRA_KEY,
                FragmentIdentifiers.HAZARD_DETAILS_TAB
            )
        }
    }

    /**
     * Resets every tab icon to the light tint, then highlights the selected one and replaces the
     * container's fragment, tagged with the tab identifier. Every child of the tab container must
     * be an ImageButton or the cast throws. A currentTab matching no branch leaves the fragment
     * unchanged and all icons light.
     */
    internal fun loadTab(){
        val flexBoxLayout = findViewById<FlexboxLayout>(R.id.tabsButtonContainer)
        if(flexBoxLayout != null){
            for(button in flexBoxLayout.children){
                val imgButton = button as ImageButton
                imgButton.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(
                    applicationContext, R.color.textColorPrimaryLight))
            }
        }

        when(currentTab){
            FragmentIdentifiers.HAZARD_DETAILS_TAB -> {
                // Each tab fragment gets the local hazardId, not the server id.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, GeneralTabFragment.newInstance(hazardId), currentTab).commit()

                val tabButton = findViewById<ImageButton>(R.id.detailsTabButton)
                if(tabButton != null){
                    tabButton.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(
                        applicationContext, R.color.colorPrimary))
                }
            }
            FragmentIdentifiers.HAZARD_ACTIONS_TAB -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, ActionsTabFragment.newInstance(hazardId), currentTab).commit()

                val tabButton = findViewById<ImageButton>(R.id.actionsTabButton)
                if(tabButton != null){
                    tabButton.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(
                        applicationContext, R.color.colorPrimary))
                }
            }
            FragmentIdentifiers.HAZARD_LOCATION_TAB -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, LocationTabFragment.newInstance(hazardId), currentTab).commit()
                val tabButton = findViewById<ImageButton>(R.id.locationTabButton)
                if(tabButton != null){
                    tabButton.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(
                        applicationContext, R.color.colorPrimary))
                }
            }
            FragmentIdentifiers.HAZARD_PHOTOS_TAB -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, PhotosTabFragment.newInstance(hazardId), currentTab).commit()
                val tabButton = findViewById<ImageButton>(R.id.photosTabButton)
                if(tabButton != null){
                    tabButton.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(
                        applicationContext, R.color.colorPrimary))
                }
            }
        }
    }

    /**
     * Called from the tab buttons and also updates the value saved in onSaveInstanceState.
     */
    private fun handleTabClicked(tab : String){
        currentTab = tab

        loadTab();
    }

    /**
     * Each button is looked up separately and wired only if found, so a layout without some tab
     * buttons still works.
     */
    private fun setupTabs(){
        val detailsTabButton = findViewById<ImageButton>(R.id.detailsTabButton)
        if(detailsTabButton != null) {
            detailsTabButton.setOnClickListener {
                handleTabClicked(FragmentIdentifiers.HAZARD_DETAILS_TAB)
            }
        }
        val actionsTabButton = findViewById<ImageButton>(R.id.actionsTabButton)
        if(actionsTabButton != null) {
            actionsTabButton.setOnClickListener {
                handleTabClicked(FragmentIdentifiers.HAZARD_ACTIONS_TAB)
            }
        }
        val locationTabButton = findViewById<ImageButton>(R.id.locationTabButton)
        if(locationTabButton != null) {
            locationTabButton.setOnClickListener {
                handleTabClicked(FragmentIdentifiers.HAZARD_LOCATION_TAB)
            }
        }
        val photosTabButton = findViewById<ImageButton>(R.id.photosTabButton)
        if(photosTabButton != null) {
            photosTabButton.setOnClickListener {
                handleTabClicked(FragmentIdentifiers.HAZARD_PHOTOS_TAB)
            }
        }
    }

    /**
     * Shows the title only when the bar is mostly collapsed. verticalOffset is 0 when fully
     * expanded and minus the total scroll range when fully collapsed.
     */
    private val offsetChangedListener = object : AppBarLayout.OnOffsetChangedListener {
        private var showRatio = 0.20f
        private var isShowing = true
        private var range = -1

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            // The scroll range is read once, on the first offset callback, and reused after that.
            if (range == -1) {
                range = appBarLayout.totalScrollRange
            }

            // With range 500 the limit is 500 × 0.2 = 100, so the title shows once 500 + offset ≤
            // 100, that is, offset ≤ -400, meaning 80% collapsed.
            if (range + verticalOffset <= range * showRatio) {
                toolbarLayout!!.title = getString(R.string.title_hazard_details)
                isShowing = true
            } else if (isShowing) {
                // isShowing makes this blanking happen only once per crossing; the show branch
                // above runs on every callback in the collapsed zone.
                toolbarLayout!!.title = " "

                isShowing = false
            }
        }
    }

    /**
     * Sets the approval icon and chip from approvalStatus, then the hazard-status chip. A status
     * matching none of the approval branches leaves those views as they were.
     */
    internal fun setStatus() {
        val statuses = HazardStatuses(applicationContext);

        // Draft and pending show only the icon; submitted and rejected show only the coloured
        // chip; approved hides both.
        if (hazard?.approvalStatus == applicationContext.getString(R.string.draft_status_text_internal)) {
            approvalStatusIcon?.visibility = View.VISIBLE
            findViewById<Chip>(R.id.approvalStatusChip)?.visibility = View.GONE
            approvalStatusIcon?.setImageResource(R.drawable.ic_draft_black_24dp)
        } else if (hazard?.approvalStatus == applicationContext.getString(R.string.pending_status_text_internal)) {
            approvalStatusIcon?.visibility = View.VISIBLE
            findViewById<Chip>(R.id.approvalStatusChip)?.visibility = View.GONE
            approvalStatusIcon?.setImageResource(R.drawable.ic_cloud_24dp)
        } else if (hazard?.approvalStatus == applicationContext.getString(R.string.submitted_status_text_internal)) {
            approvalStatusIcon?.visibility = View.GONE
            findViewById<Chip>(R.id.approvalStatusChip)?.visibility = View.VISIBLE
            findViewById<Chip>(R.id.approvalStatusChip)?.text = ApprovalStatuses.getSubmittedStatus(applicationContext)
            findViewById<Chip>(R.id.approvalStatusChip)?.setTextColor(ContextCompat.getColor(
                applicationContext,
                R.color.color_submitted
            ))
            findViewById<Chip>(R.id.approvalStatusChip)?.setChipStrokeColorResource(R.color.color_submitted_light)
            approvalStatusIcon?.setImageResource(R.drawable.ic_submitted_24dp)
        } else if (hazard?.approvalStatus == applicationContext.getString(R.string.approved_status_text_internal)) {
            approvalStatusIcon?.visibility = View.GONE
            findViewById<Chip>(R.id.approvalStatusChip)?.visibility = View.GONE
        } else if (hazard?.approvalStatus == applicationContext.getString(R.string.rejected_status_text_internal)) {
            approvalStatusIcon?.visibility = View.GONE
            findViewById<Chip>(R.id.approvalStatusChip)?.visibility = View.VISIBLE
            findViewById<Chip>(R.id.approvalStatusChip)?.text = ApprovalStatuses.getRejectedStatus(applicationContext)
            findViewById<Chip>(R.id.approvalStatusChip)?.setTextColor(ContextCompat.getColor(
                applicationContext,
                R.color.color_rejected
            ))
            findViewById<Chip>(R.id.approvalStatusChip)?.setChipStrokeColorResource(R.color.color_rejected_light)
            approvalStatusIcon?.setImageResource(R.drawable.ic_rejected_24dp)
        }

        // The checks run in this order and the first true one wins, so an eliminated hazard shows
        // as eliminated even if it would also count as controlled; anything else falls to the
        // no-controls style.
        if(statuses.isEliminated(hazard)){
            statusChip?.text = statuses.eliminatedStatusName
            statusChip?.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_hazard_status_eliminated))
            statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_eliminated_light)
        } else if(statuses.isControlled(hazard)){
            statusChip?.text = statuses.controlledStatusName
            statusChip?.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_hazard_status_controlled))
            statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_controlled_light)
        } else if(statuses.isControlPending(hazard)){
            statusChip?.text = statuses.controlPendingStatusName
            statusChip?.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_hazard_status_control_pending))
            statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_control_pending_light)
        } else {
            statusChip?.text = statuses.noControlsStatusName
            statusChip?.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_hazard_status_no_controls))
            statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_no_controls_light)
        }
    }

    /**
     * Reloads on every resume, so coming back from the edit form refreshes the screen. The results
     * reach the observers registered in onStart, which always runs before onResume.
     */
    override fun onResume() {
        super.onResume()

        if(hazardId != -1L){
            viewModel.loadHazard(hazardId, hazardServerId)
            usersViewModel.loadUsers()
        }
    }
}
