/*
 * Base for the per-table schema objects: each keeps its table name and yields the SQL text to
 * create, select from, update and drop that table.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public abstract class DataSchema {
    public final String TABLE_NAME;

    public DataSchema(String tablename) {
        TABLE_NAME = tablename;
    }

    public abstract String getCreateTableScript();

    public String getSelectScript() {
        return new StringBuilder()
                .append("select * from ")
                .append(TABLE_NAME)
                .toString();
    }

    public abstract String getUpdateScript();

    /**
     * "if exists" turns the drop into a no-op when the table is missing, e.g. "drop table if
     * exists news".
     */
    public String getDropTableScript() {
        return new StringBuilder()
                .append("drop table if exists ")
                .append(TABLE_NAME)
                .toString();
    }
}
