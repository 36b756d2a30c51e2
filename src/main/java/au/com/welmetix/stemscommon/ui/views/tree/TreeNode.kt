package au.com.welmetix.stemscommon.ui.views.tree

/**
 * One node of the tree TreeViewSelector shows: parentId names the parent node's id (null or empty
 * for a root), only selectable nodes can be picked, and an expanded node shows its children.
 */
class TreeNode(
    val id: String,
    val text: String,
    val parentId: String?,
    val selectable: Boolean,
    var expanded: Boolean = false
)
