package au.com.welmetix.stemscommon.ui.views.tree

/**
 * The picked node: its id and name, and its path from the root as "A -> B -> C".
 */
data class TreeSelection(
    val id: String,
    val name: String,
    val path: String
)
