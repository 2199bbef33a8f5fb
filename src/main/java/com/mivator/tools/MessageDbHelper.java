/*
 * Opens the message database file on external storage and makes sure its message and contacts
 * tables exist. Schema work goes through static state in MessageStore: the constructor stores the
 * opened handle in MessageStore.database before createTables runs against it, and onCreateDatabase
 * does the same with the handle it receives. onUpgradeDatabase brings an older message table to
 * the version-16 layout by adding its columns one at a time, then creates the contacts table.
 */
package com.mivator.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens msg.db inside the mivator folder on external storage. The constructor creates the
 * folder and both tables, so they exist even if the base class never calls onCreateDatabase.
 */
final class MessageDbHelper extends SdCardDatabaseHelper {
    public MessageDbHelper(MessageStore dbManager, Context context) {
        super(context, File.separator + "mivator" + File.separator
                + "msg.db");
        // The database file lives in MessageStore.cacheFolder, so that folder is created before
        // the writable database is opened.
        if (!MessageStore.cacheFolder.exists()) {
            MessageStore.cacheFolder.mkdirs();
        }
        // The handle is stored before createTables because createTables reads
        // MessageStore.database instead of taking a parameter.
        MessageStore.database = getWritableDatabase();
        createTables();
    }

    /**
     * Both statements use IF NOT EXISTS, so running this on every open changes nothing once the
     * tables exist. Each statement runs in its own try block, so a failure on the message table
     * still lets the contacts table be created. A null handle skips both.
     */
    private static void createTables() {
        StringBuilder sql = new StringBuilder();
        // This column order fixes the cursor indexes MessageStore reads: dbid 0, id 1, content 2,
        // extracontent 3, addtime 4, isread 5, islock 6, shorturl 7, nickname 8, sysid 9, version
        // 10, destory 11, savetime 12.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(MessageStore.messageTable).append(" (")
                .append("dbid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
                .append("id INTEGER NOT NULL,").append("content TEXT,")
                .append("extracontent TEXT,").append("addtime TEXT,")
                .append("isread TEXT,")
                .append("islock INTEGER NOT NULL DEFAULT 0,")// 1 locked ; 0
                                                             // unlocked
                .append("shorturl TEXT,").append("nickname TEXT,")
                .append("sysid TEXT,")
                .append("version TEXT NOT NULL DEFAULT 1,")
                .append("destory TEXT NOT NULL DEFAULT 0,")
                .append("savetime TEXT")
                .append(" );");
        
        
        // 创建联系人表
        StringBuilder contacts = new StringBuilder();
        // Contacts columns come in the order id 0, fid 1, name 2, domain 3, number 4, plantfrom 5,
        // which getContacts reads by index.
        contacts.append("CREATE TABLE IF NOT EXISTS ")
                .append(MessageStore.contactsTable)
                .append(" (")
                .append("id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
                .append("fid TEXT,").append("name TEXT,").append("domain TEXT,")
                .append("number TEXT,").append("plantfrom TEXT")
                .append(" );");
        

        try {
            if (MessageStore.database != null) {
                MessageStore.database.execSQL(sql.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (MessageStore.database != null) {
                MessageStore.database.execSQL(contacts.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateDatabase(SQLiteDatabase db) {
        // createTables runs against MessageStore.database, which is set only after opening.
        MessageStore.database = db;
        createTables();

    }

    @Override
    public void onUpgradeDatabase(SQLiteDatabase database, int oldVersion,
            int newVersion) {
        // Runs only for an upgrade that ends at version 16. An upgrade from 15 to 17, for example,
        // makes no change here.
        if (oldVersion < newVersion && newVersion == 16) {
            // Each column is added in its own try block because SQLite rejects adding a column
            // that already exists, and one such failure must not stop the remaining additions. The
            // defaults match createTables, so existing rows get islock 0, version 1 and destory 0.
            try {
                StringBuilder adder = new StringBuilder();
                adder.append("ALTER TABLE ").append(MessageStore.messageTable)
                        .append(" ADD COLUMN islock INTEGER NOT NULL DEFAULT 0;");
                database.execSQL(adder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                StringBuilder adder = new StringBuilder();
                adder.append("ALTER TABLE ").append(MessageStore.messageTable)
                        .append(" ADD COLUMN shorturl TEXT;");
                database.execSQL(adder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                StringBuilder adder = new StringBuilder();
                adder.append("ALTER TABLE ").append(MessageStore.messageTable)
                        .append(" ADD COLUMN nickname TEXT;");
                database.execSQL(adder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                StringBuilder adder = new StringBuilder();
                adder.append("ALTER TABLE ").append(MessageStore.messageTable)
                        .append(" ADD COLUMN sysid TEXT;");
                database.execSQL(adder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                StringBuilder adder = new StringBuilder();
                adder.append("ALTER TABLE ").append(MessageStore.messageTable)
                        .append(" ADD COLUMN version TEXT NOT NULL DEFAULT 1;");
                database.execSQL(adder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                StringBuilder adder = new StringBuilder();
                adder.append("ALTER TABLE ").append(MessageStore.messageTable)
                        .append(" ADD COLUMN destory TEXT NOT NULL DEFAULT 0;");
                database.execSQL(adder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                StringBuilder adder = new StringBuilder();
                adder.append("ALTER TABLE ").append(MessageStore.messageTable)
                        .append(" ADD COLUMN savetime TEXT;");
                database.execSQL(adder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            
            // IF NOT EXISTS leaves an existing contacts table untouched and creates it otherwise.
            try {
                StringBuilder adder = new StringBuilder();
                adder.append("CREATE TABLE IF NOT EXISTS ")
                        .append(MessageStore.contactsTable)
                        .append(" (")
                        .append("id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
                        .append("fid TEXT,").append("name TEXT,")
                        .append("domain TEXT,").append("number TEXT,")
                        .append("plantfrom TEXT").append(" );");
                database.execSQL(adder.toString());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            
        }

    }

}
