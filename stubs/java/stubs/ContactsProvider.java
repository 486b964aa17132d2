package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. Contacts and their data rows (phone numbers, photos) live in an in-memory SQLite database
 * that a test fills through insert on contacts/ and data/. It answers the queries the app makes:
 * contacts/ID, contacts/ID/photo (the photo row's data15), data/phones under the given selection,
 * and data/ID.
 */
public class ContactsProvider extends ContentProvider {

  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
        + " photo_id INTEGER)");
    db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
        + " mimetype TEXT, data1 TEXT, data15 BLOB)");
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    List<String> path = uri.getPathSegments();
    if (path.get(0).equals("contacts") && path.size() == 2) {
      // contacts/ID and data/ID ignore the caller's selection and sort order here, whereas the
      // platform's contacts provider applies them.
      return db.query("contacts", projection, "_id = ?", new String[] {path.get(1)}, null, null,
          null);
    }
    if (path.get(0).equals("contacts") && path.size() == 3 && path.get(2).equals("photo")) {
      return db.query("data", projection,
          "_id = (SELECT photo_id FROM contacts WHERE _id = ?)", new String[] {path.get(1)},
          null, null, null);
    }
    if (path.get(0).equals("data") && path.get(1).equals("phones")) {
      String where = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'"
          + (selection == null ? "" : " AND (" + selection + ")");
      return db.query("data", projection, where, selectionArgs, null, null, sortOrder);
    }
    if (path.get(0).equals("data") && path.size() == 2) {
      return db.query("data", projection, "_id = ?", new String[] {path.get(1)}, null, null,
          null);
    }
    throw new IllegalArgumentException("Unknown URI " + uri);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getPathSegments().get(0), null, values));
  }

  @Override
  public String getType(Uri uri) {
    // Always null in this stub; the platform's provider returns a MIME type for its URIs.
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // Throws here, while the platform's provider supports delete and update.
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }
}
