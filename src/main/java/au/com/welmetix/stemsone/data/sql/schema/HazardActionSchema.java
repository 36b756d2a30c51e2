/*
 * Names the columns of the hazard_actions table and builds its CREATE TABLE text from those names;
 * getUpdateScript returns null, so this table has no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class HazardActionSchema extends DataSchema {

    public static final String ACTION_COLUMN          = "action";
    public static final String COMPANY_ID_COLUMN      = "company_id";
    public static final String HAZARD_LOCAL_ID_COLUMN = "hazard_local_id";
    public static final String HAZARD_SERVER_ID_COLUMN = "hazard_server_id";
    public static final String ID_COLUMN              = "_id";
    public static final String SERVER_ID_COLUMN       = "server_id";
    public static final String USER_ID_COLUMN         = "user_id";


    public HazardActionSchema() {
        super("hazard_actions");
    }

    @Override
    public String getCreateTableScript() {
        // Yields "CREATE TABLE hazard_actions (_id integer primary key autoincrement,server_id
        // integer,action text,hazard_local_id integer,hazard_server_id integer,user_id
        // integer,company_id integer )". _id is SQLite's rowid alias, and autoincrement keeps its
        // counter in sqlite_sequence. The hazard is stored by both a local and a server id. Edits
        // here reach only newly created databases, since onCreate runs once per file.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer primary key autoincrement,")
                .append(SERVER_ID_COLUMN)
                .append(" integer,")
                .append(ACTION_COLUMN)
                .append(" text,")
                .append(HAZARD_LOCAL_ID_COLUMN)
                .append(" integer,")
                .append(HAZARD_SERVER_ID_COLUMN)
                .append(" integer,")
                .append(USER_ID_COLUMN)
                .append(" integer,")
                .append(COMPANY_ID_COLUMN)
                .append(" integer ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        return null;
    }
}
