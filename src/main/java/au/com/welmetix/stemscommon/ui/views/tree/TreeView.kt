/*
 * Draws a flat list of TreeNode as indented rows. render clears the layout and adds each root
 * through addRow, which adds one row and, for an expanded node, recurses into its children one
 * level deeper. Expansion lives in each node's expanded flag and the highlight lives in
 * selectedId, so every toggle or pick changes that state and rebuilds all rows. Nothing shows
 * until setNodes runs. A pick reaches the listener with a path from makePath.
 */
package au.com.welmetix.stemscommon.ui.views.tree

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Lists tree nodes one row per visible node, indented by depth. The arrow of a node with children
 * expands or collapses it; tapping the name of a selectable node reports it as the selection.
 */
class TreeView : LinearLayout {

    interface OnTreeNodeSelectedListener {
        fun onTreeNodeSelected(selection: TreeSelection?)
    }

    private var nodes: List<TreeNode> = emptyList()
    private var selectedId: String? = null
    private var listener: OnTreeNodeSelectedListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        orientation = VERTICAL
    }

    fun setNodes(nodes: List<TreeNode>, selectedId: String?) {
        this.nodes = nodes
        this.selectedId = selectedId
        render()
    }

    fun setOnTreeNodeSelectedListener(listener: OnTreeNodeSelectedListener?) {
        this.listener = listener
    }

    private fun render() {
        removeAllViews()
        // Roots are the nodes whose parentId is empty or names no loaded node.
        nodes.filter { n -> n.parentId.isNullOrEmpty() || nodes.none { it.id == n.parentId } }
            .forEach { addRow(it, 0) }
    }

    private fun addRow(node: TreeNode, depth: Int) {
        val density = resources.displayMetrics.density
        // Each row scans the whole list for its children, so drawing n nodes takes about n×n
        // comparisons, and each expand or collapse redoes all of it.
        val children = nodes.filter { it.parentId == node.id }

        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        // Left padding grows 16 dp per level: depth 2 at density 2.0 gives 16×2.0×2 = 64 px, and
        // roots get 0. Top and bottom get 8 dp each.
        row.setPadding((16 * density * depth).toInt(), (8 * density).toInt(), 0, (8 * density).toInt())

        val arrow = TextView(context)
        arrow.minWidth = (24 * density).toInt()
        arrow.text = if (children.isEmpty()) "" else if (node.expanded) "\u25BE" else "\u25B8"
        if (children.isNotEmpty()) {
            arrow.setOnClickListener {
                node.expanded = !node.expanded
                render()
            }
        }

        val label = TextView(context)
        label.text = node.text
        // A label that can be neither picked nor expanded is drawn disabled; it still gets the
        // click listener below, where neither branch then runs.
        label.isEnabled = node.selectable || children.isNotEmpty()
        if (node.id == selectedId) {
            label.setTypeface(label.typeface, Typeface.BOLD)
        }
        label.setOnClickListener {
            if (node.selectable) {
                selectedId = node.id
                render()
                // render runs before the callback, so the new bold row is already on screen when
                // the listener hears the pick.
                listener?.onTreeNodeSelected(TreeSelection(node.id, node.text, makePath(node)))
            } else if (children.isNotEmpty()) {
                node.expanded = !node.expanded
                render()
            }
        }

        row.addView(arrow)
        row.addView(label)
        addView(row)

        if (node.expanded) {
            children.forEach { addRow(it, depth + 1) }
        }
    }

    /**
     * "A -> B -> C" for C under B under root A, as TreeViewSelector writes it.
     */
    private fun makePath(node: TreeNode): String {
        var path = node.text
        // Climbs one level per pass until a parentId matches no loaded node. A node whose parent
        // is missing from the list therefore gets a path that starts at itself.
        var parent = nodes.firstOrNull { it.id == node.parentId }
        while (parent != null) {
            path = "${parent.text} -> $path"
            parent = nodes.firstOrNull { it.id == parent?.parentId }
        }
        return path
    }
}
