/*
 * Static store for messages and contacts kept in a SQLite database on external storage. The
 * current page of rows is held in the shared messages list. getInstance must run first, since it
 * opens the shared database handle that every query and update uses. fetchFromServer asks apiUrl
 * for messages past lastId, stores the ones not yet present and reloads the first page.
 * loadMessages and loadMessagesBefore read pages of ten rows in descending id order. File and
 * image attachment lists are built by parsing each row's extracontent JSON.
 */
package com.mivator.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivator.model.ImageMessage;
import com.mivator.model.ContactInfo;
import com.mivator.model.FileMessage;
import com.mivator.model.MessageRecord;

public final class MessageStore {
    /**
     * Shared handle used by every query and update. It is set by getInstance and also written
     * directly by MessageDbHelper.
     */
    static SQLiteDatabase database;
    /**
     * Folder on external storage that holds msg.db; MessageDbHelper creates it when it is missing.
     */
    public static final String cacheDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + File.separator + "mivator";
    static File cacheFolder = new File(cacheDir);
    /**
     * Highest stored message id, as a string, or null when not yet known or the table is empty.
     * fetchFromServer appends it to the request URL.
     */
    public static String lastId;
    /**
     * Current page for callers. Each load replaces it instead of appending to it, and a load that
     * finds no rows or fails sets it to null.
     */
    public static ArrayList<MessageRecord> messages = new ArrayList<>();
    /**
     * List parsed from the last server response; null when parsing produced none.
     */
    public static ArrayList<MessageRecord> fetchedMessages = new ArrayList<>();
    /**
     * Set to true only when a load returned a list with no readable rows while lastId was still
     * null.
     */
    public static boolean noMoreMessages = false;
    /**
     * Incremented once for every record passed to insertMessages, including records skipped as
     * already stored and records whose insert failed.
     */
    public static int insertCount = 0;
    /**
     * Base URL for fetchFromServer; it must be set before the first fetch.
     */
    public static String apiUrl;
    private static MessageStore instance = null;
    /**
     * Taken from the first getInstance call only, because the constructor runs once; contexts
     * passed to later calls are ignored.
     */
    private static Context appContext;
    public static String messageTable = "msgv2_tb";// 表名
    public static String contactsTable = "contacts_tb";// 联系人表名
    private boolean dbDisabled = false;

    private MessageStore(Context context) {
        appContext = context;
    }

