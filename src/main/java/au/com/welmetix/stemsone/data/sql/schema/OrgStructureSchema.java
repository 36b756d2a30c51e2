/*
 * Describes the orgStructures table, whose rows carry a text id, a parent_id, an item_id and a
 * path, plus name, description, type name, and company and user ids. It builds the CREATE TABLE
 * text and gives no update template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class OrgStructureSchema extends DataSchema {

    public static final String COMPANY_ID_COLUMN            = "company_id";
    public static final String DESCRIPTION_COLUMN           = "description";
    public static final String ID_COLUMN                    = "id";
    public static final String IS_DEFAULT_COLUMN            = "is_default";
    public static final String ITEM_ID_COLUMN               = "item_id";
    public static final String NAME_COLUMN                  = "name";
    public static final String PARENT_ID_COLUMN             = "parent_id";
    public static final String PATH_COLUMN                  = "path";
    /**
     * The constant's name lacks the "is_" that the stored column name has.
     */
    public static final String SAFETY_ASSIGNABLE_COLUMN     = "is_safety_assignable";
    public static final String TYPE_NAME_COLUMN             = "type_name";
    public static final String USER_ID_COLUMN               = "user_id";


    public OrgStructureSchema() {
        // SQLite compares table names without regard to case, so "orgstructures" in hand-written
        // SQL names the same table.
        super("orgStructures");
    }


    @Override
    public String getCreateTableScript() {
        // Ids, parent_id and path are text, not integers, so comparisons on them are string
        // comparisons. is_safety_assignable and is_default are integer columns, since SQLite has
        // no boolean type. There is no key, so a second row with the same id is accepted.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" text,")
                .append(NAME_COLUMN)
                .append(" text,")
                .append(DESCRIPTION_COLUMN)
                .append(" text,")
                .append(PARENT_ID_COLUMN)
                .append(" text,")
                .append(ITEM_ID_COLUMN)
                .append(" text,")
                .append(TYPE_NAME_COLUMN)
                .append(" text,")
                .append(COMPANY_ID_COLUMN)
                .append(" integer,")
                .append(USER_ID_COLUMN)
                .append(" integer,")
                .append(PATH_COLUMN)
                .append(" text,")
                .append(SAFETY_ASSIGNABLE_COLUMN)
                .append(" integer,")
                .append(IS_DEFAULT_COLUMN)
                .append(" integer ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        return null;
    }
}
