/*
 * Runs the signed-in home screen: a toolbar badge icon opens a navigation drawer whose items swap
 * fragments in frameLayout or start My actions, a full sync or sign out. The counters come from
 * two view models. The updates observer keeps the unseen updates and recounts with the dashboard's
 * last value, and the dashboard observer recounts with the last unseen updates, so whichever
 * result arrives second shows the full totals. onResume reloads the header's user and picture and
 * asks both view models to refresh. Rx subscriptions are handed to registerDisposable.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import au.com.welmetix.stemsauth.AuthenticationManager
import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.Update
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.ui.activities.ProfileActivity
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.NewsItemDomain
import au.com.welmetix.stemsone.graphics.BurgerBadgeDrawable
import au.com.welmetix.stemsone.ui.fragments.DashboardFragment
import au.com.welmetix.stemsone.ui.fragments.EventsFragment
import au.com.welmetix.stemsone.ui.fragments.FeedbackSupportFragment
import au.com.welmetix.stemsone.ui.fragments.HazardsFragment
import au.com.welmetix.stemsone.ui.fragments.MyStemsFragment
import au.com.welmetix.stemsone.ui.fragments.NewsFragment
import au.com.welmetix.stemsone.ui.fragments.StemsFragment
import au.com.welmetix.stemsone.ui.fragments.UpdatesFragment
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import au.com.welmetix.stemsone.ui.viewModels.UpdatesViewModel
import au.com.welmetix.stemsone.utils.Constants
import com.google.android.material.navigation.NavigationView
import io.reactivex.schedulers.Schedulers

/**
 * The signed-in home: a drawer that shows each area in frameLayout, the user's name, company and
 * picture (a tap opens the profile), the counts of what needs attention, a full sync and sign out.
 */
class HomeActivity : StemsOneActivity() {

    /**
     * Each of these is created on first access, not when the activity is constructed.
     */
    private val authManager: AuthenticationManager by lazy(HomeActivityAuthenticationManagerInject(this, null, null))
    private val authProvider: AuthenticationProvider by lazy(HomeActivityAuthenticationProviderInject(this, null, null))
    private val syncManager: SyncManager by lazy(HomeActivitySyncManagerInject(this, null, null))
    private val dashboardViewModel by lazy { HomeActivityDashboardViewModelProvider(this, null, null)() as DashboardViewModel }
    private val updatesViewModel by lazy { HomeActivityUpdatesViewModelProvider(this, null, null)() as UpdatesViewModel }

    private var drawerLayout: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    private var burgerBadge: BurgerBadgeDrawable? = null
    /**
     * Starts empty, so a dashboard result that arrives before any updates result counts zero
     * updates.
     */
    private var unreadUpdates: List<Update> = ArrayList()

    override fun getLayout(): Int = R.layout.activity_home

    override fun initialize(savedInstanceState: Bundle?) {
        drawerLayout = findViewById(R.id.drawerLayout)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Kept in a field so setMenuCounter can change the number drawn on the toolbar's
        // navigation icon.
        burgerBadge = BurgerBadgeDrawable(this)
        toolbar.navigationIcon = burgerBadge
        toolbar.setNavigationContentDescription(R.string.home_open_menu)
        toolbar.setNavigationOnClickListener { drawerLayout?.openDrawer(GravityCompat.START) }

        navigationView = findViewById<NavigationView>(R.id.navigationView).also {
            it.setNavigationItemSelectedListener { item -> onDrawerItemSelected(item) }
            // Closing the drawer before opening the profile leaves it shut when the user comes
            // back.
            it.getHeaderView(0).setOnClickListener {
                drawerLayout?.closeDrawer(GravityCompat.START)
                ProfileActivity.start(this)
            }
        }

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // The splash marks the data as not synced when it shows the login: the dashboard then runs the first sync.
            val syncState = getSharedPreferences(SYNC_STATE_SHARED_PREFS_FILE, Context.MODE_PRIVATE)
            // The stored flag defaults to true, so a missing value counts as synced and
            // newInstance gets false. Only a stored false asks the dashboard to sync.
            showFragment(DashboardFragment.newInstance(!syncState.getBoolean(Constants.IS_DATA_SYNCED, true)))
            // Checks Dashboard to match the fragment just shown.
            navigationView?.setCheckedItem(R.id.menuDashboard)
        }

