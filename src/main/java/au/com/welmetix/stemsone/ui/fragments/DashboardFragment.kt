/*
 * Builds the dashboard screen shown inside HomeActivity, which must host this fragment because
 * many paths cast activity to it. It pulls dashboard data and updates from two view models shared
 * with the activity and pushes each response into status buttons, two progress pies, a hazard-type
 * pie, an events pie and a monthly frequency line chart. It also updates the menu counters and a
 * dismissible rejection banner. Observers are attached in onStart and loads are triggered in
 * onResume, so every resume refreshes the screen. A floating action button opens a two-item menu
 * for new hazard or event forms, and status buttons swap in filtered list fragments.
 */
package au.com.welmetix.stemsone.ui.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.welmetix.stemscommon.models.Update
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.domain.entities.FrequencyRatesDomain
import au.com.welmetix.stemsone.domain.entities.HazardTypeCountDomain
import au.com.welmetix.stemsone.domain.entities.RecordStatusCountDomain
import au.com.welmetix.stemsone.domain.entities.SafetySummaryDomain
import au.com.welmetix.stemsone.ui.activities.EventFormEntryActivity
import au.com.welmetix.stemsone.ui.activities.HazardFormActivity
import au.com.welmetix.stemsone.ui.activities.HomeActivity
import au.com.welmetix.stemsone.ui.adapters.ReportLegendAdapter
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import au.com.welmetix.stemsone.ui.viewModels.UpdatesViewModel
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemsone.utils.Utils
import au.com.welmetix.stemsone.views.ProgressPie
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.EntryXComparator
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.Random
import org.koin.android.viewmodel.ext.android.getSharedViewModel

class DashboardFragment : StemsFragment(FragmentIdentifiers.DASHBOARD) {

    companion object {
        @JvmOverloads
        fun newInstance(shouldSync: Boolean = false): DashboardFragment {
            val args = Bundle()
            args.putBoolean(BundleKeys.SHOULD_SYNC_KEY, shouldSync)
            val fragment = DashboardFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Views
    private var rootView: View? = null

    /**
     * Holds the updates not yet seen, and only the updates observer in onStart replaces it. A
     * successful but empty response leaves the previous list in place. For example, a list of
     * three unseen updates stays at three until a non-empty response arrives.
     */
    private var unreadUpdates = ArrayList<Update>()

    private var uncontrolledHazardsPie: ProgressPie? = null
    private var uncontrolledHazardsTextView: TextView? = null

    private var openEventsPie: ProgressPie? = null
    private var openEventsTextView: TextView? = null

    private var hazardTypesPieChart: PieChart? = null
    private var hazardTypesLegend: RecyclerView? = null
    private var freqRatesChart: LineChart? = null

    private var eventsTypesPieChart: PieChart? = null
    private var eventTypesLegend: RecyclerView? = null

    private var swipeLayout: SwipeRefreshLayout? = null

    private var draftHazardButton: Button? = null
    private var submittedHazardButton: Button? = null
    private var acceptedHazardButton: Button? = null
    private var rejectedHazardButton: Button? = null

    private var draftEventButton: Button? = null
    private var submittedEventButton: Button? = null
    private var acceptedEventButton: Button? = null
    private var rejectedEventButton: Button? = null

    private var addRecordFab: FloatingActionButton? = null
    private var addHazardFab: ExtendedFloatingActionButton? = null
    private var addEventFab: ExtendedFloatingActionButton? = null
    /**
     * Tracks whether the FAB menu is expanded; it starts false to match getViews hiding both
     * extended buttons, and showFABMenu and closeFABMenu keep the two in step.
     */
    private var isFABOpen = false

    private var dismissTextView: TextView? = null
    private var viewRejectedHazardsTextView: TextView? = null
    private var viewRejectedEventsTextView: TextView? = null

    // View Model
    private val viewModel: DashboardViewModel by lazy {
        // The view model is created on first use, and onStart is the first place that uses it.
        // It is Home's, so the data a sync from Home brings shows here.
        getSharedViewModel<DashboardViewModel>()
    }

    private val updatesViewModel: UpdatesViewModel by lazy {
        getSharedViewModel<UpdatesViewModel>()
    }

    /**
     * Seven slice colours are shared by the hazard-type dataset and the selection listener, so
     * pieColors[i] is the colour of slice i for indexes 0 to 6.
     */
    private val pieColors = mutableListOf<Int>().apply {
        add(Color.parseColor("#7E57C2"))
        add(Color.parseColor("#5C6BC0"))
        add(Color.parseColor("#42A5F5"))
        add(Color.parseColor("#81D4FA"))
        add(Color.parseColor("#26C6DA"))
        add(Color.parseColor("#81C784"))
        add(Color.parseColor("#CE93D8"))
    }


    //region Fragment Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is kept in rootView because getViews reads every child from it, so inflation
        // must come before getViews.
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false)

        context?.let {
            setTitle(it.getString(R.string.title_dashboard))
        }

        // Home's first open after a sign-in runs the full sync; a recreated view doesn't run it again.
        if (savedInstanceState == null && arguments?.getBoolean(BundleKeys.SHOULD_SYNC_KEY, false) == true) {
            (this.activity as HomeActivity).syncAllData()
        }

        // setupViews dereferences fields with !! that getViews fills, so this order must hold.
        getViews()
        setupViews()

        return rootView
    }

