/*
 * Names the columns of hazard_sub_types, which holds a subtype id and text together with a type id
 * and a company id, and builds its CREATE TABLE text; there is no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class HazardSubTypeSchema extends DataSchema {

    public static final String COMPANY_ID_COLUMN = "company_id";
    public static final String ID_COLUMN         = "id";
    public static final String SUB_TYPE_COLUMN   = "sub_type";
    public static final String TYPE_ID_COLUMN    = "type_id";


    public HazardSubTypeSchema() {
        super("hazard_sub_types");
    }


    @Override
    public String getCreateTableScript() {
        // No primary key or UNIQUE clause, so rows with the same id can exist side by side.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer,")
                .append(SUB_TYPE_COLUMN)
                .append(" text,")
                .append(TYPE_ID_COLUMN)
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
