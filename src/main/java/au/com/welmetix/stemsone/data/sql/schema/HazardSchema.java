/*
 * Names the columns of the hazards table and builds its CREATE TABLE text; getUpdateScript returns
 * null, so this table has no update template. A row carries a local autoincrement _id and a
 * separate server_id. It also holds type and subtype ids, company and user ids, location text with
 * latitude and longitude, and processing, rejection and reporting details. The constants are
 * public so that other code can refer to columns by the same strings that created them.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class HazardSchema extends DataSchema {

    public static final String ACTION_COLUMN              = "action";
    public static final String APPROVAL_STATUS_COLUMN     = "approval_status";
    public static final String ARCHIVED_COLUMN            = "archived";
    public static final String COMPANY_ID_COLUMN          = "company_id";
    public static final String DATE_COLUMN                = "date";
    public static final String DATE_PROCESSED_COLUMN      = "date_processed";
    public static final String DESCRIPTION_COLUMN         = "description";
    public static final String ELIMINATED_COMMENT_COLUMN  = "eliminated_comment";
    public static final String ID_COLUMN                  = "_id";
    public static final String LAT_COLUMN                 = "lat";
    public static final String LNG_COLUMN                 = "lng";
    public static final String LOCATION_COLUMN            = "location";
    /**
     * This column is declared text in the table, unlike the integer ids around it.
     */
    public static final String ORG_STRUCTURE_ID_COLUMN    = "org_structure_id";
    public static final String PROCESSED_BY_COLUMN        = "processed_by";
    public static final String REJECTED_REASON_COLUMN     = "rejected_reason";
    /**
     * Declared text, while processed_by is declared integer.
     */
    public static final String REPORTED_BY_COLUMN         = "reported_by";
    public static final String REPORTED_BY_NAME_COLUMN    = "reported_by_name";
    public static final String REPORTED_BY_TYPE_COLUMN    = "reported_by_type";
    public static final String SERVER_ID_COLUMN           = "server_id";
    public static final String STATUS_ID_COLUMN           = "status_id";
    public static final String SUB_TYPE_ID_COLUMN         = "subtype_id";
    public static final String TITLE_COLUMN               = "title";
    public static final String TYPE_ID_COLUMN             = "type_id";
    public static final String TYPE_STRING_COLUMN         = "type_string";
    public static final String USER_ID_COLUMN             = "user_id";


    public HazardSchema() {
        super("hazards");
    }


    public String getCreateTableScript() {
        // Builds a single CREATE TABLE statement with 25 columns in the order they are appended,
        // which is also the order "select *" returns them in. SQLite has no boolean or date type,
        // so archived, date and date_processed are integer columns; lat and lng are real, meaning
        // floating point. _id is integer primary key autoincrement, so SQLite assigns it on insert
        // and keeps its counter in sqlite_sequence. Edits reach only databases created after the
        // change, because onCreate runs once per file.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer primary key autoincrement,")
                .append(SERVER_ID_COLUMN)
                .append(" integer,")
                .append(TITLE_COLUMN)
                .append(" text,")
                .append(DESCRIPTION_COLUMN)
                .append(" text,")
                .append(ORG_STRUCTURE_ID_COLUMN)
                .append(" text,")
                .append(DATE_COLUMN)
                .append(" integer,")
                .append(TYPE_ID_COLUMN)
                .append(" integer,")
                .append(SUB_TYPE_ID_COLUMN)
                .append(" integer,")
                .append(TYPE_STRING_COLUMN)
                .append(" text,")
                .append(COMPANY_ID_COLUMN)
                .append(" integer,")
                .append(USER_ID_COLUMN)
                .append(" integer,")
                .append(ACTION_COLUMN)
                .append(" text,")
                .append(ELIMINATED_COMMENT_COLUMN)
                .append(" text,")
                .append(LOCATION_COLUMN)
                .append(" text,")
                .append(LAT_COLUMN)
                .append(" real,")
                .append(LNG_COLUMN)
                .append(" real,")
                .append(ARCHIVED_COLUMN)
                .append(" integer,")
                .append(PROCESSED_BY_COLUMN)
                .append(" integer,")
                .append(DATE_PROCESSED_COLUMN)
                .append(" integer,")
                .append(REJECTED_REASON_COLUMN)
                .append(" text,")
                .append(REPORTED_BY_COLUMN)
                .append(" text,")
                .append(REPORTED_BY_NAME_COLUMN)
                .append(" text,")
                .append(REPORTED_BY_TYPE_COLUMN)
                .append(" text,")
                .append(STATUS_ID_COLUMN)
                .append(" integer,")
                .append(APPROVAL_STATUS_COLUMN)
                .append(" text ")
                .append(")")
                .toString();
    }


    /**
     * No update template is given for hazards; callers get null.
     */
    @Override
    public String getUpdateScript() {
        return null;
    }
}