    override fun onStart() {
        super.onStart()

        // onStart can run many times for one fragment, so old observers are removed first;
        // otherwise each return to the screen would add another observer and handle every response
        // again.
        updatesViewModel.getStemsUpdates().removeObservers(this)
        updatesViewModel.getStemsUpdates().observe(this, Observer { response ->
            if (response.success) {
                if (!response.data.isNullOrEmpty()) {
                    // Keeps only updates whose seen flag is false. For example, five updates with
                    // two seen leave three here for the menu counter.
                    unreadUpdates = response.data?.toMutableList()?.filter { !it.seen } as ArrayList<Update>
                }
            }
        })


        // This observer reads unreadUpdates, which only the updates observer above fills. If a
        // dashboard response arrives first, the menu counts the previous list until Home sets the
        // counters again when the updates arrive.
        viewModel.dashboardData.removeObservers(viewLifecycleOwner)
        // The observer runs against viewLifecycleOwner and reads response.data with !!, so a
        // SUCCESS response must carry data and its counts and lists, or this throws.
        viewModel.dashboardData.observe(viewLifecycleOwner, Observer { response ->
            if (response.status == Status.SUCCESS) {
                // Set the notification for menu item
                if (response.data?.rejectedHazardCountDomain!! <= 0 && response.data?.rejectedEventCountDomain!! <= 0 && response.data?.unreadNews?.size!! <= 0 && unreadUpdates.size <= 0) {
                    (this.activity as HomeActivity).setMenuCounter(ArrayList(), ArrayList(), ArrayList(), ArrayList(), ArrayList())
                } else {
                    // Show big banner if the notification has not been dismissed
                    if (!HomeActivity.isRejectedNotificationDismissed && (response.data?.rejectedHazardCountDomain!! > 0 || response.data?.rejectedEventCountDomain!! > 0)) {
                        // The banner appears only while the static
                        // HomeActivity.isRejectedNotificationDismissed flag is false, so
                        // dismissing it once hides it for later dashboard instances too.
                        val rejectedCardView =
                            requireView().findViewById<CardView>(R.id.dashboardRejectedNotificationCardView)
                        rejectedCardView.visibility = View.VISIBLE
                        val rejectedMessageTextView =
                            requireView().findViewById<AppCompatTextView>(R.id.dashboardRejectedNotificationTextView)
                        // Builds the banner text from both rejected counts; with 2 hazards and 1
                        // event it reads "2 Hazard(s) and 1 Event(s) you have submitted…".
                        rejectedMessageTextView.text =
                            "${response.data?.rejectedHazardCountDomain} Hazard(s) and ${response.data?.rejectedEventCountDomain} Event(s) you have submitted have been rejected. Click on View to read feedback"
                    }

                    // Attaches the current unread updates to the response object, so all five
                    // lists reach setMenuCounter together and the dashboard data carries them
                    // afterwards.
                    response.data?.unreadUpdates = unreadUpdates
                    (this.activity as HomeActivity).setMenuCounter(
                        response.data?.unreadRejectedHazards!!,
                        response.data?.unreadRejectedEvents!!,
                        response.data?.unreadNews!!,
                        response.data?.unreadUpdates!!,
                        response.data?.actions!!
                    )
                }

                // Every chart and button below is redrawn from the same response, so one SUCCESS
                // refreshes the whole screen at once.
                setUpHazardsStatuses(response.data?.hazardStatusCountDomain!!)
                setUpEventsStatuses(response.data?.eventStatusCountDomain!!)
                setupSafetySummary(response.data?.safetySummary)
                // Missing type counts or rates fall back to empty lists. The hazard pie then has
                // no slices, and the line chart draws random placeholder points.
                setupHazardsPieChart(
                    hazardTypesPieChart!!,
                    response.data?.hazardTypeCounts ?: ArrayList()
                )
                setupFreqRates(freqRatesChart!!, response.data?.frequencyRates ?: ArrayList())
                // Clears the spinner set in setupViews or by a swipe; only this SUCCESS branch and
                // the ERROR branch below clear it.
                swipeLayout?.isRefreshing = false
            } else if (response.status == Status.ERROR) {
                Utils.Log("DashboardFragment.onResume: error = ${response.error}")
                swipeLayout?.isRefreshing = false
                // An error string of "400" signs the user out through HomeActivity; other errors
                // are only logged.
                if (response.error == "400") {
                    (this.activity as HomeActivity).signOut()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Both loads start on every resume. Their results reach the observers attached in onStart,
        // which always runs before onResume.
        updatesViewModel.startFetchingUpdates()
        viewModel.loadDashboardData()
    }
    //endregion

    //region Initialisation
    private fun getViews() {
        // rootView must already be inflated, which onCreateView ensures, or the !! throws.
        rootView!!.let {
            uncontrolledHazardsPie =
                it.findViewById<ProgressPie>(R.id.uncontrolledHazardsPie)
            uncontrolledHazardsTextView =
                it.findViewById<TextView>(R.id.uncontrolledHazardsTextView)
            openEventsPie = it.findViewById<ProgressPie>(R.id.openEventsPie)
            openEventsTextView = it.findViewById<TextView>(R.id.openEventsTextView)
            hazardTypesPieChart = it.findViewById<PieChart>(R.id.hazardTypesPieChart)
            hazardTypesLegend = it.findViewById<RecyclerView>(R.id.hazardTypesLegend)
            freqRatesChart = it.findViewById<LineChart>(R.id.freqRatesChart)
            eventsTypesPieChart = it.findViewById<PieChart>(R.id.eventsTypesPieChart)
            eventTypesLegend = it.findViewById<RecyclerView>(R.id.eventTypesLegend)
            swipeLayout = it.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)

            draftHazardButton = it.findViewById<Button>(R.id.draftHazardButton)
            submittedHazardButton = it.findViewById<Button>(R.id.submittedHazardButton)
            acceptedHazardButton = it.findViewById<Button>(R.id.acceptedHazardButton)
            rejectedHazardButton = it.findViewById<Button>(R.id.rejectedHazardButton)

            draftEventButton = it.findViewById<Button>(R.id.draftEventButton)
            submittedEventButton = it.findViewById<Button>(R.id.submittedEventButton)
            acceptedEventButton = it.findViewById<Button>(R.id.acceptedEventButton)
            rejectedEventButton = it.findViewById<Button>(R.id.rejectedEventButton)

            addRecordFab = it.findViewById<FloatingActionButton>(R.id.fabAddRecord)
            addHazardFab = it.findViewById<ExtendedFloatingActionButton>(R.id.fabAddHazard)
            addEventFab = it.findViewById<ExtendedFloatingActionButton>(R.id.fabAddEvent)

            dismissTextView = it.findViewById<TextView>(R.id.dismissTextView)
            viewRejectedHazardsTextView = it.findViewById<TextView>(R.id.viewRejectedHazardsTextView)
            viewRejectedEventsTextView = it.findViewById<TextView>(R.id.viewRejectedEventsTextView)

            // Both extended buttons start hidden so the closed menu matches isFABOpen being false.
            addHazardFab?.hide()
            addEventFab?.hide()
        }
    }


    //endregion

    //region Setup
    private fun setupViews() {

        swipeLayout!!.setColorSchemeResources(
            R.color.colorPrimaryLight,
            R.color.colorPrimary
        )

        // A pull-to-refresh runs syncData, which checks connectivity before asking HomeActivity to
        // sync.
        swipeLayout!!.setOnRefreshListener {
            syncData()
        }

        // Shows the spinner from the start; it stays until the first dashboard response, success
        // or error, clears it.
        swipeLayout?.isRefreshing = true

        // One button toggles the menu by checking isFABOpen rather than the visibility of the
        // child buttons.
        addRecordFab?.setOnClickListener {
            if (!isFABOpen) {
                showFABMenu()
            } else {
                closeFABMenu()
            }
        }

        // Each form opens as a new activity, and the menu closes so it is collapsed when the user
        // comes back.
        addHazardFab?.setOnClickListener {
            val intent = Intent(context, HazardFormActivity::class.java)
            context!!.startActivity(intent)
            closeFABMenu()
        }

        addEventFab?.setOnClickListener {
            val intent = Intent(context, EventFormEntryActivity::class.java)
            context!!.startActivity(intent)
            closeFABMenu()
        }

        // The events pie is set up only here. The hazard pie starts empty and is set up again with
        // real counts in each SUCCESS response.
        setupEventsPieChart(eventsTypesPieChart!!)
        setupHazardsPieChart(hazardTypesPieChart!!, ArrayList())

        // Each status button opens HazardsFragment or EventsFragment filtered by an internal
        // status string, with the third newInstance argument false.
        draftHazardButton?.setOnClickListener {
            val status = getString(R.string.draft_status_text_internal)
            showHazardsPerStatus(status)
        }

        submittedHazardButton?.setOnClickListener {
            val status = getString(R.string.submitted_status_text_internal)
            showHazardsPerStatus(status)
        }

        rejectedHazardButton?.setOnClickListener {
            val status = getString(R.string.rejected_status_text_internal)
            showHazardsPerStatus(status)
        }

        acceptedHazardButton?.setOnClickListener {
            val status = getString(R.string.approved_filter_text)
            showHazardsPerStatus(status)
        }

        draftEventButton?.setOnClickListener {
            val status = getString(R.string.draft_status_text_internal)
            showEventsPerStatus(status)
        }

        submittedEventButton?.setOnClickListener {
            val status = getString(R.string.submitted_status_text_internal)
            showEventsPerStatus(status)
        }

        rejectedEventButton?.setOnClickListener {
            val status = getString(R.string.rejected_status_text_internal)
            showEventsPerStatus(status)
        }

        acceptedEventButton?.setOnClickListener {
            val status = getString(R.string.approved_filter_text)
            showEventsPerStatus(status)
        }

        acceptedEventButton?.setOnClickListener {
            val status = getString(R.string.approved_filter_text)
            showEventsPerStatus(status)
        }

        // The banner's view links pass the rejected filter text and true as the third newInstance
        // argument, unlike the status buttons, which pass false.
        viewRejectedHazardsTextView?.setOnClickListener {
            val status = getString(R.string.rejected_filter_text)
            showRejectedHazards(status)
        }

        viewRejectedEventsTextView?.setOnClickListener {
            val status = getString(R.string.rejected_filter_text)
            showRejectedEvents(status)
        }

        // Hides the banner and sets the static flag, so later SUCCESS responses in the observer do
        // not show it again.
        dismissTextView?.setOnClickListener {
            requireView().let {
                val rejectedCardView =
                    it.findViewById<CardView>(R.id.dashboardRejectedNotificationCardView)
                rejectedCardView.visibility = View.GONE
                HomeActivity.isRejectedNotificationDismissed = true
            }
        }
    }
    //endregion

    private fun showFABMenu() {
        // Measures the screen height to place the two extended buttons above the main FAB.
        val display = (context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        val heightPixels = size.y
        isFABOpen = true
        addEventFab?.show()
        addHazardFab?.show()
        // Offsets grow with the screen height. On a 1920 px tall display the event button moves up
        // 192 px and the hazard button 384 px.
        addEventFab?.animate()?.translationY(-(heightPixels / 10).toFloat())
        addHazardFab?.animate()?.translationY(-(heightPixels / 5).toFloat())
    }

    private fun closeFABMenu() {
        // Animates both buttons back to their resting position before hiding them, so the next
        // showFABMenu starts from zero.
        isFABOpen = false
        addEventFab?.animate()?.translationY(0F)
        addHazardFab?.animate()?.translationY(0F)
        addEventFab?.hide()
        addHazardFab?.hide()
    }

    private fun showHazardsPerStatus(hazardStatus: String) {
        // Replaces whatever is in frameLayout and tags the new fragment. No back-stack entry is
        // added here.
        val fragment = HazardsFragment.newInstance(true, hazardStatus, false)
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.frameLayout, fragment, FragmentIdentifiers.HAZARDS)
            ?.commit()
    }

    private fun showEventsPerStatus(eventStatus: String) {
        val fragment = EventsFragment.newInstance(true, eventStatus, false)
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.frameLayout, fragment, FragmentIdentifiers.EVENTS)
            ?.commit()
    }

    private fun showRejectedHazards(hazardStatus: String) {
        // Same replace as showHazardsPerStatus, but true as the last argument marks the list as
        // opened from the rejected banner link.
        val fragment = HazardsFragment.newInstance(true, hazardStatus, true)
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.frameLayout, fragment, FragmentIdentifiers.HAZARDS)
            ?.commit()
    }

    private fun showRejectedEvents(eventStatus: String) {
        val fragment = EventsFragment.newInstance(true, eventStatus, true)
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.frameLayout, fragment, FragmentIdentifiers.EVENTS)
            ?.commit()
    }

