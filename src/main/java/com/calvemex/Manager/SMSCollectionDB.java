/*
 * Reads message rows through DataBaseHelper and writes their favourite flag. Both readers share
 * getMessages, which runs one query with a single bound argument, sorted by ascending id, and
 * builds one MessageSMS per row. Every public call opens its own database handle and closes it
 * before returning, so no connection is held between calls.
 */
package com.calvemex.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvemex.Model.MessageSMS;
import com.calvemex.helpers.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import static com.calvemex.helpers.DataBaseHelper.COL_CAT_ID;
import static com.calvemex.helpers.DataBaseHelper.COL_ID;
import static com.calvemex.helpers.DataBaseHelper.COL_IS_FAVOURITE;
import static com.calvemex.helpers.DataBaseHelper.COL_MESSAGE;
import static com.calvemex.helpers.DataBaseHelper.TABLE_MESSAGES;

/**
 * Reads the messages of a category or the favourites, in id order, and stores favourite flags.
 */
public class SMSCollectionDB {

    /**
     * The helper creates and fills the table on the first open made by any method here.
     */
    private DataBaseHelper dbHelper;

    public SMSCollectionDB(Context context) {
        dbHelper = new DataBaseHelper(context);
    }

    public List<MessageSMS> getAllMessagesByCat(String catId) {
        // The id is bound as text; the column's INTEGER affinity turns it into a number before
        // comparing, so "5" matches rows with category 5, and an unknown id gives an empty list.
        return getMessages(COL_CAT_ID + " = ?", catId);
    }

    public List<MessageSMS> getAllFavouriteMessages() {
        // The same affinity rule turns the text "1" into the number 1, so only rows whose stored
        // flag is 1 match.
        return getMessages(COL_IS_FAVOURITE + " = ?", "1");
    }

    /** value is 1 to mark the message as a favourite and 0 to clear it. */
    public void updateIsFavourite(int id, int value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_IS_FAVOURITE, value);
        // An id with no row updates nothing and raises no error.
        db.update(TABLE_MESSAGES, values, COL_ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    private List<MessageSMS> getMessages(String selection, String arg) {
        List<MessageSMS> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_MESSAGES, new String[]{COL_ID, COL_MESSAGE, COL_IS_FAVOURITE},
                selection, new String[]{arg}, null, null, COL_ID);
        while (cursor.moveToNext()) {
            // Columns are read by position, so these indexes must follow the projection order
            // above. A stored 1 is the only value that counts as favourite.
            list.add(new MessageSMS(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) == 1));
        }
        cursor.close();
        db.close();
        return list;
    }
}
