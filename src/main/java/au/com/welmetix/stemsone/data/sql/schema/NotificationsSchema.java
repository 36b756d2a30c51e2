/*
 * Describes the notifications table, with a local autoincrement _id, user and company ids, a type
 * and a referrer id. It builds the CREATE TABLE text and gives no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class NotificationsSchema extends DataSchema {

    public static final String COMPANY_ID_COLUMN  = "company_id";
    public static final String ID_COLUMN          = "_id";
    public static final String REFERRER_ID_COLUMN = "referrer_id";
    public static final String TYPE_COLUMN        = "type";
    public static final String USER_ID_COLUMN     = "user_id";


    public NotificationsSchema() {
        super("notifications");
    }


    @Override
    public String getCreateTableScript() {
        // Both type and referrer_id are text columns; referrer_id is not declared integer, so
        // values stored in it are read back as text.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer primary key autoincrement,")
                .append(USER_ID_COLUMN)
                .append(" integer,")
                .append(COMPANY_ID_COLUMN)
                .append(" integer,")
                .append(TYPE_COLUMN)
                .append(" text,")
                .append(REFERRER_ID_COLUMN)
                .append(" text ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        return null;
    }
}
