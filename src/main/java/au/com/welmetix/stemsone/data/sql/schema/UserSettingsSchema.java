/*
 * Describes the user_settings table, which stores a last-sync value per user and company, and
 * builds its CREATE TABLE text; there is no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class UserSettingsSchema extends DataSchema {

    public static final String COMPANY_ID_COLUMN = "company_id";
    public static final String LAST_SYNC_COLUMN  = "last_sync";
    public static final String USER_ID_COLUMN    = "user_id";


    public UserSettingsSchema() {
        super("user_settings");
    }

    @Override
    public String getCreateTableScript() {
        // UNIQUE(user_id, company_id) makes a second insert of the same pair fail with a
        // constraint error unless the caller picks a conflict strategy. SQLite treats NULLs as
        // distinct, so rows with a null user_id or company_id never clash. Output ends
        // "...last_sync integer,UNIQUE(user_id, company_id) )".
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(USER_ID_COLUMN)
                .append(" integer,")
                .append(COMPANY_ID_COLUMN)
                .append(" integer,")
                .append(LAST_SYNC_COLUMN)
                .append(" integer,")
                .append("UNIQUE(")
                .append(USER_ID_COLUMN)
                .append(", ")
                .append(COMPANY_ID_COLUMN)
                .append(") ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        return null;
    }
}
