/*
 * Serves the contacts, calendar and media providers from an in-memory SQLite database. Tables and
 * columns are created on first use: the table comes from the URI's first path segment, and each
 * inserted key becomes a column. insert copies raw_contact_id into contact_id so that contact
 * queries find raw rows. query passes the selection through, delete removes the row whose _id is
 * the URI's last segment, and update and getType do nothing.
 */
package com.peldelia.emp.client.testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

/** The device's contacts, calendar and media providers: one table per first path segment, the contacts are the raw contacts. */
public class DeviceStore extends ContentProvider {
    /**
     * The database lives only as long as this provider instance; nothing is written to disk.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        return true;
    }

    private String table(Uri uri, ContentValues values) {
        String table = "contacts".equals(uri.getPathSegments().get(0)) ? "raw_contacts" : uri.getPathSegments().get(0);
        db.execSQL("create table if not exists " + table + " (_id integer primary key)");
        for (String column : values.keySet()) {
            try {
                // ids are integers, as the providers declare them (a query's "contact_id=?" finds them)
                db.execSQL("alter table " + table + " add column " + column + (column.endsWith("_id") ? " integer" : ""));
            } catch (SQLiteException known) {
                // the column is there already
            }
        }
        return table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copying the id makes a query with "contact_id=?" match the raw contact row it was
        // inserted with.
        if (values.containsKey("raw_contact_id")) {
            values.put("contact_id", values.getAsLong("raw_contact_id"));
        }
        // The new row id from db.insert is appended to the given URI.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri, values), null, values)));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Passing empty values only creates the table, so a query before any insert returns an
        // empty cursor.
        return db.query(table(uri, new ContentValues()), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The selection and its arguments are ignored, and only the row whose _id equals the URI's
        // last segment is deleted.
        return db.delete(table(uri, new ContentValues()), "_id = ?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Always reports 0 rows and changes nothing.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
