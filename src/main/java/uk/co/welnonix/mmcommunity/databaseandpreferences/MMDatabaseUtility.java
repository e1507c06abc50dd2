/*
 * Builds SQLite schema statements by string concatenation. Shared fragments hold the type names,
 * separators and keywords. Each nested table class joins these fragments with its own column names
 * into a CREATE_TABLE_SQL statement and a SQL_DESTROY statement. MMDatabase's create and upgrade
 * steps run these strings. Callers also use the column constants as keys when they fill rows.
 */
package uk.co.welnonix.mmcommunity.databaseandpreferences;

import android.provider.BaseColumns;

public class MMDatabaseUtility {

    /**
     * Each type fragment starts with a space, so it can be placed right after a column name, as in
     * "email TEXT".
     */
    public static final String TYPE_TEXT = " TEXT";

    private static final String TEXT = " TEXT";

    private static final String DATE = " DATE";

    private static final String INTEGER = " INTEGER";

    private static final String BLOB = " BLOB";

    private static final String DATETIME = " DATETIME";

    public static final String TYPE_DOUBLE = " REAL";

    /**
     * Currency and bit values share INTEGER storage with ordinary integers.
     */
    public static final String TYPE_CURRENCY = " INTEGER";

    public static final String TYPE_BIT = " INTEGER";

    public static final String COMMA_SEP = ", ";

    /**
     * Under SQLite's rules an INTEGER PRIMARY KEY column is the rowid, so an insert that leaves
     * _id out gets the next id automatically.
     */
    public static final String TYPE_PK = " INTEGER PRIMARY KEY";

    private static final String SELECT = "Select ";

    public static final String FROM = " from ";

    /**
     * SQLite gives DATE and DATETIME columns NUMERIC affinity, so a date string such as one with
     * dashes is stored as text.
     */
    public static final String TYPE_DATE = " DATE";

    public static final String TYPE_STRING = " TEXT";

    public static final String TYPE_INT = " INTEGER";

    public static final String TYPE_DURATION = " TEXT";

    public static final String TYPE_DATETIME = " DATETIME";

    private static final String SEMICOLUMN = ";";

    /**
     * Has no trailing space, so column definitions run together as "_id INTEGER PRIMARY
     * KEY,USER_NAME TEXT".
     */
    private static String COMMA = ",";

    public static final String CREATE_TABLE = "create table ";

    private static final String LEFT_BRACKET = "( ";

    public static final String RIGHT_BRACKET = ")";

    public static final String DROP_TABLE = " drop table ";

    /**
     * The "if exists" form lets the upgrade drop go through even when the table was never created.
     */
    public static final String DROP_TABLE_IF_EXISTS = " drop table if exists ";

    /**
     * Holds only constants; BaseColumns supplies the "_id" name used for the primary key. The
     * class is abstract, so it is never instantiated.
     */
    public abstract static class User implements BaseColumns {

        public static final String TABLE_NAME = "USER";

        public static final String USER_NAME = "USER_NAME";

        public static final String JOINING_DATE = "joining_date";

        public static final String EMAIL = "email";

        public static final String RANK = "RANK";

        public static final String PHONE_NO = "phone_no";

        public static final String CITY = "city";

        public static final String COUNTRY = "country";

        public static final String BIRTH_PLACE = "birthplace";

        public static final String OCCUPATION = "occupatioin";

        public static final String LANGUAGE= "language";

        public static final String INTEREST= "interest";

        public static final String USER_ID= "user_id";

        public static final String PROFILE_PIC= "profile_pic";

        public static final String CODE= "CODE";

