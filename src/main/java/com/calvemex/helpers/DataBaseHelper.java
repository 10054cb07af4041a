/*
 * Defines the messages table and the column names that SMSCollectionDB uses, and builds the
 * database the first time it is opened. onCreate runs once for a new database file: it creates the
 * table, then inserts one row per tab-separated line of the asset. Because the ids autoincrement,
 * their order follows the file's line order.
 */
package com.calvemex.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the messages database. On first open it creates the table and fills it from
 * assets/messages.txt, whose lines read "category id TAB message".
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_MESSAGES = "messages";
    public static final String COL_ID = "_id";
    public static final String COL_CAT_ID = "cat_id";
    public static final String COL_MESSAGE = "message";
    public static final String COL_IS_FAVOURITE = "is_favourite";
    private static final String DB_NAME = "urdusms.db";
    private static final String DATA_FILE = "messages.txt";

    private Context mContext;

    public DataBaseHelper(Context context) {
        // Version 1 here means onCreate runs only for a file that has no version yet.
        super(context, DB_NAME, null, 1);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_CAT_ID + " INTEGER NOT NULL, " + COL_MESSAGE + " TEXT NOT NULL, "
                + COL_IS_FAVOURITE + " INTEGER NOT NULL DEFAULT 0)");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(DATA_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 2 keeps any later tabs inside the message: a line of 3, tab, A,
                // tab, B gives category 3 and the message A, tab, B. Lines without a tab are
                // skipped, and a non-numeric id throws NumberFormatException out of onCreate.
                String[] parts = line.split("\t", 2);
                if (parts.length == 2) {
                    ContentValues values = new ContentValues();
                    values.put(COL_CAT_ID, Integer.parseInt(parts[0]));
                    values.put(COL_MESSAGE, parts[1]);
                    db.insert(TABLE_MESSAGES, null, values);
                }
            }
            reader.close();
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate inside a transaction, so this failure rolls the table
            // back, and the next open tries again.
            throw new RuntimeException("Can't read " + DATA_FILE, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
