/*
 * Names the user table and its columns and holds the statement that creates it with an
 * auto-incrementing _id key and four text columns.
 */
package com.peldatra.db;

public class UserTable {

    public static final String TABLE_NAME = "UserTable";

    public static final String _ID = "_id";

    public static final String UserPhone = "UserPhone";

    public static final String UserToken = "UserToken";

    public static final String UserType = "UserType";

    public static final String UserState = "UserState";

    /**
     * "if not exists" makes a repeat run on an existing database do nothing.
     */
    public static final String CREATE_SQL = "CREATE TABLE if not exists "
            + TABLE_NAME + "(" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            UserPhone + " TEXT ," +
            UserToken + " TEXT ," +
            UserType + " TEXT ," +
            UserState + " TEXT " +
            ");";
}
