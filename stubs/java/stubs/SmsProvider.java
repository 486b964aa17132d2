package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS provider (authority sms), which Robolectric lacks. Messages live in
 * an in-memory SQLite database: insert on sms/sent stores a sent message (type 2), and query on
 * sms/sent reads the sent box back.
 */
public class SmsProvider extends ContentProvider {

  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
        + " date INTEGER, read INTEGER, type INTEGER)");
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    // Ignores the URI, selection and arguments and returns only sent messages (type 2), unlike the
    // platform's provider, which filters by box and selection.
    return db.query("sms", projection, "type = 2", null, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    ContentValues row = new ContentValues(values);
    row.put("type", 2);
    return ContentUris.withAppendedId(uri, db.insertOrThrow("sms", null, row));
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }
}
