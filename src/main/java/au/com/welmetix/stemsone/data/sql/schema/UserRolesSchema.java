/*
 * Describes the user_roles table, whose columns use short names, and builds both its CREATE TABLE
 * text and a String.format update template that targets one row by id.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class UserRolesSchema extends DataSchema {

    /**
     * Column names are abbreviations: the constants, not the stored strings, show which field each
     * one holds.
     */
    public static final String COMPANY_ID_COLUMN    = "cid";
    public static final String COMPANY_NAME_COLUMN  = "cname";
    public static final String EVENT_MANAGER_COLUMN = "evm";
    public static final String ID_COLUMN            = "id";
    public static final String ROLE_ID_COLUMN       = "rid";
    public static final String USER_ID_COLUMN       = "uid";


    public UserRolesSchema() {
        super("user_roles");
    }

    @Override
    public String getCreateTableScript() {
        // Columns come out as id, cid, cname, rid, evm and uid. None is a key, so rows with the
        // same id can coexist, and an update by id changes every one of them.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer,")
                .append(COMPANY_ID_COLUMN)
                .append(" integer,")
                .append(COMPANY_NAME_COLUMN)
                .append(" text,")
                .append(ROLE_ID_COLUMN)
                .append(" integer,")
                .append(EVENT_MANAGER_COLUMN)
                .append(" integer,")
                .append(USER_ID_COLUMN)
                .append(" integer ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        // Six placeholders, in order: company id (%d), company name (%s), role id, event manager
        // flag, user id, and the row id in the where clause (all %d). For example, format(script,
        // 3, "Acme", 2, 1, 9, 5) gives "update user_roles set cid = 3, cname = 'Acme', rid = 2,
        // evm = 1, uid = 9  where id = 5".
        return new StringBuilder()
                .append("update ")
                .append(TABLE_NAME)
                .append(" set ")
                .append(COMPANY_ID_COLUMN)
                .append(" = %d, ")
                .append(COMPANY_NAME_COLUMN)
                .append(" = '%s', ")
                .append(ROLE_ID_COLUMN)
                .append(" = %d, ")
                .append(EVENT_MANAGER_COLUMN)
                .append(" = %d, ")
                .append(USER_ID_COLUMN)
                .append(" = %d ")
                .append(" where ")
                .append(ID_COLUMN)
                .append(" = %d")
                .toString();
    }
    
}
