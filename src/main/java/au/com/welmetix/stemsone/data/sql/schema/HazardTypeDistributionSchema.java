/*
 * Describes the hazard_type_dist table: one row pairs a type id and name with a total count for a
 * company and user. It builds the CREATE TABLE text and gives no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class HazardTypeDistributionSchema extends DataSchema {

    public static final String COMPANY_ID_COLUMN = "company_id";
    public static final String TOTAL_COLUMN      = "total";
    public static final String TYPE_ID_COLUMN    = "type_id";
    public static final String TYPE_NAME_COLUMN  = "type_name";
    public static final String USER_ID_COLUMN    = "user_id";


    public HazardTypeDistributionSchema() {
        super("hazard_type_dist");
    }

    @Override
    public String getCreateTableScript() {
        // Declares no key, so nothing in SQLite stops two rows for the same type, company and
        // user; total is an integer count.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(TYPE_ID_COLUMN)
                .append(" integer,")
                .append(TYPE_NAME_COLUMN)
                .append(" text,")
                .append(TOTAL_COLUMN)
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
