/*
 * Stores user records in the UserTable SQLite table through a process-wide singleton. Every
 * operation opens a database from DBHelper, runs one statement and closes it again, so no
 * connection is kept between calls. Entries become column values in getContentValues and are
 * rebuilt from rows in getUserEntryFromCursor; the _id column is never written, so SQLite assigns
 * it on insert.
 */
package com.peldatra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldatra.entry.UserEntry;

public class UserManager {

    private static UserManager instance;

    private Context mContext;

    private UserManager(Context context) {
        // Keeps the application context, not the caller's, so the singleton outlives any activity
        // that created it.
        mContext = context.getApplicationContext();
    }

    public static UserManager get(Context context) {
        // Only the first caller's context is used; later calls return the same instance.
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    public void save(UserEntry userEntry){
        if (userEntry != null) {
            ContentValues values = getContentValues(userEntry);
            SQLiteDatabase db = DBHelper.get(mContext).getWritableDatabase();
            // Inserts a new row each time; nothing here replaces an existing user.
            db.insert(UserTable.TABLE_NAME, null, values);
            db.close();
        }
    }

    public void update(UserEntry userEntry, long uuid) {
        // Requires a positive id on the entry, but the row updated is the one whose _id equals
        // uuid.
        if (userEntry != null && userEntry.getId() > 0) {
            ContentValues values = getContentValues(userEntry);
            String where = UserTable._ID + " = ? ";
            String[] whereArgs = { String.valueOf(uuid) };
            SQLiteDatabase db = DBHelper.get(mContext).getWritableDatabase();
            db.update(UserTable.TABLE_NAME, values, where, whereArgs);
            db.close();
        }
    }

    public void delete(long uuid) {
        if (uuid > 0) {
            String where = UserTable._ID + " = ? ";
            String[] whereArgs = { String.valueOf(uuid) };
            SQLiteDatabase db = DBHelper.get(mContext).getWritableDatabase();
            db.delete(UserTable.TABLE_NAME, where, whereArgs);
            db.close();
        }
    }

    public UserEntry query() {
        UserEntry user = null;
        SQLiteDatabase db = DBHelper.get(mContext).getReadableDatabase();
        Cursor mCursor = db.query(UserTable.TABLE_NAME, null, null, null, null, null, null);
        // Each row overwrites the previous result, so with several rows the last one read is
        // returned; an empty table gives null.
        while (mCursor.moveToNext()) {
            user = getUserEntryFromCursor(mCursor);
        }
        mCursor.close();
        db.close();
        return user;
    }

	private UserEntry getUserEntryFromCursor(Cursor cursor) {
        UserEntry user;
        long _id = cursor.getLong(cursor.getColumnIndex(UserTable._ID));
        String userPhone = cursor.getString(cursor.getColumnIndex(UserTable.UserPhone));
        String userState = cursor.getString(cursor.getColumnIndex(UserTable.UserState));
        String userToken = cursor.getString(cursor.getColumnIndex(UserTable.UserToken));
        String userType = cursor.getString(cursor.getColumnIndex(UserTable.UserType));
        // Constructor order is phone, token, type, state, id, which differs from the column read
        // order above.
        user = new UserEntry(userPhone, userToken, userType, userState, _id);
        return user;
    }

    private ContentValues getContentValues(UserEntry userEntry) {
        ContentValues values = new ContentValues();
        values.put(UserTable.UserPhone, userEntry.getUserPhone());
        values.put(UserTable.UserToken, userEntry.getUserToken());
        values.put(UserTable.UserState, userEntry.getUserState());
        values.put(UserTable.UserType, userEntry.getUserType());

        return values;
    }
}
