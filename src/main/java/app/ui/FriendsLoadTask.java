package app.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.mivator.tools.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the phone contacts and the 速递 friends of the Forward screen off the UI thread, then
 * shows both lists.
 */
final class FriendsLoadTask extends AsyncTask<Void, Void, Void> {
  final Forward forward;

  /**
   * The byte parameter is never read.
   */
  FriendsLoadTask(Forward forward, byte unused) {
    super();
    this.forward = forward;
  }

  /**
   * Phone contacts as rows "cid", "name", "tel"; a keyword keeps only names or numbers that
   * contain it. Never null, as SimpleAdapter needs a list.
   */
  static ArrayList<HashMap<String, String>> loadMobFriends(Forward forward, String keyword) {
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    String selection = null;
    String[] args = null;
    if (keyword != null && keyword.length() > 0) {
      // LIKE matches anywhere in the text, so keyword "13" matches the number "0138…". A % or _ in
      // the keyword acts as a wildcard.
      selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";
      // The keyword is bound as an argument, so quotes in it cannot break the SQL.
      args = new String[] {"%" + keyword + "%", "%" + keyword + "%"};
    }
    // The Phone table has one row per number, so a contact with two numbers appears twice. Rows
    // are sorted by display name.
    Cursor c = forward.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
        selection, args, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
    // No contacts provider gives a null cursor; the list then stays empty.
    if (c != null) {
      while (c.moveToNext()) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("cid", c.getString(0));
        row.put("name", c.getString(1));
        row.put("tel", c.getString(2));
        list.add(row);
      }
      c.close();
    }
    return list;
  }

  /**
   * The 速递 friends, with the keys of DeviceUtils.loadFriends; a keyword keeps only names, codes
   * or numbers that contain it. Never null.
   */
  static ArrayList<HashMap<String, String>> loadSudiFriends(Forward forward, String keyword) {
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> friends = DeviceUtils.loadFriends(forward, forward.imei, forward.username, DeviceUtils.getVersionName(forward));
    if (friends != null) {
      for (HashMap<String, String> row : friends) {
        // Unlike the contacts filter, an empty keyword still filters here: contains("") is true,
        // so only rows where all three fields are null are dropped. String.contains is also
        // case-sensitive.
        if (keyword == null || contains(row.get("fri_name"), keyword) || contains(row.get("fri_code"), keyword) || contains(row.get("fri_number"), keyword)) {
          list.add(row);
        }
      }
    }
    return list;
  }

  private static boolean contains(String text, String keyword) {
    return text != null && text.contains(keyword);
  }

  @Override
  protected final Void doInBackground(Void... params) {
    // Both lists are assigned on the background thread and read only in onPostExecute, on the UI
    // thread.
    forward.mobFriends = loadMobFriends(forward, null);
    forward.sudiFriends = loadSudiFriends(forward, null);
    return null;
  }

  @Override
  protected final void onPostExecute(Void result) {
    Forward.showMobFriends(forward);
    Forward.showSudiFriends(forward);
  }
}
