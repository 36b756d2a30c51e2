/*
 * Holds one shared instance of each of the sixteen schema classes, created when SchemaFactory is
 * first loaded; StemsMobileDbHelper.onCreate runs the create script of every one. The fields are
 * typed as DataSchema, so column-name constants must be reached through the concrete classes.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public final class SchemaFactory {

    public static final DataSchema HazardActions = new HazardActionSchema();
    public static final DataSchema HazardPhotos = new HazardPhotoSchema();
    public static final DataSchema Hazards = new HazardSchema();
    public static final DataSchema HazardSubTypes = new HazardSubTypeSchema();
    public static final DataSchema HazardTypeDistribution = new HazardTypeDistributionSchema();
    public static final DataSchema HazardTypes = new HazardTypeSchema();
    public static final DataSchema News = new NewsSchema();
    public static final DataSchema Notifications = new NotificationsSchema();
    public static final DataSchema OrgStructures = new OrgStructureSchema();
    public static final DataSchema SafetySummary = new SafetySummarySchema();
    public static final DataSchema Sessions = new SessionsSchema();
    public static final DataSchema Updates = new UpdatesSchema();
    public static final DataSchema UpdateAttachments = new UpdateAttachmentSchema();
    public static final DataSchema Users = new UsersSchema();
    public static final DataSchema UserRoles = new UserRolesSchema();
    public static final DataSchema UserSettings = new UserSettingsSchema();


}
