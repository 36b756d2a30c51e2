/*
 * Describes hazard_types, with an integer id, a company id and a type text, and builds its CREATE
 * TABLE text; there is no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class HazardTypeSchema extends DataSchema {

    public static final String COMPANY_ID_COLUMN = "company_id";
    public static final String ID_COLUMN         = "id";
    public static final String TYPE_COLUMN       = "type";


    public HazardTypeSchema() {
        super("hazard_types");
    }


    @Override
    public String getCreateTableScript() {
        // id is a plain integer rather than a primary key, so duplicate ids are accepted.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer,")
                .append(COMPANY_ID_COLUMN)
                .append(" integer,")
                .append(TYPE_COLUMN)
                .append(" text ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        return null;
    }
}
