/*
 * Shows a chosen tree node as a breadcrumb path in a read-only text field and opens a picker
 * dialog when the field is tapped. The view inflates one TextInputLayout as its first child, and
 * the methods that touch the field either check for that child or assume it. Callers supply nodes
 * with loadNodes and the current id with setSelectedNode. Both calls, and a pick made in the
 * dialog, go through processSelectedNode, which rebuilds the displayed path from the flat node
 * list. A dialog pick is also passed on, with the view's tag, to a weakly held listener.
 */
package au.com.welmetix.stemscommon.ui.views.tree

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.dialogs.TreeViewSelectorDialog
import com.google.android.material.textfield.TextInputLayout
import java.lang.ref.WeakReference

class TreeViewSelector : LinearLayout, TreeView.OnTreeNodeSelectedListener {

    /**
     * May hold an id that is not in nodes; the field then shows empty text and getSelection
     * returns null.
     */
    private var selectedNodeId: String? = null
    private var nodes: List<TreeNode> = emptyList()
    /**
     * Held weakly, so this view does not keep the listener alive; once it is collected, callbacks
     * are dropped without notice.
     */
    private var listenerRef: WeakReference<TreeViewSelectorListener>? = null

    var dialogTitle = ""

    var dialogSubTitle = ""

    var hintText = ""
        set(value) {
            field = value

            // The hint only changes once the inflated layout is child 0. readAttributes runs after
            // addView, so values from XML reach the hint.
            if (childCount > 0 && getChildAt(0) is TextInputLayout) {
                (getChildAt(0) as TextInputLayout).hint = if (isRequired) "$value*" else value

                // isRequired is only read here, so it must be set before hintText; changing it
                // later does not refresh the asterisk or the colour.
                if (isRequired) {
                    (getChildAt(0) as TextInputLayout).hintTextColor =
                            this.context.resources.getColorStateList(R.color.colorError)

                    (getChildAt(0) as TextInputLayout).defaultHintTextColor =
                            this.context.resources.getColorStateList(R.color.colorError)
                }
            }
        }

    var isRequired = true

    constructor(context: Context) : this(context, null, 0)

    constructor(
        context: Context,
        attributeSet: AttributeSet?
    ) : this(context, attributeSet, 0)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {

        orientation = VERTICAL

        // Inflated without attaching and then added explicitly, so it becomes child 0, which every
        // other method looks up.
        val layout = LayoutInflater.from(context).inflate(
            R.layout.view_textbox_readonly,
            this,
            false
        ) as TextInputLayout

        // hintText is still empty at this point; the hint from XML is applied later by
        // readAttributes.
        layout.hint = hintText

        addView(layout)

        layout.editText?.setOnClickListener {
            handleOnClick()
        }

        readAttributes(attributeSet)
    }

    override fun onTreeNodeSelected(selection: TreeSelection?) {
        Log.d("TreeViewSelector.onTreeNodeSelected id = ${selection?.id}")
        Log.d("TreeViewSelector.onTreeNodeSelected name = ${selection?.name}")
        Log.d("TreeViewSelector.onTreeNodeSelected path = ${selection?.path}")
        selectedNodeId = selection?.id
        processSelectedNode()

        // When listenerRef is null, the comparison gives false and nothing is sent; a cleared
        // referent is skipped by get()?.
        if (listenerRef?.isEnqueued == false) {
            listenerRef?.get()?.onTreeNodeSelected(selection, tag)
        }
    }

    fun loadNodes(nodes: List<TreeNode>) {
        this.nodes = nodes
        processSelectedNode()
    }

    fun setSelectedNode(id: String?) {
        selectedNodeId = id
        processSelectedNode()
    }

    fun getSelection(): TreeSelection? {
        // A null, blank or unmatched id returns null.
        if (selectedNodeId?.isNotBlank() == true) {
            nodes.firstOrNull { it.id == selectedNodeId }?.let {
                return TreeSelection(
                    id = it.id,
                    name = it.text,
                    path = makePath(it) ?: it.text
                )
            }
        }

        return null
    }

