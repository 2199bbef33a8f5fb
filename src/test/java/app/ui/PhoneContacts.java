package app.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/** Stands in for the phone's contacts app: phone numbers in SQLite, queried as the app asks. */
public class PhoneContacts extends ContentProvider {
	private SQLiteDatabase db;

	/** Installs the contacts app with the given name, number, name, number, ... */
	static void install(String... people) {
		// Registered under the contacts authority, so the app's contact queries reach this
		// provider. Setup runs onCreate, so db exists before the inserts.
		PhoneContacts contacts = Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
		for (int i = 0; i < people.length; i += 2) {
			ContentValues row = new ContentValues();
			// Contact ids are 1, 2, … in the order the pairs are given.
			row.put(Phone.CONTACT_ID, String.valueOf(i / 2 + 1));
			row.put(Phone.DISPLAY_NAME, people[i]);
			row.put(Phone.NUMBER, people[i + 1]);
			contacts.db.insert("phones", null, row);
		}
	}

	@Override
	public boolean onCreate() {
		// A null path makes an in-memory database that lives as long as the provider.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (" + Phone.CONTACT_ID + " TEXT, " + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The URI is ignored: every contacts URI queries the one table, with the app's selection
		// and order passed through as given.
		return db.query("phones", projection, selection, args, null, null, order);
	}

	@Override
	public String getType(Uri uri) {
		// Only reads are served; getType and the writes below do nothing.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
