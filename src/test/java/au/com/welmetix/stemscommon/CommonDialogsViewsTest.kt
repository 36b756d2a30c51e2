/*
 * Drives the common library's dialogs and custom views on a Robolectric host activity, and checks
 * both what they show and what they report back. The test class itself is every listener, and each
 * callback appends a short string to events. A test asserts the exact order and content of
 * callbacks by comparing that list. Dialogs are shown, the main looper is idled so that their
 * fragments get created, and then their buttons are clicked by view id. When a selector launches a
 * search or map screen, the test reads the launch from the host's shadow as the next started
 * intent.
 */
package au.com.welmetix.stemscommon

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.view.children
import au.com.welmetix.stemscommon.location.LocationDetails
import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import au.com.welmetix.stemscommon.ui.activities.AssetSearchActivity
import au.com.welmetix.stemscommon.ui.activities.LocationSelectorActivity
import au.com.welmetix.stemscommon.ui.activities.PersonSearchActivity
import au.com.welmetix.stemscommon.ui.dialogs.AlarmSelectorDialog
import au.com.welmetix.stemscommon.ui.dialogs.CalendarCell
import au.com.welmetix.stemscommon.ui.dialogs.CalendarGrid
import au.com.welmetix.stemscommon.ui.dialogs.ConfirmDialog
import au.com.welmetix.stemscommon.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemscommon.ui.dialogs.DateRangeSelectorDialog
import au.com.welmetix.stemscommon.ui.dialogs.DateSelectorDialog
import au.com.welmetix.stemscommon.ui.dialogs.TreeViewSelectorDialog
import au.com.welmetix.stemscommon.ui.views.DateSelectorMode
import au.com.welmetix.stemscommon.ui.views.LoadingView
import au.com.welmetix.stemscommon.ui.views.ProfilePhoto
import au.com.welmetix.stemscommon.ui.views.assets.AssetSelector
import au.com.welmetix.stemscommon.ui.views.assets.OnAssetRemovedListener
import au.com.welmetix.stemscommon.ui.views.location.LocationSelector
import au.com.welmetix.stemscommon.ui.views.person.OnPersonRemovedListener
import au.com.welmetix.stemscommon.ui.views.person.PersonSelector
import au.com.welmetix.stemscommon.ui.views.stepper.Step
import au.com.welmetix.stemscommon.ui.views.stepper.StepperView
import au.com.welmetix.stemscommon.ui.views.tree.TreeNode
import au.com.welmetix.stemscommon.ui.views.tree.TreeSelection
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Date