    fun setError(error: String?) {

        if (childCount > 0 && getChildAt(0) is TextInputLayout) {
            // A null or blank error clears the error and also hides its space.
            if (error?.isNotBlank() == true) {
                (getChildAt(0) as TextInputLayout).error = error
                (getChildAt(0) as TextInputLayout).isErrorEnabled = true

            } else {
                (getChildAt(0) as TextInputLayout).error = null
                (getChildAt(0) as TextInputLayout).isErrorEnabled = false
            }
        }
    }

    fun setListener(listener: TreeViewSelectorListener) {
        listenerRef = WeakReference(listener)
    }

    private fun readAttributes(attributeSet: AttributeSet?) {
        if (attributeSet != null) {
            val a = context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.TreeViewSelector,
                0, 0
            )

            try {
                // With attributes present, an absent isRequired becomes false, overriding the
                // property default of true. It is read first, so the hint's asterisk and colour
                // follow it.
                isRequired = a.getBoolean(R.styleable.TreeViewSelector_isRequired, false)
                hintText = a.getString(R.styleable.TreeViewSelector_hintText) ?: ""
                dialogTitle = a.getString(R.styleable.TreeViewSelector_dialogTitle) ?: ""
                dialogSubTitle = a.getString(R.styleable.TreeViewSelector_dialogSubTitle) ?: ""
            } finally {
                a.recycle()
            }
        }
    }

    private fun processSelectedNode() {

        Log.d("TreeViewSelector.processSelectedNode")
        Log.d("TreeViewSelector.processSelectedNode: nodes.size = ${nodes.size}")

        // Guards against the first child being missing or replaced, so the update is skipped
        // instead of failing.
        if (childCount > 0
            && getChildAt(0) is TextInputLayout
            && (getChildAt(0) as TextInputLayout).editText != null
        ) {
            (getChildAt(0) as TextInputLayout).editText?.setText(
                makePath(
                    nodes.firstOrNull { it.id == selectedNodeId }
                )
            )
        }
        // Only clears when an id is set, so clearing the selection leaves any shown error in
        // place.
        clearError()
    }

    private fun handleOnClick() {

        // Taps in any context that is not a FragmentActivity do nothing.
        if (context is FragmentActivity) {
            // This view registers as the dialog's listener, so a pick returns through
            // onTreeNodeSelected.
            TreeViewSelectorDialog.show(
                activity = context as FragmentActivity,
                title = dialogTitle,
                subTitle = dialogSubTitle,
                nodes = nodes,
                selectedId = selectedNodeId
            ).setListener(this@TreeViewSelector)
        }
    }

    private fun makePath(node: TreeNode?): String? {

        var path: String? = null

        if (node != null) {

            path = node.text
            var parentId: String? = node.parentId

            // Walks up through parentId. With A(1), B(2, parent 1) and C(3, parent 2), C gives
            // "C", then "B -> C", then "A -> B -> C". If a parent id is not found, the walk stops
            // and the path stays partial.
            while (!parentId.isNullOrEmpty()) {
                val parentNode = nodes.firstOrNull { it.id == parentId }
                parentId = parentNode?.parentId

                if (parentNode != null) {
                    path = "${parentNode.text} -> $path"
                }
            }
        }

        Log.d("TreeViewSelector.makePath: path = $path")
        Log.d("TreeViewSelector.makePath: selectedNodeId = $selectedNodeId")
        return path
    }

    /**
     * Unlike setError, this does not check that child 0 exists or is a TextInputLayout.
     */
    private fun clearError() {
        if (selectedNodeId?.isNotBlank() == true) {
            (getChildAt(0) as TextInputLayout).error = null
            (getChildAt(0) as TextInputLayout).isErrorEnabled = false
        }
    }

    /**
     * The tag is passed along so one listener can tell several selectors apart.
     */
    interface TreeViewSelectorListener {
        fun onTreeNodeSelected(selection: TreeSelection?, tag: Any?)
    }
}
