/*
 * Wraps a TreeView in a modal picker. show() builds the dialog, puts the title and subtitle in its
 * arguments, hands it the node list and preselected id directly, and commits it through the
 * activity's fragment manager. onCreateDialog later lays the optional subtitle over a scrolling
 * TreeView and makes the dialog that view's listener. A pick goes from TreeView to
 * onTreeNodeSelected, then to the listener from setListener, and the dialog closes. The listener
 * is read only when a pick happens, so setting it on the returned dialog right after show is early
 * enough.
 */
package au.com.welmetix.stemscommon.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import au.com.welmetix.stemscommon.ui.views.tree.TreeNode
import au.com.welmetix.stemscommon.ui.views.tree.TreeSelection
import au.com.welmetix.stemscommon.ui.views.tree.TreeView
import java.lang.ref.WeakReference

/**
 * Shows the nodes in a TreeView under a title and subtitle; picking a selectable node reports it
 * to the listener and closes the dialog, Cancel closes it without a report.
 */
class TreeViewSelectorDialog : DialogFragment(), TreeView.OnTreeNodeSelectedListener {

    /**
     * Kept in fields, not in the arguments, so a dialog rebuilt by the framework shows no nodes.
     */
    private var nodes: List<TreeNode> = emptyList()
    private var selectedId: String? = null
    /**
     * Held weakly, so the dialog never keeps its listener alive. If the listener has been
     * collected, or the framework rebuilt the dialog and setListener was not called again, a pick
     * still closes the dialog but reports to no one.
     */
    private var listenerRef: WeakReference<TreeView.OnTreeNodeSelectedListener>? = null

    companion object {
        private const val TITLE_ARGS_KEY = "TreeViewSelectorDialog.title"
        private const val SUBTITLE_ARGS_KEY = "TreeViewSelectorDialog.subTitle"

        fun show(
            activity: FragmentActivity,
            title: String,
            subTitle: String,
            nodes: List<TreeNode>,
            selectedId: String?
        ): TreeViewSelectorDialog {
            val dialog = TreeViewSelectorDialog()
            dialog.arguments = Bundle().apply {
                putString(TITLE_ARGS_KEY, title)
                putString(SUBTITLE_ARGS_KEY, subTitle)
            }
            // These same TreeNode objects go on to TreeView, which flips their expanded flags in
            // place, so the caller's list keeps whatever expansion the user left.
            dialog.nodes = nodes
            dialog.selectedId = selectedId
            dialog.show(activity.supportFragmentManager, "")
            return dialog
        }
    }

    fun setListener(listener: TreeView.OnTreeNodeSelectedListener) {
        listenerRef = WeakReference(listener)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireActivity()
        val density = context.resources.displayMetrics.density
        // 24 dp in pixels, cut to an int: density 2.0 gives 48, and density 1.33 gives 31.92, so
        // 31.
        val padding = (24 * density).toInt()

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, 0, padding, 0)

        val subTitle = arguments?.getString(SUBTITLE_ARGS_KEY, "") ?: ""
        if (subTitle.isNotBlank()) {
            val subTitleView = TextView(context)
            subTitleView.text = subTitle
            content.addView(subTitleView)
        }

        val treeView = TreeView(context)
        treeView.setOnTreeNodeSelectedListener(this)
        treeView.setNodes(nodes, selectedId)
        val scrollView = ScrollView(context)
        scrollView.addView(treeView)
        content.addView(scrollView)

        return AlertDialog.Builder(context)
            .setTitle(arguments?.getString(TITLE_ARGS_KEY, "") ?: "")
            .setView(content)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /**
     * TreeView has already redrawn with the picked row in bold when this runs; the listener is
     * told first, then the dialog dismisses.
     */
    override fun onTreeNodeSelected(selection: TreeSelection?) {
        listenerRef?.get()?.onTreeNodeSelected(selection)
        dismiss()
    }
}
