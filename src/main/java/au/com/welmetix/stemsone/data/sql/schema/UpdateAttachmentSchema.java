/*
 * Describes the update_attachments table: an integer id and an update_id, name, file name and
 * extension text, local and server ids as text, and an integer size. It builds the CREATE TABLE
 * text and gives no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class UpdateAttachmentSchema extends DataSchema {

    public static final String EXTENSION_COLUMN = "extension";
    public static final String FILE_NAME_COLUMN = "file_name";
    public static final String ID_COLUMN        = "id";
    public static final String LOCAL_ID_COLUMN  = "local_id";
    public static final String NAME_COLUMN      = "name";
    public static final String SERVER_ID_COLUMN = "server_id";
    public static final String SIZE_COLUMN      = "size";
    public static final String UPDATE_ID_COLUMN = "update_id";


    public UpdateAttachmentSchema() {
        super("update_attachments");
    }


    @Override
    public String getCreateTableScript() {
        // local_id and server_id are text here, though the other schemas declare server_id as
        // integer. No column is a key, so duplicates are accepted.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer,")
                .append(UPDATE_ID_COLUMN)
                .append(" integer,")
                .append(NAME_COLUMN)
                .append(" text,")
                .append(FILE_NAME_COLUMN)
                .append(" text,")
                .append(EXTENSION_COLUMN)
                .append(" text,")
                .append(LOCAL_ID_COLUMN)
                .append(" text,")
                .append(SERVER_ID_COLUMN)
                .append(" text,")
                .append(SIZE_COLUMN)
                .append(" integer ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        return null;
    }
}