    //region Charts
    private fun setupFreqRates(chart: LineChart, frequencyRates: List<FrequencyRatesDomain>) {
        // Builds a filled cubic line of values by month. When the rate list is empty, random
        // points stand in so the chart is never blank.
        val entries = mutableListOf<Entry>()

        // Without data, six random placeholder points are shown
        if (frequencyRates.isEmpty()) {
            // getRandomFloat(1, 13) returns 1 plus a fraction of 12; a draw of 0.5 gives 7.
            entries.add(Entry(1f, getRandomFloat(1f, 13f)))
            entries.add(Entry(2f, getRandomFloat(1f, 13f)))
            entries.add(Entry(3f, getRandomFloat(1f, 13f)))
            entries.add(Entry(4f, getRandomFloat(1f, 13f)))
            entries.add(Entry(5f, getRandomFloat(1f, 13f)))
            entries.add(Entry(6f, getRandomFloat(1f, 13f)))
        } else {
            frequencyRates.forEach {
                // Each rate becomes a point with its month on x and its value on y; a month of 6
                // with value 2 plots at (6, 2).
                entries.add(Entry(it.month.toFloat(), it.value.toFloat()))
            }
        }

        // Line datasets need entries in rising x order, so data that arrives unsorted, such as
        // months 3, 1, 2, is ordered 1, 2, 3 before drawing.
        Collections.sort(entries, EntryXComparator())

        val dataSet = LineDataSet(entries, "Total Recordable Injuries")
        dataSet.color = Color.parseColor("#ee2196F3")
        dataSet.valueTextColor = Color.parseColor("#333333")
        dataSet.lineWidth = 1f
        dataSet.fillColor = Color.parseColor("#2196F3")
        dataSet.fillAlpha = 230
        dataSet.setDrawFilled(true)
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSet.cubicIntensity = 0.2f

        val lineData = LineData()
        lineData.addDataSet(dataSet)
        // Values are not printed on the points; the month labels on the x axis and the legend
        // describe the line.
        lineData.setDrawValues(false)

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // A granularity of 1 keeps the axis on whole months, so the formatter never gets fractions
        // that would repeat a month name.
        xAxis.granularity = 1f

        val formatter = IAxisValueFormatter { value, axis ->
            val calendar = Calendar.getInstance()
            // The x value is the month, 1 for January, shown in the device locale's short form
            // ("Jun" for 6).
            calendar.set(calendar.get(Calendar.YEAR), value.toInt() - 1, 1)
            val monthString =
                calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
            monthString
        }

        xAxis.valueFormatter = formatter

        // Only the left y axis is kept, so the scale is not drawn twice.
        chart.axisRight.isEnabled = false

        val legend = chart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.textSize = 12f
        legend.textColor = Color.parseColor("#757575")

        val desc = Description()
        desc.isEnabled = false

        chart.setNoDataText("No data found for this period")
        chart.description = desc
        chart.data = lineData

        chart.invalidate()
    }