        /**
         * Gives 15 columns: _id is the integer key, joining_date is DATE, user_id is INTEGER and
         * the other twelve are TEXT. The result starts "create table USER( _id INTEGER PRIMARY
         * KEY,USER_NAME TEXT,joining_date DATE,...". SQLite treats column names
         * case-insensitively, so USER_NAME and user_name name the same column.
         */
        public static String CREATE_TABLE_SQL =CREATE_TABLE
                + TABLE_NAME
                + LEFT_BRACKET
                + _ID
                + TYPE_PK
                + COMMA
                + USER_NAME
                + TYPE_STRING
                + COMMA
                +JOINING_DATE
                +TYPE_DATE
                +COMMA
                +EMAIL
                +TYPE_STRING
                +COMMA
                +RANK
                +TYPE_STRING
                +COMMA
                +PHONE_NO
                +TYPE_STRING
                +COMMA
                +CITY
                +TYPE_STRING
                +COMMA
                +COUNTRY
                +TYPE_STRING
                +COMMA
                +BIRTH_PLACE
                +TYPE_STRING
                +COMMA
                +OCCUPATION
                +TYPE_STRING
                +COMMA
                +LANGUAGE
                +TYPE_STRING
                +COMMA
                +INTEREST
                +TYPE_STRING
                +COMMA
                +USER_ID
                +TYPE_INT
                +COMMA
                +PROFILE_PIC
                +TYPE_STRING
                +COMMA
                +CODE
                +TYPE_STRING
                + RIGHT_BRACKET
                + SEMICOLUMN;
        /**
         * Evaluates to " drop table if exists USER"; SQLite accepts the leading space.
         */
        public static final String SQL_DESTROY = MMDatabaseUtility.DROP_TABLE_IF_EXISTS + MMDatabaseUtility.User.TABLE_NAME;
    }

    /**
     * Defines the same column names and types as User, but stores them in a separate table.
     */
    public abstract static class Contacts implements BaseColumns {

        public static final String TABLE_NAME = "Contacts";

        public static final String USER_NAME = "USER_NAME";

        public static final String JOINING_DATE = "joining_date";

        public static final String EMAIL = "email";

        public static final String RANK = "RANK";

        public static final String PHONE_NO = "phone_no";

        public static final String CITY = "city";

        public static final String COUNTRY = "country";

        public static final String BIRTH_PLACE = "birthplace";

        public static final String OCCUPATION = "occupatioin";

        public static final String LANGUAGE= "language";

        public static final String INTEREST= "interest";

        public static final String USER_ID= "user_id";

        public static final String PROFILE_PIC= "profile_pic";

        public static final String CODE= "CODE";

        /**
         * Same column order and types as User.CREATE_TABLE_SQL, with "Contacts" as the table name.
         * A change to one schema is not copied to the other.
         */
        public static String CREATE_TABLE_SQL =CREATE_TABLE
                + TABLE_NAME
                + LEFT_BRACKET
                + _ID
                + TYPE_PK
                + COMMA
                + USER_NAME
                + TYPE_STRING
                + COMMA
                +JOINING_DATE
                +TYPE_DATE
                +COMMA
                +EMAIL
                +TYPE_STRING
                +COMMA
                +RANK
                +TYPE_STRING
                +COMMA
                +PHONE_NO
                +TYPE_STRING
                +COMMA
                +CITY
                +TYPE_STRING
                +COMMA
                +COUNTRY
                +TYPE_STRING
                +COMMA
                +BIRTH_PLACE
                +TYPE_STRING
                +COMMA
                +OCCUPATION
                +TYPE_STRING
                +COMMA
                +LANGUAGE
                +TYPE_STRING
                +COMMA
                +INTEREST
                +TYPE_STRING
                +COMMA
                +USER_ID
                +TYPE_INT
                +COMMA
                +PROFILE_PIC
                +TYPE_STRING
                +COMMA
                +CODE
                +TYPE_STRING
                + RIGHT_BRACKET
                + SEMICOLUMN;
        public static final String SQL_DESTROY = MMDatabaseUtility.DROP_TABLE_IF_EXISTS + MMDatabaseUtility.Contacts.TABLE_NAME;
    }

    /**
     * One TEXT column next to the integer key.
     */
    public abstract static class AUTH_CODE implements BaseColumns {

        public static final String TABLE_NAME = "AUTH_CODE";

        /**
         * Lowercase, unlike User.CODE; SQLite matches column names without regard to case.
         */
        public static final String CODE = "code";

        /**
         * Evaluates to "create table AUTH_CODE( _id INTEGER PRIMARY KEY,code TEXT);".
         */
        public static String CREATE_TABLE_SQL = CREATE_TABLE
                + TABLE_NAME
                + LEFT_BRACKET
                + _ID
                + TYPE_PK
                + COMMA
                + CODE
                + TYPE_STRING
                + RIGHT_BRACKET
                + SEMICOLUMN;

        public static final String SQL_DESTROY = MMDatabaseUtility.DROP_TABLE_IF_EXISTS + MMDatabaseUtility.AUTH_CODE.TABLE_NAME;
    }
}