/** The library's dialogs and views on a plain host screen; this test is the listener they report to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class CommonDialogsViewsTest : ConfirmDialogListener, DateSelectorDialog.DateSelectorDialogListener,
    DateRangeSelectorDialog.DateRangeSelectorListener, AlarmSelectorDialog.AlarmSelectorDialogListener,
    TreeViewSelector.TreeViewSelectorListener, OnAssetRemovedListener, OnPersonRemovedListener, StepperView.OnStepChangedListener {

    /**
     * Callback strings in arrival order. JUnit makes a new instance for each test, so the list
     * always starts empty.
     */
    private val events = mutableListOf<String>()
    /**
     * Kept apart from events because the alarm date depends on the clock.
     */
    private var alarmAt: Date? = null
    /**
     * Built on first use and then kept, so every dialog and view in one test shares one host.
     */
    private val host by lazy { Robolectric.buildActivity(HostActivity::class.java).setup().get() }

    override fun onConfirmDialogOkClicked() { events.add("ok") }
    override fun onConfirmDialogCancelClicked() { events.add("cancel") }
    /**
     * The month arrives zero-based, as Calendar numbers it, so April is reported as 3.
     */
    override fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minutes: Int) { events.add("$year-$month-$day $hour:$minutes") }
    override fun onRangeSelected(start: Long, end: Long) { events.add("$start..$end") }
    override fun onAlarmSelectorOkClicked(alarmDate: Date, millisInterval: Long, intervalString: String) { alarmAt = alarmDate; events.add("$millisInterval $intervalString") }
    override fun onAlarmSelectorCancelClicked() { events.add("cancel") }
    override fun onTreeNodeSelected(selection: TreeSelection?, tag: Any?) { events.add("${selection?.path} $tag") }
    override fun onAssetRemoved(asset: AssetSearchResultModel, tag: String) { events.add("removed ${asset.id} $tag") }
    override fun onPersonRemoved(person: PersonSearchResultModel, tag: String?) { events.add("removed ${person.id} $tag") }
    override fun onStepChanged(step: Step) { events.add(step.text!!) }
    override fun startOver() {}

    /**
     * Runs pending main-thread work, such as fragment transactions and posted dismissals.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idles after the click so that whatever the click posted has taken effect before the test
     * asserts.
     */
    private fun Dialog.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun confirmDialogShowsItsTextAndReportsOk() {
        // show returns the fragment. Its dialog only exists after the idle below has run the
        // transaction.
        val dialog = ConfirmDialog.show(host, "Delete?", "It goes for good", "confirm")!!.apply { setListener(this@CommonDialogsViewsTest) }
        idle()
        val shown = dialog.dialog!!
        assertEquals(listOf("Delete?", "It goes for good"), listOf(shown.text(R.id.titleTextView), shown.text(R.id.contentTextView)))
        shown.click(R.id.okButton)
        assertEquals(listOf("ok"), events)
        // OK both reports to the listener and closes the dialog.
        assertFalse(shown.isShowing)
    }

    @Test
    fun dateSelectorSwitchesBetweenPickersAndReportsThePickedDateAndTime() {
        // Seconds and milliseconds are not set and keep the current time's values. Only the date,
        // hour and minute are checked.
        val start = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 10, 14, 30) }.timeInMillis
        val dialog = DateSelectorDialog.show(host, start, DateSelectorMode.DATETIME.ordinal)!!.apply { setOnDateSelectedListener(this@CommonDialogsViewsTest) }
        idle()
        val shown = dialog.dialog!!
        val date = shown.findViewById<DatePicker>(R.id.datePicker)
        val time = shown.findViewById<TimePicker>(R.id.timePicker)
        assertEquals(listOf(2024, Calendar.MARCH, 10), listOf(date.year, date.month, date.dayOfMonth))
        // In date-time mode the date picker shows first, and the switch swaps it for the time
        // picker.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(date.visibility, time.visibility))

        // The date changed here survives the switch to the time picker and is reported together
        // with the time.
        date.updateDate(2024, Calendar.APRIL, 5)
        shown.click(R.id.dateTimeSwitch)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(date.visibility, time.visibility))
        time.hour = 9; time.minute = 5
        shown.click(R.id.okButton)
        assertEquals(listOf("2024-3-5 9:5"), events)
        assertFalse(shown.isShowing)
    }

    @Test
    fun dateRangeSelectorMarksTheDaysPickedAndReportsTheRange() {
        // With -1 for both ends, the dialog opens on the current month, as the header check below
        // shows.
        val dialog = DateRangeSelectorDialog.show(host, "range", -1, -1)!!.apply { setListener(this@CommonDialogsViewsTest) }
        idle()
        val shown = dialog.dialog!!
        // Cells are keyed by their day label. associateBy keeps the last cell for a repeated
        // label, so a label shown twice maps to the later cell.
        val cells = shown.findViewById<CalendarGrid>(R.id.datesGrid).children.map { it as CalendarCell }.associateBy { it.text.toString() }
        val month = Calendar.getInstance()
        // The header is the full month name in the default locale, followed by the year.
        assertEquals("${month.getDisplayName(Calendar.MONTH, Calendar.LONG, java.util.Locale.getDefault())} ${month[Calendar.YEAR]}", shown.text(R.id.monthTextView))

        // The first click sets the start of the range. Days before it are then disabled as
        // possible ends.
        cells.getValue("10").performClick()
        assertFalse("days before the start can't end the range", cells.getValue("9").isEnabled)
        cells.getValue("12").performClick()
        // Every day from the start to the end is checked, and the day after the end is not.
        assertEquals(listOf(true, true, true, false), listOf("10", "11", "12", "13").map { cells.getValue(it).isChecked })
        assertTrue(shown.text(R.id.startTextView).startsWith("10 ") && shown.text(R.id.endTextView).startsWith("12 "))
        shown.click(R.id.okButton)
        // The range is reported as the date values of the start and end cells, not as their
        // labels.
        assertEquals(listOf("${cells.getValue("10").date}..${cells.getValue("12").date}"), events)
        assertFalse(shown.isShowing)
    }

    @Test
    fun alarmSelectorReportsTheIntervalPicked() {
        val dialog = AlarmSelectorDialog.show(host, "alarm")!!.apply { setListener(this@CommonDialogsViewsTest) }
        idle()
        val shown = dialog.dialog!!
        val picker = shown.findViewById<NumberPicker>(R.id.timePicker)
        // The picker runs from 1 to 60 and opens at 30.
        assertEquals(listOf(1, 60, 30), listOf(picker.minValue, picker.maxValue, picker.value))
        picker.value = 15
        val before = System.currentTimeMillis()
        shown.click(R.id.okButton)
        // Picking 15 gives 15 × 60 000 = 900 000 ms, together with the text "15 minutes".
        assertEquals(listOf("900000 15 minutes"), events)
        // The alarm falls 15 minutes after the click. The 5-second allowance covers the time the
        // test itself takes.
        assertTrue(alarmAt!!.time - before in 900_000L..905_000L)
    }

    @Test
    fun stepperMovesThroughItsStepsAndDraws() {
        val stepper = StepperView(host).apply { setOnStepChangedListener(this@CommonDialogsViewsTest) }
        // The steps are given out of order. The events show them visited by their first argument:
        // Details, Photos, Review.
        stepper.setSteps(listOf(Step(2, "Review"), Step(0, "Details"), Step(1, "Photos")))
        // Activating a step reports it to the listener, so Details is the first event.
        assertTrue(stepper.setActiveStep(0) && stepper.isFirstStep)
        // Moving back from the first step returns false and reports nothing.
        assertFalse(stepper.moveToPrevious())
        assertTrue(stepper.moveToNext() && stepper.moveToNext() && stepper.isLastStep)
        assertTrue(stepper.moveToPrevious())
        assertEquals(listOf("Details", "Photos", "Review", "Photos"), events)

        // The width is fixed at 600 and the height is left unspecified, so the stepper chooses its
        // own height.
        stepper.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val d = host.resources.displayMetrics
        // The expected height is 24 dp + 14 sp + 16 dp in pixels. With density and scaled density
        // both 1 this is 24 + 14 + 16 = 54 px.
        assertEquals((24 * d.density + 14 * d.scaledDensity + 16 * d.density).toInt(), stepper.measuredHeight)
        stepper.layout(0, 0, 600, stepper.measuredHeight)
        // Drawing only has to finish without throwing.
        stepper.draw(Canvas(Bitmap.createBitmap(600, stepper.measuredHeight, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun treeViewSelectorShowsThePathAndPicksANodeThroughItsDialog() {
        // A selector built in code is required, so its hint gets an asterisk.
        val selector = TreeViewSelector(host).apply { tag = "org"; hintText = "Site"; setListener(this@CommonDialogsViewsTest) }
        host.setContentView(selector)
        // Each node names its parent's id, with null for the root, so node 3 sits under 2, which
        // sits under 1.
        selector.loadNodes(listOf(TreeNode("1", "Acme", null, false), TreeNode("2", "Sydney", "1", true), TreeNode("3", "Plant", "2", true)))
        selector.setSelectedNode("3")
        val box = selector.getChildAt(0) as TextInputLayout
        assertEquals("Site*", box.hint.toString())
        // The field shows the selected node's path from the root, with the names joined by arrows.
        assertEquals("Acme -> Sydney -> Plant", box.editText!!.text.toString())

        // Clicking the field opens the tree dialog as the host's only fragment.
        box.editText!!.performClick()
        idle()
        val dialog = host.supportFragmentManager.fragments.single() as TreeViewSelectorDialog
        // Finds a node's label by its exact text anywhere in the dialog's view tree.
        fun label(text: String) = (dialog.dialog!!.window!!.decorView as ViewGroup).find(text)!!
        // Two labels are clicked, but only one selection is reported: the second node's path, with
        // the selector's tag.
        label("Acme").performClick()
        label("Sydney").performClick()
        idle()
        assertEquals(listOf("Acme -> Sydney org"), events)
        assertEquals("Acme -> Sydney", box.editText!!.text.toString())
        // Choosing a node removes the dialog fragment.
        assertFalse(dialog.isAdded)

        // From a layout without isRequired the field is not required, and its hint says so.
        val optional = TreeViewSelector(host, Robolectric.buildAttributeSet().addAttribute(R.attr.hintText, "Area").build())
        assertEquals("Area", (optional.getChildAt(0) as TextInputLayout).hint.toString())
    }

    @Test
    fun personAndAssetSelectorsShowTheirChipsDropTheRemovedAndOpenTheirSearch() {
        // Multi-selection is on and only the user type is allowed. That restriction is passed on
        // to the search screen.
        val people = PersonSelector(host).apply { tag = "witness"; enableMultiSelection(true); restrictPersonTypes(PersonType.USER.ordinal); setOnPersonRemovedListener(this@CommonDialogsViewsTest) }
        people.setSelectedPerson(arrayListOf(PersonSearchResultModel("7", "Ada", PersonType.USER), PersonSearchResultModel("p2", "Grace", PersonType.PERSONNEL)))
        val chips = people.children.filterIsInstance<ChipGroup>().single()
        assertEquals(listOf("Ada", "Grace"), chips.children.map { (it as Chip).text.toString() }.toList())
        (chips.getChildAt(0) as Chip).performCloseIconClick()
        // Closing the first chip drops that person from the selection and reports them with the
        // selector's tag.
        assertEquals(listOf("p2"), people.selectedPersons.map { it.id })
        assertEquals(listOf("removed 7 witness"), events)
        // Cleared so that the asset checks below see only their own events.
        events.clear()
        // The add button is the selector's last child.
        val add = people.children.last() as MaterialButton
        add.performClick()
        val search = shadowOf(host).nextStartedActivity
        assertEquals(PersonSearchActivity::class.java.name, search.component!!.className)
        // The type restriction arrives as a list holding USER's ordinal.
        assertEquals(listOf(0), search.getIntegerArrayListExtra("au.com.welmetix.stemscommon.ui.activities.PersonSearchActivity.personType"))
        // The current selection is handed to the search screen so that the search starts from it.
        assertEquals(listOf("p2"), search.getParcelableArrayListExtra<PersonSearchResultModel>(PersonSelector.SELECTED_PERSONS_ARGS_KEY)!!.map { it.id })

        val assets = AssetSelector(host).apply { tag = "plant"; setOnAssetRemovedListener(this@CommonDialogsViewsTest) }
        // A single asset fills the selector, so its add button stays hidden until the asset is
        // removed.
        assets.setSelectedAssets(listOf(AssetSearchResultModel("a1", "Crane", "B1", odometerUnit = null)))
        val assetAdd = assets.children.last()
        assertEquals("one asset at most: no add button", View.GONE, assetAdd.visibility)
        val chip = assets.children.filterIsInstance<ChipGroup>().single().getChildAt(0) as Chip
        // The chip text puts the id, barcode and title on separate lines.
        assertEquals("Asset Id: a1\nBarcode: B1\nTitle: Crane", chip.text.toString())
        chip.performCloseIconClick()
        assertEquals(listOf("removed a1 plant"), events)
        assertEquals(View.VISIBLE, assetAdd.visibility)
        assetAdd.performClick()
        val assetSearch = shadowOf(host).nextStartedActivity
        assertEquals(AssetSearchActivity::class.java.name, assetSearch.component!!.className)
        assertEquals("plant", assetSearch.getStringExtra(AssetSelector.TAG_ARGS_KEY))
    }

    @Test
    fun locationSelectorShowsTheLocationAndOpensTheMapWithIt() {
        val selector = LocationSelector(host).apply { tag = "site" }
        // The first two children are the description and the coordinates text views.
        val (description, coordinates) = (0..1).map { selector.getChildAt(it) as TextView }
        selector.setLocationDetails(-33.86, 151.2, "Depot")
        // Coordinates are shown as latitude, a comma and then longitude.
        assertEquals(listOf("Depot", "-33.86, 151.2"), listOf(description.text.toString(), coordinates.text.toString()))
        assertEquals(LocationDetails("Depot", -33.86, 151.2), selector.getLocationDetails())

        ((selector.getChildAt(3) as LinearLayout).getChildAt(1)).performClick()
        // The map button is the second child of the selector's fourth child. The map screen
        // receives the coordinates and the selector's tag.
        val map = shadowOf(host).nextStartedActivity
        assertEquals(LocationSelectorActivity::class.java.name, map.component!!.className)
        assertEquals(-33.86, map.getDoubleExtra("$LOCATION.locationLatitude", 0.0), 0.0)
        assertEquals("site", map.getStringExtra("$LOCATION.locationTag"))

        // A latitude of exactly zero counts as no location, even with a valid longitude, and a
        // blank description counts as none.
        selector.setLocationDetails(0.0, 151.2, " ")
        assertEquals("a zero coordinate and a blank description are no location", listOf(View.GONE, View.GONE), listOf(description.visibility, coordinates.visibility))
        assertNull(selector.getLocationDetails())
    }

    @Test
    fun profilePhotoAndLoadingViewDrawTheirLoadingState() {
        val photo = ProfilePhoto(host)
        // The bubble colour is supplied the way a layout attribute would be.
        val loading = LoadingView(host, Robolectric.buildAttributeSet().addAttribute(R.attr.bubbleColor, "#ff0000").build())
        // Putting both views in a parent and idling lays them out and gives them measured sizes.
        host.setContentView(LinearLayout(host).apply { addView(photo, 200, 200); addView(loading) })
        idle()
        photo.draw(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))

        val density = host.resources.displayMetrics.density
        // The loading view measures 82 × 34 dp, converted to pixels at the device density.
        assertEquals(listOf((82 * density).toInt(), (34 * density).toInt()), listOf(loading.measuredWidth, loading.measuredHeight))
        loading.draw(Canvas(Bitmap.createBitmap(loading.measuredWidth, loading.measuredHeight, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null if
     * none does.
     */
    private fun ViewGroup.find(text: String): View? = children.firstNotNullOfOrNull {
        if (it is TextView && it.text.toString() == text) it else (it as? ViewGroup)?.find(text)
    }
}