    /**
     * The events pie has seven fixed labels with random sizes from 0 to 35. It is called only from
     * setupViews, so new sizes are drawn each time the view is created.
     */
    private fun setupEventsPieChart(chart: PieChart) {

        val entries = mutableListOf<PieEntry>()

        entries.add(PieEntry(getRandomFloat(0f, 35f), "Damage"))
        entries.add(PieEntry(getRandomFloat(0f, 35f), "Medical Treatment Injury"))
        entries.add(PieEntry(getRandomFloat(0f, 35f), "No Type"))
        entries.add(PieEntry(getRandomFloat(0f, 35f), "First Aid Injury"))
        entries.add(PieEntry(getRandomFloat(0f, 35f), "Near Miss"))
        entries.add(PieEntry(getRandomFloat(0f, 35f), "Lost Time Injury"))
        entries.add(PieEntry(getRandomFloat(0f, 35f), "Environment"))

        // A null label leaves the dataset unnamed; the RecyclerView legend shows the type names
        // instead.
        val dataset = PieDataSet(entries, null)
        dataset.sliceSpace = 2f

        dataset.setColors(
            Color.parseColor("#7E57C2"),
            Color.parseColor("#5C6BC0"),
            Color.parseColor("#42A5F5"),
            Color.parseColor("#81D4FA"),
            Color.parseColor("#26C6DA"),
            Color.parseColor("#81C784"),
            Color.parseColor("#CE93D8")
        )

        val pieData = PieData(dataset)
        pieData.setDrawValues(false)

        // Entry labels and values are turned off, so slices are told apart only by colour and the
        // side legend.
        chart.data = pieData
        chart.setDrawCenterText(false)
        chart.setDrawEntryLabels(false)
        chart.setDrawHoleEnabled(true)

        val desc = Description()
        desc.isEnabled = false
        chart.description = desc

        val legend = chart.legend
        legend.isEnabled = false

        chart.invalidate()

        // The chart's own legend is disabled, but setting the data has computed its entries, so
        // they are copied and shown in the RecyclerView through ReportLegendAdapter.
        val entriesLegend = legend.entries.toList()

        eventTypesLegend!!.setHasFixedSize(true)
        eventTypesLegend!!.layoutManager = LinearLayoutManager(context)
        eventTypesLegend!!.adapter = ReportLegendAdapter(entriesLegend)

        Utils.Log("DashboardFragment: legend entries = %d", legend.entries.size)
    }

