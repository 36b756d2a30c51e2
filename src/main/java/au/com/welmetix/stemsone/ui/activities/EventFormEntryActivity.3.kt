package au.com.welmetix.stemsone.ui.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.views.tree.TreeNode
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.Action
import au.com.welmetix.stemsone.domain.entities.EventActionDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.ui.adapters.ActionsAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemscommon.adapters.StemsListDivider
import com.google.android.material.textfield.TextInputEditText

open class EventFormEntryActivity : StemsOneActivity(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    TreeViewSelector.TreeViewSelectorListener,
    ConfirmDialogListener {

    private var actionsAdapter: ActionsAdapter? = null
    private val actionDomains = ArrayList<EventActionDomain>()

    override fun onBackPressed() {
        // Back is routed through the draft confirmation instead of closing the screen.
        confirmSaveDraft()
    }

    private fun setupActionsView() {
        findViewById<TextInputEditText>(R.id.actionInputControl).setText(event?.immediateAction)
        findViewById<TextInputEditText>(R.id.actionInputControl).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Every edit is written straight into the event as it happens.
                event?.immediateAction = s.toString()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.addActionEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only offer the add button while there is text to add
                if (s.toString().isNotEmpty())
                    findViewById<ImageButton>(R.id.addActionButton).visibility = View.VISIBLE
                else
                    findViewById<ImageButton>(R.id.addActionButton).visibility = View.GONE
            }
        })
        findViewById<ImageButton>(R.id.addActionButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val action = findViewById<EditText>(R.id.addActionEditText).text.toString()
                val item = Action()
                item.action = action
                // These non-null assertions throw if event or any of these ids is null, so an
                // event must be loaded before Add is tapped.
                item.companyId = event?.companyId!!
                item.userId = event?.userId!!
                item.localRefererId = event?.id!!
                item.serverRefererId = event?.serverId!!
                item.serverId = 0
                if (actionsAdapter != null) {
                    actionsAdapter!!.addAction(item)
                    val actionDomain = EventActionDomain(
                        item.id,
                        item.action,
                        item.companyId,
                        item.userId,
                        item.localRefererId,
                        item.serverRefererId,
                        item.serverId)
                    actionDomains.add(actionDomain)
                    // This points the event at the actionDomains list itself, so the removal below
                    // also shrinks actionDomains once any action has been added here.
                    event?.suggestedActions = actionDomains
                    // Clearing the field fires onTextChanged with empty text, which hides the add
                    // button again.
                    findViewById<EditText>(R.id.addActionEditText).setText(null)
                }
            }
        } )
        actionsAdapter = ActionsAdapter()
        val layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.actionsRecyclerView).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.actionsRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.actionsRecyclerView).addItemDecoration(StemsListDivider(this))
        findViewById<RecyclerView>(R.id.actionsRecyclerView).adapter = actionsAdapter

        // Throws if event or its suggestedActions is null, so both must be loaded before this
        // runs.
        if (event?.suggestedActions?.isNotEmpty()!!) {
            val actions = ArrayList<Action>()
            for (i in 0 until event?.suggestedActions!!.size) {
                val item = event?.suggestedActions!![i]
                val action = Action()
                action.id = item.id.toInt()
                action.action = item.action
                action.companyId = item.companyId
                action.userId = item.userId
                action.localRefererId = item.eventId
                action.serverRefererId = item.serverEventId
                action.serverId = item.serverId
                actions.add(action)
                actionDomains.add(item)
                // Called once per item with the growing list, so the adapter ends with every
                // action; three actions give calls with one, two, then three items.
                actionsAdapter!!.setActions(actions)
            }
        }
        actionsAdapter!!.setActionRemovedListener(object:
            ActionsAdapter.OnActionRemovedListener {
            // Index is the adapter's position, used to look up the id and remove from event's
            // suggestedActions, so both lists must stay in the same order and length.
            override fun onActionRemoved(index: Int) {
                viewModel.deleteAction(
                    event?.suggestedActions?.get(index)?.id!!
                )
                event?.suggestedActions!!.removeAt(index) // Remove the action handle on the event too
            }
        })
    }

    private fun setupOrgStructure(orgStructure: List<OrgStructureFilteredDomain>) {
        Log.d("DetailsStepFragment.setupOrgStructure: received " + orgStructure.size + " org structures")
        val nodes = ArrayList<TreeNode>()
        for (org in orgStructure) {
            nodes.add(TreeNode(org.orgStructureId, org.name, org.parentId, org.selectable, false))
        }
        val selected = event?.orgStructureRelationshipId
        // Nodes are loaded before the selection is applied so that the selected id can match a
        // node.
        findViewById<TreeViewSelector>(R.id.orgStructureTree)?.loadNodes(nodes)
        // Nothing is selected when the event has no org structure id.
        if (!selected.isNullOrEmpty()) {
            findViewById<TreeViewSelector>(R.id.orgStructureTree)?.setSelectedNode(event?.orgStructureRelationshipId)
        }
    }

}
