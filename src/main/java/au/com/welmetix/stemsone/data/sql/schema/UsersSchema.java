/*
 * Describes the users table, which holds a user's profile: email, first and last name, local and
 * server picture URLs, phone numbers, an avatar flag and a postal address. It builds the CREATE
 * TABLE text and a String.format template that rewrites every profile column of the row with a
 * given id. The order of placeholders in that template differs from the order of columns in the
 * table, so callers must follow the template.
 */
package au.com.welmetix.stemsone.data.sql.schema;

public class UsersSchema extends DataSchema {


    public static final String ADDRESS1_COLUMN          = "address1";
    public static final String ADDRESS2_COLUMN          = "address2";
    public static final String COUNTRY_COLUMN           = "country";
    public static final String EMAIL_COLUMN             = "email";
    public static final String FIRST_NAME_COLUMN        = "fname";
    public static final String ID_COLUMN                = "id";
    public static final String IS_PICTURE_AVATAR_COLUMN = "is_picture_avatar";
    public static final String LAST_NAME_COLUMN         = "lname";
    public static final String LOCALITY_COLUMN          = "locality";
    public static final String LOCAL_PIC_URL_COLUMN     = "local_pic_url";
    public static final String MOBILE_COLUMN            = "mobile";
    public static final String PHONE_COLUMN             = "phone";
    public static final String POSTCODE_COLUMN          = "postcode";
    public static final String SERVER_PIC_URL_COLUMN    = "server_pic_url";
    public static final String STATE_COLUMN             = "state";


    public UsersSchema() {
        super("users");
    }

    @Override
    public String getCreateTableScript() {
        // Fifteen columns, starting with a plain integer id, which is not a primary key, so
        // duplicate ids are accepted. is_picture_avatar is declared "int"; SQLite gives any
        // declared type containing INT integer affinity, so it behaves like the integer columns in
        // the other schemas. Edits reach only databases created afterwards, because onCreate runs
        // once per file.
        return new StringBuilder()
                .append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID_COLUMN)
                .append(" integer,")
                .append(EMAIL_COLUMN)
                .append(" text,")
                .append(FIRST_NAME_COLUMN)
                .append(" text,")
                .append(LAST_NAME_COLUMN)
                .append(" text,")
                .append(LOCAL_PIC_URL_COLUMN)
                .append(" text,")
                .append(SERVER_PIC_URL_COLUMN)
                .append(" text,")
                .append(PHONE_COLUMN)
                .append(" text,")
                .append(MOBILE_COLUMN)
                .append(" text,")
                .append(IS_PICTURE_AVATAR_COLUMN)
                .append(" int,")
                .append(ADDRESS1_COLUMN)
                .append(" text,")
                .append(ADDRESS2_COLUMN)
                .append(" text,")
                .append(LOCALITY_COLUMN)
                .append(" text,")
                .append(POSTCODE_COLUMN)
                .append(" text,")
                .append(STATE_COLUMN)
                .append(" text,")
                .append(COUNTRY_COLUMN)
                .append(" text ")
                .append(")")
                .toString();


    }

    @Override
    public String getUpdateScript() {
        // Fifteen placeholders, in order: fname, lname, email, local_pic_url, server_pic_url,
        // phone and mobile (%s); is_picture_avatar (%d); address1, address2, locality, postcode,
        // state and country (%s); and finally the id in the where clause (%d). The id itself is
        // not changed. With is_picture_avatar 1 and id 4, the tail reads "is_picture_avatar = 1,
        // ... country = '...'  where id = 4". Passing fewer arguments than placeholders throws
        // MissingFormatArgumentException.
        return new StringBuilder()
                .append("update ")
                .append(TABLE_NAME)
                .append(" set ")
                .append(FIRST_NAME_COLUMN)
                .append(" = '%s', ")
                .append(LAST_NAME_COLUMN)
                .append(" = '%s', ")
                .append(EMAIL_COLUMN)
                .append(" = '%s', ")
                .append(LOCAL_PIC_URL_COLUMN)
                .append(" = '%s', ")
                .append(SERVER_PIC_URL_COLUMN)
                .append(" = '%s', ")
                .append(PHONE_COLUMN)
                .append(" = '%s', ")
                .append(MOBILE_COLUMN)
                .append(" = '%s', ")
                .append(IS_PICTURE_AVATAR_COLUMN)
                .append(" = %d, ")
                .append(ADDRESS1_COLUMN)
                .append(" = '%s', ")
                .append(ADDRESS2_COLUMN)
                .append(" = '%s', ")
                .append(LOCALITY_COLUMN)
                .append(" = '%s', ")
                .append(POSTCODE_COLUMN)
                .append(" = '%s', ")
                .append(STATE_COLUMN)
                .append(" = '%s', ")
                .append(COUNTRY_COLUMN)
                .append(" = '%s' ")
                .append(" where ")
                .append(ID_COLUMN)
                .append(" = %d")
                .toString();
    }
}