    /**
     * Turns type counts into slices in list order. Each entry carries its index, so the selection
     * listener can find the slice's colour in pieColors.
     */
    private fun getHazardTypePieData(counts: List<HazardTypeCountDomain>): PieData {
        val entries = arrayListOf<PieEntry>()
        // The index is stored as entry data to look up the slice colour on selection
        counts.forEachIndexed { i, count ->
            entries.add(PieEntry(count.total.toFloat(), count.typeName, i))
        }

        val dataset = PieDataSet(entries, null)
        dataset.sliceSpace = 2f
        // Slices take pieColors by position, so the colour at index i in pieColors matches slice
        // i.
        dataset.setColors(pieColors)

        val pieData = PieData(dataset)
        pieData.setDrawValues(false)

        return pieData

    }

    /**
     * Runs once with an empty list from setupViews and again for every SUCCESS response, and it
     * replaces the data, listener and legend adapter each time.
     */
    private fun setupHazardsPieChart(chart: PieChart, items: List<HazardTypeCountDomain>) {
        chart.data = getHazardTypePieData(items)
        chart.setDrawEntryLabels(false)
        chart.setDrawHoleEnabled(true)
        chart.setCenterTextSize(16f)
        chart.setDrawCenterText(true)
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                val value = e.y
                val text = "%.0f".format(Locale.getDefault(), value)
                chart.centerText = text
                try {
                    // The entry's stored index selects the centre text colour. Indexes 7 and up
                    // are past pieColors' seven entries, so the lookup throws into the catch,
                    // which prints the trace.
                    chart.setCenterTextColor(pieColors[e.data as Int])
                    chart.invalidate()
                } catch (exception: IndexOutOfBoundsException) {
                    exception.printStackTrace()
                }
            }

