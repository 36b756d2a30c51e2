/*
 * Holds the string constants that name fragments. The picker dialogs pass them as tags when
 * attaching to the fragment manager, and the hazard step fragments pass them to their base
 * constructor as identifiers.
 */
package au.com.welmetix.stemsone.ui.fragments;

/**
 * Only static constants live here; the values must stay distinct, or a lookup by tag or identifier
 * could match a different fragment.
 */
public final class FragmentIdentifiers {

    public static final String DATE_PICKER = "DatePickerFragmentIdentifier";
    public static final String TIME_PICKER = "TimePickerFragmentIdentifier";
    public static final String ORG_STRUCTURE_SELECTOR = "OrgStructureFragmentIdentifier";
    public static final String HAZARD_TYPES_SELECTOR = "HazardTypesFragmentIdentifier";
    public static final String HAZARD_DATES_SELECTOR = "HazardDatesFragmentIdentifier";
    public static final String DASHBOARD = "DashboardFragmentIdentifier";
    public static final String MY_STEMS = "MyStemsFragmentIdentifier";
    public static final String NEWS = "NewsFragmentIdentifier";
    public static final String UPDATES = "UpdatesFragmentIdentifier";
    public static final String MY_ACTIONS = "MyActionsFragmentIdentifier";
    public static final String HAZARDS = "HazardsFragmentIdentifier";
    public static final String EVENTS = "EventsFragmentIdentifier";
    public static final String SUPPORT = "SupportFragmentIdentifier";
    public static final String CONFIRM_DIALOG = "ConfirmDialogFragmentIdentifier";
    public static final String PHOTO_ACTION = "PhotoActionFragmentIdentifier";

    /**
     * Identifiers for the hazard form steps; ActionsStepFragment and FinishStepFragment pass the
     * actions and finish entries to HazardStepFragment.
     */
    public static final String HAZARD_DETAILS_STEP = "HazardDetailsStepFragmentIdentifier";
    public static final String HAZARD_LOCATION_STEP = "HazardLocationStepFragmentIdentifier";
    public static final String HAZARD_PHOTOS_STEP = "HazardPhotosStepFragmentIdentifier";
    public static final String HAZARD_ACTIONS_STEP = "HazardActionsStepFragmentIdentifier";
    public static final String HAZARD_FINISH_STEP = "HazardFinishStepFragmentIdentifier";

    /**
     * Tab counterparts of the step identifiers, each with its own distinct value.
     */
    public static final String HAZARD_DETAILS_TAB = "HazardDetailsTabFragmentIdentifier";
    public static final String HAZARD_LOCATION_TAB = "HazardLocationTabFragmentIdentifier";
    public static final String HAZARD_PHOTOS_TAB = "HazardPhotosTabFragmentIdentifier";
    public static final String HAZARD_ACTIONS_TAB = "HazardActionsTabFragmentIdentifier";
}
