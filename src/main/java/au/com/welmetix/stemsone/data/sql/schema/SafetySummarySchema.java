/*
 * Describes the reports_safety_summary table: integer counts of total and uncontrolled hazards and
 * of total and open events, keyed by company and user id. It builds the CREATE TABLE text and
 * gives no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class SafetySummarySchema extends DataSchema {

    public static final String COMPANY_ID_COLUMN            = "company_id";
    public static final String OPEN_EVENTS_COLUMN           = "open_events";
    public static final String TOTAL_EVENTS_COLUMN          = "total_events";
    public static final String TOTAL_HAZARDS_COLUMN         = "total_hazards";
    public static final String UNCONTROLLED_HAZARDS_COLUMN  = "uncontrolled_hazards";
    public static final String USER_ID_COLUMN               = "user_id";


    public SafetySummarySchema() {
        super("reports_safety_summary");
    }


    @Override
    public String getCreateTableScript() {
        // Declares no primary key or UNIQUE clause, so several summary rows for one company and
        // user can coexist, and reads must choose among them.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(TOTAL_HAZARDS_COLUMN)
                .append(" integer,")
                .append(UNCONTROLLED_HAZARDS_COLUMN)
                .append(" integer,")
                .append(TOTAL_EVENTS_COLUMN)
                .append(" integer,")
                .append(OPEN_EVENTS_COLUMN)
                .append(" integer,")
                .append(COMPANY_ID_COLUMN)
                .append(" integer,")
                .append(USER_ID_COLUMN)
                .append(" integer ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        return null;
    }
}