            override fun onNothingSelected() {
                // Clearing the selection removes the centre number so no count stays behind
                // without a highlighted slice.
                chart.centerText = null
                chart.invalidate()
            }
        })

        val desc = Description()
        desc.isEnabled = false
        chart.description = desc

        val legend = chart.legend
        legend.isEnabled = false
        chart.invalidate()

        // As with the events pie, the legend entries computed when the data was set feed the
        // RecyclerView legend.
        val entriesLegend = legend.entries.toList()

        hazardTypesLegend!!.setHasFixedSize(true)
        hazardTypesLegend!!.layoutManager = LinearLayoutManager(context)
        hazardTypesLegend!!.adapter = ReportLegendAdapter(entriesLegend)

        Utils.Log("DashboardFragment: legend entries = %d", legend.entries.size)
    }

    /**
     * Fills the two progress pies with ratios: uncontrolled over total hazards, and open over
     * total events. A null summary only logs and leaves the pies as they were.
     */
    private fun setupSafetySummary(summary: SafetySummaryDomain?) {
        summary?.let {
            Utils.Log("DashboardFragment.setupSafetySummary summary was NOT null")
            val totalHazards = it.totalHazards
            val uncontrolledHazards = it.uncontrolledHazards

            val totalEvents = it.totalEvents
            val openEvents = it.openEvents

            var percentHazards = 0f
            var percentEvents = 0f

            // A total of zero keeps the ratio at 0 instead of dividing by zero; with 3
            // uncontrolled of 12 hazards the ratio is 0.25.
            if (totalHazards > 0) {
                percentHazards = uncontrolledHazards.toFloat() / totalHazards.toFloat()
            }

            if (totalEvents > 0) {
                percentEvents = openEvents.toFloat() / totalEvents.toFloat()
            }

            // The pie gets the ratio while the text shows the raw count, so 0.25 is drawn next to
            // "3".
            uncontrolledHazardsPie!!.setValue(percentHazards)
            uncontrolledHazardsTextView!!.text = "%d".format(Locale.getDefault(), uncontrolledHazards)

            openEventsPie!!.setValue(percentEvents)
            openEventsTextView!!.text = "%d".format(Locale.getDefault(), openEvents)

            uncontrolledHazardsPie!!.render()
            openEventsPie!!.render()
        }
        // Runs after the let block only to log the null case; a non-null summary was already
        // handled above.
        if (summary == null) {
            Utils.Log("DashboardFragment.setupSafetySummary summary was null")
        }
    }
    //endregion

    private fun getRandomFloat(min: Float, max: Float): Float {
        // Maps nextFloat, which lies from 0 up to 1, onto min to max. With min 0, max 35 and a
        // draw of 0.2 the result is 7.
        val range = max - min
        return min + Random().nextFloat() * range
    }

    private fun syncData() {
        // The view model sync is requested before the connectivity check, so it runs even when
        // offline.
        val viewModel = this.viewModel
        viewModel.syncData()

        // Only with a network does the spinner show and HomeActivity start its full sync; without
        // one, a long toast explains the error.
        val isConnected = ConnectivityHelper.isNetworkAvailable(context)
        if (isConnected) {
            swipeLayout?.isRefreshing = true
            val homeActivity = activity as HomeActivity
            homeActivity.syncAllData()
        } else {
            Toast.makeText(context, R.string.no_internet_error_desc, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Shows and labels one button per status present in the list, formatting total_count into that
     * status's dashboard string. Buttons for missing statuses are not hidden here, so they keep
     * any earlier text.
     */
    private fun setUpHazardsStatuses(hazardStatusCountDomain: List<RecordStatusCountDomain>) {
        hazardStatusCountDomain.forEach {
            when (it.approval_status) {
                getString(R.string.draft_status_text_internal) -> {
                    draftHazardButton?.visibility = View.VISIBLE
                    draftHazardButton?.text =
                        String.format(getString(R.string.draft_status_text_dashboard), it.total_count)
                }

                getString(R.string.submitted_status_text_internal) -> {
                    submittedHazardButton?.visibility = View.VISIBLE
                    submittedHazardButton?.text =
                        String.format(getString(R.string.submitted_status_text_dashboard), it.total_count)
                }

                "Approved" -> {
                    // The approved branch matches the literal "Approved", while the other branches
                    // match string resources.
                    acceptedHazardButton?.visibility = View.VISIBLE
                    acceptedHazardButton?.text =
                        String.format(getString(R.string.approved_status_text_dashboard), it.total_count)
                }

                getString(R.string.rejected_status_text_internal) -> {
                    rejectedHazardButton?.visibility = View.VISIBLE
                    rejectedHazardButton?.text =
                        String.format(getString(R.string.rejected_status_text_dashboard), it.total_count)
                }
            }
        }
    }

    /**
     * Same matching as setUpHazardsStatuses but drives the event buttons, so the two lists must
     * use the same status strings.
     */
    private fun setUpEventsStatuses(eventsStatusCountDomain: List<RecordStatusCountDomain>) {
        eventsStatusCountDomain.forEach {
            when (it.approval_status) {
                getString(R.string.draft_status_text_internal) -> {
                    draftEventButton?.visibility = View.VISIBLE
                    draftEventButton?.text =
                        String.format(getString(R.string.draft_status_text_dashboard), it.total_count)
                }

                getString(R.string.submitted_status_text_internal) -> {
                    submittedEventButton?.visibility = View.VISIBLE
                    submittedEventButton?.text =
                        String.format(getString(R.string.submitted_status_text_dashboard), it.total_count)
                }

                "Approved" -> {
                    acceptedEventButton?.visibility = View.VISIBLE
                    acceptedEventButton?.text =
                        String.format(getString(R.string.approved_status_text_dashboard), it.total_count)
                }

                getString(R.string.rejected_status_text_internal) -> {
                    rejectedEventButton?.visibility = View.VISIBLE
                    rejectedEventButton?.text =
                        String.format(getString(R.string.rejected_status_text_dashboard), it.total_count)
                }
            }
        }
    }
}