    /**
     * The instance is created once. The database is reopened on any call that finds the handle
     * null or closed, so a later call restores access after the database was closed.
     */
    public static synchronized MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore(context);
        }
        MessageStore dbManager = instance;
        if (!dbManager.dbDisabled
                && (database == null || !database.isOpen())) {
            database = new MessageDbHelper(dbManager, appContext)
                    .getWritableDatabase();
        }
        return instance;
    }

    /**
     * Returns up to ten rows whose id is strictly below the given id, newest first; for id 50 that
     * starts at id 49. The lock filter begins with AND because the query already has a WHERE
     * clause. Returns null when the query throws.
     */
    private static ArrayList<MessageRecord> queryMessages(int id,
            boolean onlyLocked) {
        ArrayList<MessageRecord> records = new ArrayList<>();
        Cursor cursor = null;
        String where = "";
        if (onlyLocked) {
            where += " AND islock = 1 ";
        }
        String query = "SELECT * FROM " + messageTable + " WHERE id<" + id
                + where + " order by id desc limit 0,10";
        try {
            cursor = database.rawQuery(query, null);
            if (cursor.getCount() == 0 || cursor == null) {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }

        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // Cursor indexes follow the table's column order. Indexes 0 (dbid) and 5 (isread)
                // are not copied, and reserved1 and reserved2 take shorturl and nickname.
                MessageRecord item = new MessageRecord();
                item.msgId = cursor.getString(1);
                item.content = cursor.getString(2);
                item.extraContent = cursor.getString(3);
                item.addTime = cursor.getString(4);
                item.isLocked = cursor.getString(6);
                item.reserved1 = cursor.getString(7);
                item.reserved2 = cursor.getString(8);
                item.sysId = cursor.getString(9);
                item.version = cursor.getString(10);
                item.destroyed = cursor.getString(11);
                item.saveTime = cursor.getString(12);
                records.add(item);
            }

            cursor.close();
            return records;
        } else {
            return null;
        }
    }

    public static void refreshLastId() {
        // Becomes null when the table is empty, because queryLastId catches the failed read of an
        // empty cursor.
        lastId = queryLastId();
    }

    /**
     * Each contact becomes a new row with bound values. Nothing checks for duplicates, so passing
     * the same contact twice gives two rows. A failed insert is printed and the loop continues
     * with the next contact.
     */
    public static void insertContacts(ArrayList<ContactInfo> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            String insertStr = "insert into "
                    + contactsTable
                    + "('fid','name','domain','number','plantfrom') values (?,?,?,?,?)";

            try {
                ContactInfo item = contacts.get(i);
                Object[] bindArgs = new Object[5];
                bindArgs[0] = item.fid;
                bindArgs[1] = item.name;
                bindArgs[2] = item.domain;
                bindArgs[3] = item.number;
                bindArgs[4] = item.plantfrom;
                database.execSQL(insertStr, bindArgs);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Replaces messages with the newest 10 rows; onlyLocked = true restricts the
     * result to locked rows. lastId and noMoreMessages change only while lastId is still null and
     * the load did not fail.
     */
    public static void loadMessages(boolean onlyLocked) {
        messages = loadLatestMessages(onlyLocked);
        if (messages != null && lastId == null) {
            // loadLatestMessages returns null for an empty table, so an empty list reaches this
            // branch only when rows exist but every one failed to read.
            if (messages.size() > 0) {
                lastId = queryLastId();
                noMoreMessages = false;
            } else {
                noMoreMessages = true;
            }
        }
    }

    /**
     * With reload, lastId is set first. A non-empty table therefore already has a non-null lastId
     * when loadMessages runs, so loadMessages leaves lastId and noMoreMessages as they are.
     * Without reload, the server fetch runs and its success flag is discarded.
     */
    public static void refresh(boolean reload, boolean onlyLocked) {
        if (reload) {
            lastId = queryLastId();
            loadMessages(onlyLocked);
        } else {
            fetchFromServer();
        }
    }

    
    /**
     * Reads the whole row and compares its islock value, at index 5 of getMessageRow's array, with
     * "1". A null id or a missing row gives false.
     */
    public static boolean isLocked(String msgid){
        if (msgid == null)
            return false;

        String[] value = getMessageRow(msgid);
        if (value != null)
            if (value[5].equals("1"))
                return true;

        return false;
    }

    /**
     * Matches on the id column rather than dbid and returns true when at least one row changed. A
     * null id returns false without touching the database.
     */
    public static boolean setLocked(String msgid, boolean islock) {
        if (msgid == null)
            return false;
        SQLiteDatabase db = MessageStore.database;
        String whereClause = "id = ?";
        int lockValue = -1;
        if (islock)
            lockValue = 1;
        else
            lockValue = 0;
        String[] whereArgs = new String[1];
        whereArgs[0] = msgid;
        ContentValues values = new ContentValues();
        values.put("islock", lockValue);
        return db.update(messageTable, values, whereClause, whereArgs) > 0;
    }

    /**
     * Deletes every row with this id, then reloads the first page unfiltered, so a locked-only
     * page is replaced by all messages. Returns the number of rows deleted.
     */
    public static int deleteMessage(String id) {
        SQLiteDatabase db = MessageStore.database;
        String whereClause = "id = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        int result = db.delete(messageTable, whereClause, whereArgs);
        loadMessages(false);
        return result;
    }

    /**
     * Collects every "file" attachment across all stored messages, newest first. Returns null when
     * the table is empty; a row whose version or extra content does not parse is skipped.
     */
    public static ArrayList<FileMessage> getFileMessages()
    {
        ArrayList<FileMessage> fileMsgs = new ArrayList<FileMessage>();
        Cursor cursor = null;
    	try {
            String query =
                    ("SELECT * FROM " + messageTable + " order by id desc");
            try {
                cursor = database.rawQuery(query, null);
                if (cursor.getCount() == 0 || cursor == null) {
                    cursor.close();
                    return null;
                }
            } catch (Exception e) {
                // A failed query yields an empty list, unlike the null returned for an empty
                // table.
                e.printStackTrace();
                return fileMsgs;
            }
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext())
                {
                    MessageRecord record = new MessageRecord();
                    record.msgId = cursor.getString(1);
                    record.content = cursor.getString(2);
                    record.extraContent = cursor.getString(3);
                    record.addTime = cursor.getString(4);
                    record.isLocked = cursor.getString(6);
                    record.reserved1 = cursor.getString(7);
                    record.reserved2 = cursor.getString(8);
                    record.sysId = cursor.getString(9);
                    record.version = cursor.getString(10);
                    record.destroyed = cursor.getString(11);
                    record.saveTime = cursor.getString(12);
                    
                    // A version above 1 stores extracontent as a JSON array of parts. Otherwise it
                    // is a single JSON object. A non-numeric version throws and skips the row.
                    try {
                        if (Integer.parseInt(record.version) > 1) {
                            JSONArray obj = new JSONArray(record.extraContent);
                            for (int i = 0; i < obj.length(); i++) {
                                JSONObject thisObj = obj.getJSONObject(i);
                                // A part without a type yields null, which "file".equals rejects
                                // without throwing.
                                String type = thisObj.has("type")
                                        ? thisObj.getString("type")
                                        : null;
                                if ("file".equals(type))
                                {
                                    FileMessage fileMsg = new FileMessage();
                                    fileMsg.msgId = record.msgId;
                                    fileMsg.cover = JsonUtils.getStringOrDefault(thisObj, "cover", "");
                                    fileMsg.ext = JsonUtils.getStringOrDefault(thisObj, "ext", "");
                                    fileMsg.size = JsonUtils.getStringOrDefault(thisObj, "size", "");
                                    fileMsg.title = JsonUtils.getStringOrDefault(thisObj, "title", "");
                                    fileMsg.url = JsonUtils.getStringOrDefault(thisObj, "url", "");
                                    fileMsg.record = record;
                                
                                    fileMsgs.add(fileMsg);
                                }
                            }
                        } else {
                            JSONObject thisObj = new JSONObject(record.extraContent);
                            String type =
                                    thisObj.has("type") ? thisObj.getString("type")
                                            : null;
                            if ("file".equals(type))
                            {
                            	FileMessage fileMsg = new FileMessage();
                                fileMsg.msgId = record.msgId;
                                fileMsg.cover = JsonUtils.getStringOrDefault(thisObj, "cover", "");
                                fileMsg.ext = JsonUtils.getStringOrDefault(thisObj, "ext", "");
                                fileMsg.size = JsonUtils.getStringOrDefault(thisObj, "size", "");
                                fileMsg.title = JsonUtils.getStringOrDefault(thisObj, "title", "");
                                fileMsg.url = JsonUtils.getStringOrDefault(thisObj, "url", "");
                                fileMsg.record = record;
                            
                                fileMsgs.add(fileMsg);
                            }
                        }
                    } catch (Exception e) {
                        // A row whose version or extra content does not parse is skipped; the
                        // older rows are still read.
                        e.printStackTrace();
                    }
                }
                cursor.close();
                return fileMsgs;
            } else {
                return fileMsgs;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return fileMsgs;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
    
    
    // 加载消息
    private static ArrayList<MessageRecord> loadLatestMessages(boolean onlyLocked) {
        ArrayList<MessageRecord> records = new ArrayList<MessageRecord>();
        Cursor cursor = null;
        String where = "";
        if (onlyLocked) {
            where += " WHERE islock = 1 ";
        }
        String query = "SELECT * FROM " + messageTable + where
                + " order by id desc limit 0,10";
        try {
            // Returns null when the table, or its locked subset, is empty or the query throws.
            cursor = database.rawQuery(query, null);
            if (cursor.getCount() == 0 || cursor == null) {
                cursor.close();
                return null;
            }
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                // A row whose read throws IllegalStateException is left out, and the remaining
                // rows are still read.
                try {
                    MessageRecord item = new MessageRecord();
                    item.msgId = cursor.getString(1);
                    item.content = cursor.getString(2);
                    item.extraContent = cursor.getString(3);
                    item.addTime = cursor.getString(4);
                    item.isLocked = cursor.getString(6);
                    item.reserved1 = cursor.getString(7);
                    item.reserved2 = cursor.getString(8);
                    item.sysId = cursor.getString(9);
                    item.version = cursor.getString(10);
                    item.destroyed = cursor.getString(11);
                    item.saveTime = cursor.getString(12);
                    records.add(item);
                } catch (IllegalStateException e) {
                }
            }
            cursor.close();
            return records;
        } catch (Exception e) {
            return null;
        }
    }

    // 加载指定id之前的消息
    public static void loadMessagesBefore(String id, boolean onlyLocked) {
        // A null id becomes 0, so only ids below 0 are asked for; a non-numeric id throws
        // NumberFormatException. The result replaces messages, so paging back shows the next ten
        // older rows instead of adding them to the list.
        int lastId = id == null ? 0 : Integer.valueOf(id);
        messages = queryMessages(lastId, onlyLocked);
    }

    // 添加消息
    private static void insertMessages(ArrayList<MessageRecord> data) {
        for (int i = 0; i < data.size(); i++) {
            String insertStr =
                    "insert into "
                            + messageTable
                            + "('id','content','extracontent',"
                            + "'addtime','isread','shorturl','nickname','sysid',"
                            + "'version','destory','savetime')"
                            + " values "
                            + "(?,?,?,?,?,?,?,?,?,?,?)";
            // The counter rises before the duplicate check, so skipped and failed records are
            // counted too.
            insertCount += 1;
            try {
                MessageRecord item = data.get(i);
                // A record is inserted only when no stored row has its msgId, so fetching the same
                // messages again adds nothing. If the lookup query fails, getMessageRow gives null
                // and the insert is still attempted.
                if (getMessageRow(item.msgId) == null) {
                    // savetime is the local time when the row is written, in the pattern
                    // yyyy-MM-dd HH:mm:ss.
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",
                            Locale.getDefault());
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    String saveTime = format.format(curDate);
                    Object[] bindArgs = new Object[11];
                    bindArgs[0] = item.msgId;
                    bindArgs[1] = item.content;
                    bindArgs[2] = item.extraContent;
                    bindArgs[3] = item.addTime;
                    // isread starts as "0". islock is left out of the column list, so it takes its
                    // default of 0.
                    bindArgs[4] = "0";
                    bindArgs[5] = item.reserved1;
                    bindArgs[6] = item.reserved2;
                    bindArgs[7] = item.sysId;
                    bindArgs[8] = item.version;
                    bindArgs[9] = item.destroyed;
                    bindArgs[10] = saveTime;
                    database.execSQL(insertStr, bindArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Deletes by the contacts table's own autoincrement id and returns the number of rows removed,
     * which is 0 for an unknown id.
     */
    public static int deleteContact(String id) {
        SQLiteDatabase db = MessageStore.database;
        String whereClause = "id = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        return db.delete(contactsTable, whereClause, whereArgs);
    }

    /**
     * Mirrors getFileMessages but keeps parts whose type is "image", with the JSON key imgtype
     * filling imgType. An empty table returns null, and a failed query returns an empty list.
     */
    public static ArrayList<ImageMessage> getImageMessages()
    {
        ArrayList<ImageMessage> images = new ArrayList<ImageMessage>();
        Cursor cursor = null;
        try {
            String query =
                    ("SELECT * FROM " + messageTable + " order by id desc");
            try {
                cursor = database.rawQuery(query, null);
                if (cursor.getCount() == 0 || cursor == null) {
                    cursor.close();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return images;
            }
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext())
                {
                    MessageRecord record = new MessageRecord();
                    record.msgId = cursor.getString(1);
                    record.content = cursor.getString(2);
                    record.extraContent = cursor.getString(3);
                    record.addTime = cursor.getString(4);
                    record.isLocked = cursor.getString(6);
                    record.reserved1 = cursor.getString(7);
                    record.reserved2 = cursor.getString(8);
                    record.sysId = cursor.getString(9);
                    record.version = cursor.getString(10);
                    record.destroyed = cursor.getString(11);
                    record.saveTime = cursor.getString(12);
                    
                    try {
                        // For example, version "2" with an image part and a file part adds one
                        // ImageMessage, while version "1" parses the whole field as a single
                        // object.
                        if (Integer.parseInt(record.version) > 1) {
                            JSONArray obj = new JSONArray(record.extraContent);
                            for (int i = 0; i < obj.length(); i++) {
                                JSONObject thisObj = obj.getJSONObject(i);
                                String type = thisObj.has("type")
                                        ? thisObj.getString("type")
                                        : null;
                                if ("image".equals(type))
                                {
                                    ImageMessage im = new ImageMessage();
                                    im.msgId = record.msgId;
                                    im.size = JsonUtils.getStringOrDefault(thisObj, "size", "");
                                    im.desc = JsonUtils.getStringOrDefault(thisObj, "desc", "");
                                    im.burl = JsonUtils.getStringOrDefault(thisObj, "burl", "");
                                    im.imgType = JsonUtils.getStringOrDefault(thisObj, "imgtype", "");
                                    im.title = JsonUtils.getStringOrDefault(thisObj, "title", "");
                                    im.androidu = JsonUtils.getStringOrDefault(thisObj, "androidu", "");
                                    im.record = record;
                                
                                    images.add(im);
                                }
                            }
                        } else {
                            JSONObject thisObj = new JSONObject(record.extraContent);
                            String type =
                                    thisObj.has("type") ? thisObj.getString("type")
                                            : null;
                            if ("image".equals(type))
                            {
                            	ImageMessage im = new ImageMessage();
                                im.msgId = record.msgId;
                                im.size = JsonUtils.getStringOrDefault(thisObj, "size", "");
                                im.desc = JsonUtils.getStringOrDefault(thisObj, "desc", "");
                                im.burl = JsonUtils.getStringOrDefault(thisObj, "burl", "");
                                im.imgType = JsonUtils.getStringOrDefault(thisObj, "imgtype", "");
                                im.title = JsonUtils.getStringOrDefault(thisObj, "title", "");
                                im.androidu = JsonUtils.getStringOrDefault(thisObj, "androidu", "");
                                im.record = record;
                            
                                images.add(im);
                            }
                        }
                    } catch (Exception e) {
                        // A row whose version or extra content does not parse is skipped; the
                        // older rows are still read.
                        e.printStackTrace();
                    }
                }
                cursor.close();
                return images;
            } else {
                return images;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return images;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
    
    /**
     * Returns the ids of unlocked messages, or null when there are none or the query fails.
     */
    public static String[] getUnlockedIds() {
        String[] unlockedIds = null;
        Cursor cursor = null;
        String query =
                "SELECT id FROM " + messageTable + " WHERE islock=0";
        try {
            cursor = database.rawQuery(query, null);
            if (cursor.getCount() == 0 || cursor == null) {
                cursor.close();
            }
        } catch (Exception e) {

        }
        if (cursor == null || cursor.getCount() == 0) {
            return unlockedIds;
        } else {
            // The array is sized from the row count and filled in cursor order, one id per row.
            unlockedIds = new String[cursor.getCount()];
            int row = 0;
            while (cursor.moveToNext()) {
                unlockedIds[row] = cursor.getString(0);
                row++;
            }
            cursor.close();
            return unlockedIds;
        }
    }

    /**
     * Removes every row whose islock is 0. The bound text "0" matches the integer column because
     * SQLite applies the column's integer affinity to the compared value. Then the first page is
     * reloaded unfiltered, and the number of deleted rows is returned.
     */
    public static int deleteUnlockedMessages() {
        SQLiteDatabase db = MessageStore.database;
        String whereClause = "islock = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = "0";
        int result = db.delete(messageTable, whereClause, whereArgs);
        MessageStore.loadMessages(false);
        return result;
    }

    /**
     * Returns the newest contacts first. An empty table or a failed query gives null, not an empty
     * list.
     */
    public static ArrayList<ContactInfo> getContacts() {
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        Cursor cursor = null;
        String query =
                "SELECT * FROM " + contactsTable + " order by id desc";
        try {
            cursor = database.rawQuery(query, null);
            if (cursor.getCount() == 0 || cursor == null) {
                cursor.close();
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContactInfo item = new ContactInfo();
                item.id = cursor.getString(0);
                item.fid = cursor.getString(1);
                item.name = cursor.getString(2);
                item.domain = cursor.getString(3);
                item.number = cursor.getString(4);
                item.plantfrom = cursor.getString(5);

                contacts.add(item);
            }
            cursor.close();
            return contacts;
        } else
            return null;

    }

    /**
     * A null name, domain or number leaves that column unchanged. At least one must be non-null,
     * since SQLiteDatabase.update rejects empty ContentValues with IllegalArgumentException.
     */
    public static void updateContact(String id, String name, String domain,
            String number) {
        SQLiteDatabase db = MessageStore.database;
        String whereClause = "id = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        ContentValues values = new ContentValues();
        if (name != null)
            values.put("name", name);
        if (domain != null)
            values.put("domain", domain);
        if (number != null)
            values.put("number", number);
        db.update(contactsTable, values, whereClause, whereArgs);
    }

    /**
     * Returns the row for this id as 12 strings, each array index one less than its column index
     * because dbid is dropped. Returns null when the query fails or finds no row. The id is bound
     * as an argument, and limit 1 means the loop fills the array once.
     */
    private static String[] getMessageRow(String msgid){
        String[] messageContent = null;
        Cursor cursor = null;
        String query =
                "SELECT * FROM " + messageTable + " WHERE id=? limit 1";
        try {
            cursor = database.rawQuery(query, new String[]{msgid});
            if (cursor.getCount() == 0 || cursor == null) {
                cursor.close();
            }
        } catch (Exception e) {
            return messageContent;
        }
        if (cursor != null && cursor.getCount() != 0) {
            messageContent = new String[12];
            while (cursor.moveToNext()) {
                messageContent[0] = cursor.getString(1);// id
                messageContent[1] = cursor.getString(2);// content
                messageContent[2] = cursor.getString(3);// extracontent
                messageContent[3] = cursor.getString(4);// addtime
                messageContent[4] = cursor.getString(5);// isread
                messageContent[5] = cursor.getString(6);// islock
                messageContent[6] = cursor.getString(7);// shorturl
                messageContent[7] = cursor.getString(8);// nickname
                messageContent[8] = cursor.getString(9);// system id
                messageContent[9] = cursor.getString(10);// version
                messageContent[10] = cursor.getString(11);// destory
                messageContent[11] = cursor.getString(12);// savetime
            }
            cursor.close();
            return messageContent;
        } else {
            return messageContent;
        }
    }


    /**
     * Requests apiUrl + "/lastid/" + lastId when a highest id is known, so lastId "120" gives
     * apiUrl + "/lastid/120"; an empty table sends the bare apiUrl. Returns true only when a
     * non-null list was parsed and the steps below ran. Any exception gives false.
     */
    private static boolean fetchFromServer() {
        boolean result = false;
        try {
            if (lastId == null) {
                lastId = queryLastId();
            }
            if (lastId != null) {
                String response = ApiClient.requestRaw(appContext, apiUrl
                        + "/lastid/" + lastId);
                fetchedMessages = JsonParser.parseMessageList(response);
            } else {
                String response = ApiClient.requestRaw(appContext, apiUrl);
                fetchedMessages = JsonParser.parseMessageList(response);
            }
            if (fetchedMessages != null) {
                insertMessages(fetchedMessages);
                // Recomputing after the inserts moves lastId to the newest stored id, which the
                // next fetch sends. Because lastId is then non-null, loadMessages leaves
                // noMoreMessages unchanged.
                lastId = queryLastId();
                loadMessages(false);
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * The INTEGER id column sorts numerically, so ids 9 and 10 give "10". An empty table or a
     * failed query gives null, because reading column 0 of an empty or closed cursor throws and
     * the catch sets null.
     */
    private static String queryLastId() {
        String id = null;
        Cursor cursor = null;
        String query =
                "SELECT id FROM " + messageTable + " order by id desc limit 1";
        try {
            cursor = database.rawQuery(query, null);
            if (cursor.getCount() == 0 || cursor == null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        if (cursor == null) {
            id = null;
        } else {
            try {
                cursor.moveToFirst();
                id = cursor.getString(0);
                cursor.close();
            } catch (Exception e) {
                cursor.close();
                id = null;
            }
        }
        return id;
    }
}
