/*
 * Wraps an Android Cursor so that reads and moves tolerate a null cursor. Lookups by column name
 * return null or 0, and moves return false, when the cursor or the column is missing.
 */
package ttt.pay.van;

import android.database.Cursor;

public class AuthCursor {

    private Cursor cursor;

    public AuthCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public String getString(String name) throws Exception {
        if (cursor == null) return null;
        // getColumnIndex gives -1 for an unknown column, so a missing column yields null instead
        // of an exception.
        int idx = cursor.getColumnIndex(name);
        if (idx > -1) return cursor.getString(idx);
        return null;

    }

    public int getInt(String name) throws Exception {
        if (cursor == null) return 0;
        // A missing column returns 0, which callers cannot tell apart from a stored zero.
        int idx = cursor.getColumnIndex(name);
        if (idx > -1) return cursor.getInt(idx);
        return 0;
    }

    public boolean moveFirst() throws Exception {
        if (cursor == null) return false;
        else return cursor.moveToFirst();
    }

    public boolean isAfterLast() throws Exception {
        if (cursor == null) return false;
        return cursor.isAfterLast();
    }

    public boolean moveToNext() throws Exception {
        if (cursor == null) return false;
        else return cursor.moveToNext();
    }

    public void close() throws Exception {
        if (cursor == null) return;
        cursor.close();
    }

}
