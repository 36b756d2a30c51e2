/*
 * Names the columns of the hazard_photos table and builds its CREATE TABLE text; getUpdateScript
 * returns null, so this table has no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class HazardPhotoSchema extends DataSchema {

    public static final String CAPTION_COLUMN           = "caption";
    public static final String COMPANY_ID_COLUMN        = "company_id";
    public static final String HAZARD_ID_COLUMN         = "hazard_id";
    public static final String HAZARD_SERVER_ID_COLUMN  = "hazard_server_id";
    public static final String ID_COLUMN                = "id";
    public static final String LOCAL_PATH_COLUMN        = "local_path";
    public static final String SERVER_ID_COLUMN         = "server_id";
    public static final String SERVER_PATH_COLUMN       = "server_path";
    public static final String USER_ID_COLUMN           = "user_id";


    public HazardPhotoSchema() {
        super("hazard_photos");
    }


    @Override
    public String getCreateTableScript() {
        // The key column here is "id", not "_id", declared integer primary key autoincrement, so
        // SQLite fills it on insert when it is omitted. Both the device path and the server path
        // are text. Every column but the last ends with a comma; the last is followed by a space
        // and ")", so a new final column must move that comma.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer primary key autoincrement,")
                .append(SERVER_ID_COLUMN)
                .append(" integer,")
                .append(CAPTION_COLUMN)
                .append(" text,")
                .append(LOCAL_PATH_COLUMN)
                .append(" text,")
                .append(SERVER_PATH_COLUMN)
                .append(" text,")
                .append(HAZARD_ID_COLUMN)
                .append(" integer,")
                .append(HAZARD_SERVER_ID_COLUMN)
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
