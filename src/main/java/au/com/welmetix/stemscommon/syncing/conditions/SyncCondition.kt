package au.com.welmetix.stemscommon.syncing.conditions

/**
 * A sync condition that determines if a sync operation should be permitted
 * to execute.
 */
interface SyncCondition {

    /**
     * Flag indicating whether or not the evaluation of this condition can be ignored.
     */
    val canBeIgnored: Boolean

    /**
     * Evaluates the sync condition.
     *
     * @return evaluation result
     */
    fun evaluate(): Boolean
}
