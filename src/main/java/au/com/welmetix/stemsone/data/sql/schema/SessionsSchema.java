/*
 * Describes the sessions table, which stores a text id, access and refresh tokens, an integer
 * expiry and a user id. It builds both the CREATE TABLE text and a String.format template for
 * updating a user's session row.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class SessionsSchema extends DataSchema {

    public static final String ACCESS_TOKEN_COLUMN  = "a_token";
    public static final String EXPIRATION_COLUMN    = "exp";
    public static final String ID_COLUMN            = "id";
    public static final String REFRESH_TOKEN_COLUMN = "r_token";
    public static final String USER_ID_COLUMN       = "user_id";


    public SessionsSchema() {
        super("sessions");
    }

    @Override
    public String getCreateTableScript() {
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" text,")
                .append(ACCESS_TOKEN_COLUMN)
                .append(" text,")
                .append(REFRESH_TOKEN_COLUMN)
                .append(" text,")
                .append(EXPIRATION_COLUMN)
                .append(" integer,")
                .append(USER_ID_COLUMN)
                .append(" integer ")
                .append(")")
                .toString();
    }

    @Override
    public String getUpdateScript() {
        // Template with six placeholders, in order: id, access token, refresh token (%s), expiry,
        // new user id and matching user id (%d). For example, format(script, "s1", "a", "r", 100L,
        // 7L, 7L) gives "update sessions set id = 's1', a_token = 'a', r_token = 'r', exp = 100,
        // user_id = 7  where user_id = 7". A non-integer argument for %d throws
        // IllegalFormatConversionException.
        return new StringBuilder()
                .append("update ")
                .append(TABLE_NAME)
                .append(" set ")
                .append(ID_COLUMN)
                .append(" = '%s', ")
                .append(ACCESS_TOKEN_COLUMN)
                .append(" = '%s', ")
                .append(REFRESH_TOKEN_COLUMN)
                .append(" = '%s', ")
                .append(EXPIRATION_COLUMN)
                .append(" = %d, ")
                .append(USER_ID_COLUMN)
                .append(" = %d ")
                .append(" where ")
                .append(USER_ID_COLUMN)
                .append(" = %d")
                .toString();
    }
}
