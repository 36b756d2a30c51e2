/*
 * Describes the updates table, whose rows carry an integer id, title and content text, a date, a
 * seen flag, company and user ids and an attachment count. It builds the CREATE TABLE text and
 * gives no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class UpdatesSchema extends DataSchema {

    public static final String COMPANY_ID_COLUMN            = "company_id";
    public static final String CONTENT_COLUMN               = "content";
    public static final String DATE_COLUMN                  = "date";
    public static final String ID_COLUMN                    = "id";
    public static final String SEEN_COLUMN                  = "seen";
    public static final String TITLE_COLUMN                 = "title";
    public static final String TOTAL_ATTACHMENTS_COLUMN     = "total_attachments";
    public static final String USER_ID_COLUMN               = "user_id";


    public UpdatesSchema() {
        super("updates");
    }


    @Override
    public String getCreateTableScript() {
        // date and seen are integer columns, since SQLite has no date or boolean type. id is a
        // plain integer, not a primary key, so the same id may be stored more than once, for
        // instance under different users.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer,")
                .append(TITLE_COLUMN)
                .append(" text,")
                .append(CONTENT_COLUMN)
                .append(" text,")
                .append(DATE_COLUMN)
                .append(" integer,")
                .append(SEEN_COLUMN)
                .append(" integer,")
                .append(COMPANY_ID_COLUMN)
                .append(" integer,")
                .append(USER_ID_COLUMN)
                .append(" integer,")
                .append(TOTAL_ATTACHMENTS_COLUMN)
                .append(" integer ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        return null;
    }
}
