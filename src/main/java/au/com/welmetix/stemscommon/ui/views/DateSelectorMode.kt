package au.com.welmetix.stemscommon.ui.views

/**
 * What DateSelectorDialog lets the user pick; its ordinal travels in the dialog's Bundle.
 */
enum class DateSelectorMode {
    DATE,
    TIME,
    DATETIME
}
