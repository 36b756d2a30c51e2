package au.com.welmetix.stemsone.ui.activities

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import au.com.welmetix.stemscommon.ui.adapters.BullettedStringAdapter
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.AgencyOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.BodyPartDomain
import au.com.welmetix.stemsone.domain.entities.ChecklistsDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.InjuryMechanismDomain
import au.com.welmetix.stemsone.domain.entities.NatureOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.utils.Utils

class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {
    private var eventGroupId: Int = 0
    internal var eventDetails: EventDetailsDomain? = null

    private var bodyPartList: ArrayList<BodyPartDomain> = ArrayList()
    private var natureOfInjuryList: ArrayList<NatureOfInjuryDomain> = ArrayList()
    private var injuryMechanismList: ArrayList<InjuryMechanismDomain> = ArrayList()
    private var agencyOfInjuryList: ArrayList<AgencyOfInjuryDomain> = ArrayList()

    private var checklist: ArrayList<ChecklistsDomain> = ArrayList()
    private var questionsList: ArrayList<QuestionnairesDomain> = ArrayList()


    // Fills the bulleted list views with the names of the items selected in the event details,
    // and shows the injury field containers for groups 1 and 4.
    private fun populateLists() {

        // Groups 1 and 4 fall through to the injury code below. Groups 2, 3 and 5 fill nothing.
        // Any other id fills only the checklist and questionnaire lists and returns.
        when (eventGroupId) {
            1, 4 -> {
            }

            2, 3, 5 -> return

            else -> {
                // other groups show the form name and only the checklists and questionnaires
                actionBar?.title = eventDetails?.formName

                // Runs 150 ms later on this thread's looper, so eventDetails and the lookup lists
                // are read when the callback fires, not when populateLists is called.
                Handler().postDelayed(
                        {
                            // eventDetails and its checklists must be non-null here, or the !!
                            // throws. An empty selection leaves the list view as it was.
                            if (!(eventDetails?.checklists?.isEmpty())!!) {
                                val selectedCheckList = mutableListOf<String>()

                                // Names come out in the order of checklist, not of the selected
                                // ids. Ids with no match are dropped, and a duplicated id adds its
                                // name twice. For example, checklist [A(1), B(2)] with selection
                                // [2, 1, 2] gives ["A", "B", "B"].
                                for (a in checklist) {
                                    if (eventDetails?.checklists != null) {
                                        for (i in eventDetails?.checklists!!) {
                                            if (i == a.id) {
                                                // Every matched item must have a non-null name, or
                                                // the !! throws.
                                                selectedCheckList.add(a.name!!)
                                            }
                                        }
                                    }
                                }

                                val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedCheckList)
                                val listView = findViewById<View>(R.id.checkListListView) as ListView

                                listView.adapter = adapter
                                Utils.setListViewHeightBasedOnChildren(findViewById<View>(R.id.checkListListView) as ListView)
                            }


                            // Same rule as for checklists: questionnaires must be non-null, and an
                            // empty selection skips this list.
                            if (!(eventDetails?.questionnaires?.isEmpty())!!) {

                                val selectedQuestionnaire = mutableListOf<String>()

                                for (a in questionsList) {
                                    if (eventDetails?.questionnaires != null) {
                                        for (i in eventDetails?.questionnaires!!) {
                                            if (i == a.id) {
                                                selectedQuestionnaire.add(a.name!!)
                                            }
                                        }
                                    }
                                }

                                val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedQuestionnaire)
                                val listView = findViewById<View>(R.id.questionnaireListView) as ListView

                                listView.adapter = adapter
                                Utils.setListViewHeightBasedOnChildren(findViewById<View>(R.id.questionnaireListView) as ListView)
                            }
                        },
                        150)
                // Returning here keeps the injury containers and lists from being touched for
                // these groups.
                return
            }
        }

        // Group 1 always shows all three containers, even when nothing is selected.
        if (eventGroupId == 1) {

            //show the injury forms
            (findViewById<View>(R.id.injuryFieldsUpperContainer) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.injuryFieldsListsContainer) as LinearLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.injuryFieldsFooterContainer) as LinearLayout).visibility = View.VISIBLE

        } else if (eventGroupId == 4) {

            // Group 4 shows only the lists container, and only when at least one of the four id
            // lists is non-empty. Evaluation stops at the first non-empty list, so later lists are
            // only dereferenced, and must then be non-null, when the earlier ones are empty.
            if (!(eventDetails?.partOfBodyIDs?.isEmpty())!! || !(eventDetails?.agencyOfInjuryIDs?.isEmpty())!! || !(eventDetails?.natureOfInjuryIDs?.isEmpty())!! || !(eventDetails?.mechanismOfInjuryIDs?.isEmpty())!!) {
                (findViewById<View>(R.id.injuryFieldsListsContainer) as LinearLayout).visibility = View.VISIBLE
            }
        }

        // The same delayed pass fills the four injury lists. Each list view is filled only when
        // its id list is non-empty, in the order of the matching lookup list.
        Handler().postDelayed(
                {

                    if (!(eventDetails?.partOfBodyIDs?.isEmpty())!!) {


                        val selectedPartOfBody = mutableListOf<String>()

                        for (b in bodyPartList) {
                            if (eventDetails?.partOfBodyIDs != null) {
                                for (i in eventDetails?.partOfBodyIDs!!) {
                                    if (i == b.id) {
                                        // Matched body parts must have non-null names, or the !!
                                        // throws.
                                        selectedPartOfBody.add(b.name!!)
                                    }
                                }
                            }
                        }


                        val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedPartOfBody)

                        val listView = findViewById<View>(R.id.partOfBodyListView) as ListView
                        listView.adapter = adapter

                        Utils.setListViewHeightBasedOnChildren(findViewById<View>(R.id.partOfBodyListView) as ListView)

                    }


                    if (!(eventDetails?.natureOfInjuryIDs?.isEmpty())!!) {

                        val selectedNatureOfInjury = mutableListOf<String>()
                        for (n in natureOfInjuryList) {
                            if (eventDetails?.natureOfInjuryIDs != null) {
                                for (i in eventDetails?.natureOfInjuryIDs!!) {
                                    if (i == n.id) {
                                        selectedNatureOfInjury.add(n.name!!)
                                    }
                                }
                            }
                        }


                        val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedNatureOfInjury)
                        val listView = findViewById<View>(R.id.natureOfInjuryListView) as ListView

                        listView.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById<View>(R.id.natureOfInjuryListView) as ListView)
                    }


                    if (!(eventDetails?.mechanismOfInjuryIDs?.isEmpty())!!) {


                        val selectedMechanismOfInjury = mutableListOf<String>()
                        for (i in injuryMechanismList) {
                            if (eventDetails?.mechanismOfInjuryIDs != null) {
                                // The loop variable here is the selected id and i is the lookup
                                // item, the reverse of the other loops.
                                for (it in eventDetails?.mechanismOfInjuryIDs!!) {
                                    if (it == i.id) {
                                        selectedMechanismOfInjury.add(i.name!!)
                                    }
                                }
                            }
                        }

                        val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedMechanismOfInjury)
                        val listView = findViewById<View>(R.id.mechanismListView) as ListView

                        listView.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById<View>(R.id.mechanismListView) as ListView)
                    }


                    if (!(eventDetails?.agencyOfInjuryIDs?.isEmpty())!!) {

                        val selectedAgencyOfInjury = mutableListOf<String>()
                        for (a in agencyOfInjuryList) {
                            if (eventDetails?.agencyOfInjuryIDs != null) {
                                for (i in eventDetails?.agencyOfInjuryIDs!!) {
                                    if (i == a.id) {
                                        selectedAgencyOfInjury.add(a.name!!)
                                    }
                                }
                            }
                        }

                        val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedAgencyOfInjury)
                        val listView = findViewById<View>(R.id.agencyInjuryListView) as ListView

                        listView.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById<View>(R.id.agencyInjuryListView) as ListView)
                    }
                },
                150)

    }

}