        // The counts are refreshed here as the dashboard refreshes them, so they stay current
        // whichever area is shown.
        updatesViewModel.getStemsUpdates().observe(this, Observer { result ->
            if (result.success) {
                // Null data counts as no unseen updates.
                unreadUpdates = result.data?.filter { !it.seen } ?: ArrayList()
                // While the dashboard has no data yet, nothing is counted here; the dashboard
                // observer counts later with the list stored above.
                dashboardViewModel.dashboardData.value?.data?.let {
                    setMenuCounter(it.unreadRejectedHazards, it.unreadRejectedEvents, it.unreadNews, unreadUpdates, it.actions)
                }
            }
        })
        dashboardViewModel.dashboardData.observe(this, Observer { response ->
            val data = response.data
            if (response.status == Status.SUCCESS && data != null) {
                setMenuCounter(data.unreadRejectedHazards, data.unreadRejectedEvents, data.unreadNews, unreadUpdates, data.actions)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The profile screen may have changed the picture or the company.
        loadUser()
        refreshCounters()
    }

    fun setMenuCounter(rejectedHazards: List<HazardDomain>, rejectedEvents: List<EventDomain>, news: List<NewsItemDomain>,
                       updates: List<Update>, actions: List<ActionDomain>) {
        setItemCounter(R.id.menuHazards, rejectedHazards.size)
        setItemCounter(R.id.menuEvents, rejectedEvents.size)
        setItemCounter(R.id.menuNews, news.size)
        setItemCounter(R.id.menuUpdates, updates.size)
        setItemCounter(R.id.menuMyActions, actions.size)
        // Example: 1 rejected hazard, 0 events, 2 news, 3 updates and 1 action show 7 on the
        // toolbar badge, while each drawer item shows its own count.
        burgerBadge?.setCount(rejectedHazards.size + rejectedEvents.size + news.size + updates.size + actions.size)
    }

    /**
     * Ends the session at the identity server: its end-session page redirects to OidcActivity with
     * the session's sid, where signOutLocal clears the session and the splash comes back. Without an
     * id token there is nothing to end there, so the session is cleared here.
     */
    fun signOut() {
        if (!authManager.logout(this, ContextCompat.getColor(applicationContext, R.color.colorPrimary))) {
            sessionManager.clear()
            SplashActivity.startTop(this)
        }
    }

    fun syncAllData() {
        // Each emission is logged and, on success, recorded as synced; errors are logged. In
        // RxJava an error ends the stream without the completion callback, so the counters are
        // refreshed only after a sync that completes.
        registerDisposable(syncManager.syncAll(true)
            .dontBlockUI()
            .subscribe({
                Log.d("HomeActivity.syncAllData: success = ${it.success}")
                if (it.success) {
                    // Records the data as synced, so the next fresh start passes false to
                    // DashboardFragment.newInstance.
                    getSharedPreferences(SYNC_STATE_SHARED_PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean(Constants.IS_DATA_SYNCED, true).apply()
                }
            }, {
                Log.log(it)
            }, {
                refreshCounters()
            })
        )
    }

    private fun onDrawerItemSelected(item: MenuItem): Boolean {
        drawerLayout?.closeDrawer(GravityCompat.START)
        when (item.itemId) {
            // A new fragment is built on every selection, even for the area already shown.
            R.id.menuDashboard -> showFragment(DashboardFragment.newInstance())
            R.id.menuMyStems -> showFragment(MyStemsFragment.newInstance())
            R.id.menuNews -> showFragment(NewsFragment.newInstance())
            R.id.menuUpdates -> showFragment(UpdatesFragment.newInstance())
            R.id.menuHazards -> showFragment(HazardsFragment.newInstance())
            R.id.menuEvents -> showFragment(EventsFragment.newInstance())
            R.id.menuSupport -> showFragment(FeedbackSupportFragment.newInstance())
            // These don't change the area shown, so the item is not checked.
            R.id.menuMyActions -> { MyActionsActivity.startActivity(this); return false }
            R.id.menuSync -> { syncAllData(); return false }
            R.id.menuSignOut -> { signOut(); return false }
        }
        // Any other item id, including one not listed above, also returns true.
        return true
    }

    private fun showFragment(fragment: StemsFragment) {
        // replace removes whatever fragment frameLayout held, and the fragment is tagged with its
        // fragmentIdentifier.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, fragment, fragment.fragmentIdentifier)
            .commit()
    }

    /**
     * The counter is the item's action view, cast to TextView. An item without one, or a missing
     * navigation view, is skipped.
     */
    private fun setItemCounter(itemId: Int, count: Int) {
        (navigationView?.menu?.findItem(itemId)?.actionView as TextView?)?.let {
            it.text = count.toString()
            // A zero count hides the counter instead of showing 0.
            it.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    private fun refreshCounters() {
        // Both calls only start loading; the results reach the observers registered in initialize.
        updatesViewModel.startFetchingUpdates()
        dashboardViewModel.loadDashboardData()
    }

    private fun loadUser() {
        // Nothing loads when the drawer has no header view.
        val header = navigationView?.getHeaderView(0) ?: return
        registerDisposable(authProvider.currentUser
            .dontBlockUI()
            .subscribe({ user ->
                header.findViewById<TextView>(R.id.userNameTextView).text = "${user.givenName} ${user.surname}"
                // The company name comes from the session, not the user, and may be null.
                header.findViewById<TextView>(R.id.companyNameTextView).text = authProvider.currentSession?.companyName
            }, {
                Log.log(it)
            })
        )
        // The picture is fetched on the io scheduler; unlike currentUser, it does not go through
        // dontBlockUI.
        registerDisposable(authProvider.profilePicture
            .subscribeOn(Schedulers.io())
            .subscribe(HomeActivityLoadProfilePictureConsumer<Bitmap>(header.findViewById<ImageView>(R.id.profilePictureImageView)), {
                Log.log(it)
            })
        )
    }

    companion object {

        // The sync state SplashActivity writes.
        private const val SYNC_STATE_SHARED_PREFS_FILE = "stems_one_sync_state_shared_prefs_file"

        /**
         * Set when the dashboard's rejected banner is dismissed; it stays dismissed while the
         * process lives.
         */
        var isRejectedNotificationDismissed = false

        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }
}
