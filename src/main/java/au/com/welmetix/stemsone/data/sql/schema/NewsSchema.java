/*
 * Describes the news table, which stores title and content text under a local autoincrement _id, a
 * server id and a company id. It builds the CREATE TABLE text and gives no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class NewsSchema extends DataSchema {

    public static final String COMPANY_ID_COLUMN    = "company_id";
    public static final String CONTENT_COLUMN       = "content";
    public static final String ID_COLUMN            = "_id";
    public static final String SERVER_ID_COLUMN     = "server_id";
    public static final String TITLE_COLUMN         = "title";


    public NewsSchema() {
        super("news");
    }

    @Override
    public String getCreateTableScript() {
        // Produces "CREATE TABLE news (_id integer primary key autoincrement,server_id
        // integer,title text,content text,company_id integer )"; server_id carries no uniqueness
        // rule.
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
                .append(CONTENT_COLUMN)
                .append(" text,")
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
