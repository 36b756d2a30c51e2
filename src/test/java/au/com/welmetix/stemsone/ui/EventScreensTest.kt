/*
 * Robolectric tests that drive the event screens the way a user does. Each test signs a login in
 * through StandInServer, runs a full sync, builds HomeActivity and opens its event register, then
 * follows each started intent into the details, form, group-form and risk-matrix activities. The
 * results are checked on the views, on EventViewModel/EventDetailsViewModel and on WorkManager's
 * succeeded work. The private helpers build on each other: register() must come first, newEvent()
 * needs its Home activity, addForm() needs the form newEvent() returns, and lists() re-shows the
 * register afterwards. network() and uploaded() gate and observe the upload, and stopKoin after
 * each test keeps one test's Koin context from reaching the next.
 */
package au.com.welmetix.stemsone.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemscommon.until
import au.com.welmetix.stemsone.AndroidProcess
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.StandInServer
import au.com.welmetix.stemsone.after
import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.framework.STEMS_ONE_DATABASE
import au.com.welmetix.stemsone.koinGet
import au.com.welmetix.stemsone.open
import au.com.welmetix.stemsone.ui.activities.EventDetailsActivity
import au.com.welmetix.stemsone.ui.activities.EventFormEntryActivity
import au.com.welmetix.stemsone.ui.activities.EventGroupFormActivity
import au.com.welmetix.stemsone.ui.activities.EventRecordFormActivity
import au.com.welmetix.stemsone.ui.activities.HomeActivity
import au.com.welmetix.stemsone.ui.activities.RiskMatrixSelectActivity
import au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EventScreensTest {
    @get:Rule val process = AndroidProcess()

    /**
     * Koin's global context is stopped after every test; starting Koin while a context is still
     * running fails, so without this the next test could not start its own.
     */
    @After fun stop() = stopKoin()

    /**
     * Returns null instead of throwing when the id is not in the current layout, so until-polls
     * can call it before the view is inflated.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /**
     * Only the rows the RecyclerView currently has attached are searched, so an item scrolled out
     * of view is not found. The callers filter or poll for this reason.
     */
    private fun RecyclerView.row(title: String): View? =
        children.firstOrNull { it.findViewById<TextView>(R.id.titleTextView).text == title }

    /**
     * Depth-first, in child order: a TextView (EditText and Button included) yields its own text,
     * a ViewGroup yields its children's texts concatenated, and any other view yields an empty
     * list.
     */
    private fun View.texts(): List<String> =
        if (this is TextView) listOf(text.toString()) else (this as? ViewGroup)?.children?.flatMap { it.texts() }?.toList().orEmpty()

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null when nothing in the tree shows exactly this text.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text == text) this
        else (this as? ViewGroup)?.children?.mapNotNull { it.withText(text) }?.firstOrNull()

    /** Chooses the entry showing [text] in a spinner, as a tap in its drop-down does, once the list has it. */
    private fun Activity.pick(id: Int, text: String) {
        val spinner = findViewById<Spinner>(id)
        // Each drop-down view is built and cast to TextView. The result is null while the adapter
        // has no matching entry, which is why it is a lambda evaluated again after the wait.
        val at = { (0 until spinner.count).firstOrNull { (spinner.adapter.getDropDownView(it, null, spinner) as TextView).text == text } }
        // Spinner data can arrive after the screen opens, so this polls until the entry exists; a
        // text that never appears leaves the test waiting here.
        until { at() != null }
        spinner.setSelection(at()!!)
        // Polls until the spinner has no layout pending, so the new selection has been laid out
        // before the caller continues.
        until { !spinner.isLayoutRequested }
    }

    /** The device's network, connected and validated or gone; WorkManager hears of it through the network callbacks. */
    private fun network(up: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The legacy NetworkInfo status is set alongside the capabilities below, so a reader of
        // either API sees the same state.
        shadowOf(cm.activeNetworkInfo).setConnectionStatus(if (up) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Down leaves the capability set empty, with neither INTERNET nor VALIDATED, so the
        // network reads as having no usable internet.
        if (up) listOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED).forEach { shadowOf(capabilities).addCapability(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /**
     * True once any WorkManager work in the app is SUCCEEDED, whichever worker it is; get() blocks
     * on the query's future.
     */
    private fun uploaded() = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        .getWorkInfos(WorkQuery.Builder.fromStates(listOf(WorkInfo.State.SUCCEEDED)).build()).get().isNotEmpty()

    /** Signs [login] in, syncs and opens Home's event register. Events are reported as Mia (Ridgeline Mining), so
     *  Harbour's register, which the other tests read, stays as seeded. */
    private fun register(login: String = "mia.thompson@ridgeline.example"): ActivityController<HomeActivity> {
        StandInServer.signIn(login)
        // The sync is awaited before Home is built, so the register opens on the synced data.
        koinGet<SyncManager>().syncAll(true).await()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Selecting the menu item switches Home to the events screen; the list view may not exist
        // at once, hence the poll after it.
        home.get().findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuEvents, 0)
        until { home.get().findViewById<RecyclerView>(R.id.eventsList) != null }
        return home
    }

    /** Shows the register again (as on coming back to it) until it lists [title], with the approval [status] if given. */
    private fun ActivityController<HomeActivity>.lists(title: String, status: String? = null) {
        // pause() then resume() runs the activity's pause/resume callbacks without recreating it.
        pause().resume()
        // With status null, any row with the title satisfies the wait; otherwise its approval chip
        // must read status. The trailing == true turns a missing row (null) into false.
        until { get().findViewById<RecyclerView>(R.id.eventsList).row(title)
            ?.let { status == null || it.findViewById<Chip>(R.id.approvalStatusChip).text == status } == true }
    }

    /** The register's + opens the form; the event's main fields are filled in, its record and org structure chosen. */
    private fun newEvent(home: Activity, title: String, record: String): EventFormEntryActivity {
        home.findViewById<View>(R.id.fabNewEvent).performClick()
        // open is given the intent Home started for the + button, so the form runs with whatever
        // extras Home put in it.
        val form = open(EventFormEntryActivity::class.java, shadowOf(home).nextStartedActivity)
        form.findViewById<TextView>(R.id.titleInputControl).text = title
        form.findViewById<TextView>(R.id.descInputControl).text = "Reported from the dock"
        form.findViewById<TextView>(R.id.locationDescEditText).text = "Dock 2"
        // The record type is chosen through pick, so the wait covers a spinner still loading.
        form.pick(R.id.eventRecordSpinner, record)
        (form.findViewById<TreeViewSelector>(R.id.orgStructureTree).getChildAt(0) as TextInputLayout).editText!!.performClick()
        // The tree selector's first child is the TextInputLayout whose edit text opens the tree
        // dialog; the wait is for that dialog to list the company node.
        until { ShadowDialog.getLatestDialog()?.window?.decorView?.withText("Ridgeline Mining") != null }
        ShadowDialog.getLatestDialog().window!!.decorView.withText("Ridgeline Mining")!!.performClick()
        // The plant node is looked up in the latest dialog only after the company node has been
        // clicked; withText(...)!! throws if it is not found.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("Processing Plant")!!.performClick()
        return form
    }

    /** "Add form" on the event form: picks [group] in the list, fills the group's form with [fill] and saves it. */
    private fun addForm(form: EventFormEntryActivity, group: String, fill: (EventGroupFormActivity) -> Unit) {
        // The click sits inside the poll, so it is repeated until the latest dialog is showing.
        until { form.findViewById<View>(R.id.addEventGroupTextView).performClick(); ShadowDialog.getLatestDialog()?.isShowing == true }
        val choose = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // first throws when the group name is not among the list items, so a misspelt group fails
        // here rather than later.
        val at = (0 until choose.listView.count).first { choose.listView.getItemAtPosition(it) == group }
        // Clicks the item by position with no item view, then the positive button confirms the
        // choice.
        choose.listView.performItemClick(null, at, at.toLong())
        choose.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        var started: Intent? = null // (past the location and photo permission requests, left unanswered)
        // Each poll takes one started intent off the queue, so the unrelated activities started
        // first are skipped until the group form's intent is reached.
        until { started = shadowOf(form).nextStartedActivity; started?.component?.className == EventGroupFormActivity::class.java.name }
        val groupForm = open(EventGroupFormActivity::class.java, started)
        groupForm.findViewById<TextView>(R.id.titleInputControl).text = "$group details"
        fill(groupForm)
        groupForm.findViewById<View>(R.id.saveGroupFormButton).performClick()
        // Waiting for finishing lets the save reach the event form before the next addForm or
        // submit.
        until { groupForm.isFinishing }
    }

    // The events area: home shows the synced events and a row opens the details with that
    // event's data; a new event saved as a draft from the form comes back in the list, and its details' edit
    // button opens the form filled with it.
    @Test
    fun eventsAreaOpensTheDetailsAndTheFormWithTheEventsData() {
        // This login's register holds the seeded events asserted below; the sync is awaited before
        // Home is built.
        StandInServer.signIn("liam.carter@harbour.example")
        koinGet<SyncManager>().syncAll(true).await()

        val homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeController.get()
        home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuEvents, 0)
        // The row appears only after the list is filled from the synced data, so the poll waits
        // for that exact title.
        until { home.findViewById<RecyclerView>(R.id.eventsList)?.row("Hand laceration from box cutter") != null }
        val list = home.findViewById<RecyclerView>(R.id.eventsList)
        list.row("Hand laceration from box cutter")!!.performClick()

        val details = open(EventDetailsActivity::class.java, shadowOf(home).nextStartedActivity)
        // The description is the field polled for; the assertions after it read the other fields
        // from the same load.
        until { details.text(R.id.descEditText) == "Worker cut left hand while opening packaging." }
        assertEquals("Hand laceration from box cutter", details.text(R.id.titleTextView))
        assertEquals("Olivia Bennett", details.text(R.id.supervisorTextView))
        assertEquals("First aid applied, taken to GP.", details.text(R.id.immediateActionTextView))

        home.findViewById<View>(R.id.fabNewEvent).performClick()
        val form = open(EventFormEntryActivity::class.java, shadowOf(home).nextStartedActivity)
        form.findViewById<TextView>(R.id.titleInputControl).text = "Forklift near miss at dock 2"
        form.findViewById<CheckBox>(R.id.highPotentialCheckBox).isChecked = true
        // Going back with changes makes the form ask by the confirm dialog found by its tag; its
        // OK saves the event as a draft.
        form.onBackPressed()
        until { form.supportFragmentManager.findFragmentByTag("ConfirmDialogFragmentIdentifier") != null }
        val confirm = form.supportFragmentManager.findFragmentByTag("ConfirmDialogFragmentIdentifier") as DialogFragment
        confirm.dialog!!.findViewById<View>(R.id.okButton).performClick()
        until { form.isFinishing }

        // The same list view is reused after resume, so the reference taken earlier still points
        // at the live register.
        homeController.pause().resume()
        until { list.row("Forklift near miss at dock 2") != null }
        list.row("Forklift near miss at dock 2")!!.performClick()
        // Built through a kept controller rather than open(), so the draft details can be paused
        // and resumed at the end of the test.
        val draftScreen = Robolectric.buildActivity(EventDetailsActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val draft = draftScreen.get()
        // "Draft" in the approval text shows the back-and-confirm path saved the event without
        // submitting it.
        until { draft.text(R.id.approvalTextView) == "Draft" }
        assertTrue(draft.findViewById<CheckBox>(R.id.highPotentialCheckBox).isChecked)
        draft.findViewById<View>(R.id.editEventFab).performClick()

        // The edit intent comes from the draft details, so the form is opened with that event's
        // data, checked by its title.
        val edit = open(EventFormEntryActivity::class.java, shadowOf(draft).nextStartedActivity)
        assertEquals("Forklift near miss at dock 2", edit.text(R.id.titleInputControl))

        // A flag cleared in the edit is cleared on the details the user comes back to.
        edit.findViewById<CheckBox>(R.id.highPotentialCheckBox).isChecked = false
        edit.onBackPressed()
        until { edit.supportFragmentManager.findFragmentByTag("ConfirmDialogFragmentIdentifier") != null }
        (edit.supportFragmentManager.findFragmentByTag("ConfirmDialogFragmentIdentifier") as DialogFragment).dialog!!.findViewById<View>(R.id.okButton).performClick()
        until { edit.isFinishing }
        // Resuming the details makes them show the event again; the poll then waits for the
        // cleared flag.
        draftScreen.pause().resume()
        until { !draft.findViewById<CheckBox>(R.id.highPotentialCheckBox).isChecked }
    }

    // An event with an injury form (two persons, a risk from the risk matrix) and an environmental
    // form (two amounts with comments) submitted offline waits as "Pending"; when the network returns the worker posts
    // it, and the server's copy, read back by the register's sync, is submitted with its persons, risk and amounts.
    @Test
    fun eventSubmittedOfflineIsSentWithItsPersonsAndAmountsWhenTheNetworkReturns() {
        // The default login reports into another company's register, so the seeded register other
        // tests read is not changed.
        val home = register()
        val form = newEvent(home.get(), "Forklift struck racking", "Incident")
        addForm(form, "Injury / Illness") { injury ->
            injury.pick(R.id.eventTypesSpinner, "First Aid Injury")
            injury.pick(R.id.eventCategorySpinner, "Minor cut / bruise")
            injury.pick(R.id.treatmentTypesSpinner, "First aid")
            // Each person is added, filled and saved in turn; the same person controls are reused
            // for the second one.
            for (person in listOf("Grace Kelly", "Zoe Papadopoulos")) {
                injury.findViewById<View>(R.id.addPersonInvolvedTextView).performClick()
                injury.pick(R.id.personSpinner, person)
                injury.pick(R.id.involvementTypeSpinner, "Witness")
                injury.findViewById<View>(R.id.savePersonInvolvedButton).performClick()
            }
            injury.findViewById<View>(R.id.selectActualRiskTextView).performClick()
            // The risk screen is started for a result; the request is kept so its result can be
            // returned to the injury form later.
            val request = shadowOf(injury).nextStartedActivityForResult
            val killed = Robolectric.buildActivity(RiskMatrixSelectActivity::class.java, request.intent).setup()
            // This first instance exists only to have its state saved once the dialog fragment is
            // attached.
            until { killed.get().supportFragmentManager.findFragmentByTag(RiskMatrixDialog.FRAGMENT_TAG) != null }
            // Recreated after the process was killed, the dialog has lost its matrix business: it
            // closes instead of crashing, and the screen shows a new one.
            val state = Bundle().also { killed.saveInstanceState(it).pause().stop().destroy() }
            // set(null, null) passes no receiver, which works because the field is static, and
            // writes null into it as the value.
            RiskMatrixDialog::class.java.getDeclaredField("business").apply { isAccessible = true }.set(null, null)
            // setup(state) restores the saved bundle, so the fragment manager recreates the dialog
            // from it.
            val select = Robolectric.buildActivity(RiskMatrixSelectActivity::class.java, request.intent).setup(state).get()
            // singleOrNull is null while the restored and a new dialog both exist, so this waits
            // for exactly one RiskMatrixDialog that is showing.
            until { select.supportFragmentManager.fragments.singleOrNull { it is RiskMatrixDialog }?.let { (it as DialogFragment).dialog?.isShowing } == true }
            val matrix = (select.supportFragmentManager.findFragmentByTag(RiskMatrixDialog.FRAGMENT_TAG) as DialogFragment).dialog!!
            // Both seek bars are set to 250; the injury's actual risk read back from the server's
            // copy below is 13.
            matrix.findViewById<SeekBar>(R.id.rowSeekBar).progress = 250
            matrix.findViewById<SeekBar>(R.id.colGroup1SeekBar).progress = 250
            matrix.findViewById<View>(R.id.positiveButton).performClick()
            // The result the select screen set is delivered to the injury form under the original
            // request intent, as its onActivityResult would receive it.
            shadowOf(injury).receiveResult(request.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        }
        addForm(form, "Environmental") { environmental ->
            environmental.pick(R.id.eventTypesSpinner, "Spill")
            environmental.pick(R.id.eventCategorySpinner, "Hydrocarbon")
            // Each amount is added with the same controls. "20" and "5" come back from the server
            // as 20.0 and 5.0, with comments "About 20" and "About 5".
            for (amount in listOf("20", "5")) {
                environmental.findViewById<View>(R.id.addAmountTypeTextView).performClick()
                environmental.pick(R.id.amountTypeSpinner, "Litres")
                environmental.findViewById<TextView>(R.id.amountInputControl).text = amount
                environmental.findViewById<TextView>(R.id.commentInputControl).text = "About $amount"
                environmental.findViewById<View>(R.id.saveAmountTypeButton).performClick()
            }
        }
        // The network is taken down before submitting, so the upload cannot finish yet and
        // uploaded() stays false.
        network(false)
        form.findViewById<View>(R.id.eventSubmitButton).performClick()
        until { form.isFinishing }
        // The event is listed locally with any status while its upload waits.
        home.lists("Forklift struck racking")
        assertFalse(uploaded())

        network(true)
        // Bringing the network back lets the waiting work run; the poll ends once some work has
        // succeeded.
        until { uploaded() }
        val events = koinGet<EventViewModel>()
        // sent is the event list as read after syncData, so it holds the server's copy; single
        // fails on no match or a duplicate title.
        val sent = events.events.after { events.syncData() }.data!!.single { it.title == "Forklift struck racking" }
        assertEquals("Submitted", sent.approvalStatus)
        val details = koinGet<EventDetailsViewModel>()
        // Sorting by eventGroupId puts the injury group first and the environmental group second
        // for the destructuring; fewer than two groups throw there.
        val (injury, environmental) = details.event.after { details.loadEvent(sent.id) }.data!!.eventDetails.sortedBy { it.eventGroupId }
        assertEquals(13, injury.actualRisk)
        assertEquals(listOf("Grace Kelly", "Zoe Papadopoulos"), details.personsInvolved.after { details.loadPersonsInvolved(injury.id) }
            .data!!.map { "${it.givenName} ${it.surname}" })
        assertEquals(listOf(20.0 to "About 20", 5.0 to "About 5"), details.environmentAmountDomain
            .after { details.loadEnvironmentAmounts(environmental.id) }.data!!.map { it.amount to it.comment })
        // The register's chip for the event changes to "Submitted" only once the server's copy is
        // back.
        home.lists("Forklift struck racking", "Submitted")
    }

    // The record view of an event lists its persons involved and its environment amounts; its header stays
    // readable.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun recordViewListsPersonsAndAmounts() {
        // This login's register holds the seeded injury and spill events read here.
        val register = register("liam.carter@harbour.example")
        val home = register.get()
        fun record(event: String, form: String): EventRecordFormActivity {
            register.pause().resume()
            // The search text is set on every poll, so the filtered list has the event's row
            // attached to be found.
            until { home.findViewById<TextView>(R.id.localSearchTextView).text = event
                home.findViewById<RecyclerView>(R.id.eventsList).row(event) != null }
            home.findViewById<RecyclerView>(R.id.eventsList).row(event)!!.performClick()
            val details = open(EventDetailsActivity::class.java, shadowOf(home).nextStartedActivity)
            // The group row is found by any descendant showing the form's title.
            val forms = { details.findViewById<RecyclerView>(R.id.eventGroupsList).children.firstOrNull { it.withText(form) != null } }
            until { forms() != null }
            forms()!!.performClick()
            return open(EventRecordFormActivity::class.java, shadowOf(details).nextStartedActivity)
        }
        val injury = record("Hand laceration from box cutter", "Laceration to left hand")
        until { injury.findViewById<RecyclerView>(R.id.personInvolvedDetailsRecyclerview).childCount == 1 }
        // The text is the first TextView in the person row, with the spacing as the row builds it.
        assertEquals("Personnel Name:  Noah  Williams", injury.findViewById<RecyclerView>(R.id.personInvolvedDetailsRecyclerview).texts()[0])
        val spill = record("Diesel spill at refuelling point", "Diesel spill")
        until { spill.findViewById<RecyclerView>(R.id.amountsRecyclerview).childCount == 1 }
        assertEquals(listOf("Amount Type: Litres", "Amount: 20.0", "Comment: Estimated"),
            spill.findViewById<RecyclerView>(R.id.amountsRecyclerview).texts())
        // the expanded header shows the record's own title texts alone: a title the fill sets on the bar is not drawn there
        val header = spill.findViewById<CollapsingToolbarLayout>(R.id.toolbarLayout)
        // Renders the header at its current size into a fresh ARGB bitmap. NATIVE graphics mode
        // makes draw produce real pixels, so two renders can be compared.
        val drawn = { Bitmap.createBitmap(header.width, header.height, Bitmap.Config.ARGB_8888).also { header.draw(Canvas(it)) } }
        header.title = "Environmental"
        val titled = drawn()
        header.title = " "
        // sameAs compares the pixels, so the two renders match only if the title text was not
        // drawn in the expanded header.
        assertTrue(titled.sameAs(drawn()))
    }

    // The form marks the fields the server's settings require; with the company's settings making the
    // supervisor mandatory too, the form's check reports it while unchosen; once chosen, the event goes to the server,
    // and its details (from the server's copy) show the supervisor and the reporter.
    @Test
    fun mandatorySupervisorIsCheckedThenReachesTheServerAndTheDetails() {
        // The network is up from the start, so the submit below can upload at once.
        network(true)
        val home = register()
        // The row is changed after register()'s sync has finished and before the form opens, so
        // the form is opened with the supervisor setting already mandatory.
        GlobalContext.get().koin.get<StemsOneDatabase>(named(STEMS_ONE_DATABASE)).openHelper.writableDatabase
            .execSQL("UPDATE field_settings SET is_mandatory = 1 WHERE code = ?", arrayOf("supervisor"))
        val form = newEvent(home.get(), "Pallet fell from mezzanine", "Near Miss")
        // A mandatory field's label carries a trailing "*", as the other required hints asserted
        // next do.
        until { form.text(R.id.supervisorLabelTextView) == "Supervisor*" }
        assertEquals(listOf("Brief description*", "Location*", "Reported by*"), listOf(form.findViewById<TextInputLayout>(R.id.descInputLayout).hint,
            form.findViewById<TextInputLayout>(R.id.locationDescInputLayout).hint, form.text(R.id.reportedByLabelTextView)).map { it.toString() })
        addForm(form, "Near Miss") { it.pick(R.id.eventTypesSpinner, "Near miss"); it.pick(R.id.eventCategorySpinner, "Falling object") }
        // With the supervisor unchosen, submit only shows the toast and the form stays open.
        form.findViewById<View>(R.id.eventSubmitButton).performClick()
        assertEquals("Please fill up all the required fields.", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)

        form.pick(R.id.supervisorSpinner, "Olivia Bennett")
        // A date three days back, so the picked value differs from today's.
        val reported = Calendar.getInstance().apply { add(Calendar.DATE, -3) }
        form.findViewById<View>(R.id.reportedDateEditText).performClick()
        // Idling the main looper lets the click's date dialog be shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            assertTrue("a past date can be picked", datePicker.minDate < reported.timeInMillis)
            // Calendar's months are zero-based, as DatePicker's are, so the values pass through
            // unchanged.
            updateDate(reported.get(Calendar.YEAR), reported.get(Calendar.MONTH), reported.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Idling again lets the dialog's date callback reach the form before the submit.
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<View>(R.id.eventSubmitButton).performClick()
        until { form.isFinishing && uploaded() }
        val events = koinGet<EventViewModel>()
        val sent = events.events.after { events.syncData() }.data!!.single { it.title == "Pallet fell from mezzanine" }
        // take(10) keeps the leading yyyy-MM-dd part of the sent reportedDateTime; null there
        // fails the comparison.
        assertEquals("the picked past reported date is sent", SimpleDateFormat("yyyy-MM-dd").format(reported.time), sent.reportedDateTime?.take(10))
        home.lists("Pallet fell from mezzanine", "Submitted")
        home.get().findViewById<RecyclerView>(R.id.eventsList).row("Pallet fell from mezzanine")!!.performClick()
        val details = open(EventDetailsActivity::class.java, shadowOf(home.get()).nextStartedActivity)
        // The details are polled until they show the supervisor from the server's copy; the
        // reporter is then the signed-in login's name.
        until { details.text(R.id.supervisorTextView) == "Olivia Bennett" }
        assertEquals("Mia Thompson", details.text(R.id.reportedByTextView))
    }
}
