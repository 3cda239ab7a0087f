/*
 * Keeps two SQLite tables: a cache mapping image URLs to local file paths, and bookmarks per book.
 * The image-cache reads open a readable handle and close it themselves, while the image insert and
 * every bookmark call go through getDB, which keeps one writable handle and reopens it if it was
 * closed. Upgrading drops only the image cache and reruns onCreate; the bookmark table is created
 * with if not exists, so saved bookmarks survive.
 */
package com.quararex.newcloudary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.newcloudary.basetype.BookMark;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the "newcloudary" database at version 2. The IMAGECACHE and BOOKMARK tables are
 * created; the other table names are constants only.
 */
public class DataControl extends SQLiteOpenHelper {

    private final String TABLENAME_PICCACHE = "IMAGECACHE";

    private final String TABLENAME_BOOK = "BOOK";

    private final String TABLENAME_MYFOCUSEDBOOK = "MYFOCUSEDBOOK";

    private final String TABLENAME_SHUDAN = "SHUDAN";

    private final String TABLENAME_MAINCATEGORY = "MAINCATEGORY";

    private final String TABLENAME_SUBCATEGORY = "SUBCATEGORY";

    private final String TABLENAME_BOOKMARK = "BOOKMARK";

    private final String FIELDNAME_IMAGECACHE_Id = "_id";

    private final String FIELDNAME_IMAGECACHE_URL = "url";

    private final String FIELDNAME_IMAGECACHE_LOCALPATH = "localpath";

    private static String DBNAME = "newcloudary";

    /**
     * Cached writable handle shared by the image insert and every bookmark method; only getDB
     * assigns it.
     */
    private SQLiteDatabase dbWrite;

    public DataControl(Context context) {

        // Version 2: an existing database with a lower version gets onUpgrade the first time it is
        // opened.
        super(context, DBNAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This statement has no if not exists clause, so it depends on onUpgrade having dropped
        // the table first; url has no unique constraint, so one URL can be stored twice.
        String sql = "create table "
                + TABLENAME_PICCACHE
                + " ("
                + FIELDNAME_IMAGECACHE_Id
                + " integer primary key autoincrement, "
                + FIELDNAME_IMAGECACHE_URL
                + " text, "
                + FIELDNAME_IMAGECACHE_LOCALPATH + "  text)";
        db.execSQL(sql);
        // chapterid and markpoint are integer columns; getBookMarks reads markpoint back as a
        // long.
        db.execSQL("create table if not exists " + TABLENAME_BOOKMARK
                + " (_id integer primary key autoincrement, bookid text, chapterid integer,"
                + " chaptername text, markpoint integer, date text, content text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the image cache is dropped, so cached paths are lost while bookmarks are kept.
        String sql = "drop table if exists " + TABLENAME_PICCACHE;
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Returns every cached image row; an empty table gives an empty list, because moveToFirst
     * fails and the loop is skipped. _id is read back as a string.
     */
    public List<PicCache> getAllPicCache() {
        List<PicCache> list = new ArrayList<PicCache>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLENAME_PICCACHE, null, null, null, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                PicCache cache = new PicCache();
                cache.Id = cursor.getString(cursor
                        .getColumnIndex(FIELDNAME_IMAGECACHE_Id));
                cache.Url = cursor.getString(cursor
                        .getColumnIndex(FIELDNAME_IMAGECACHE_URL));
                cache.LocalPath = cursor.getString(cursor
                        .getColumnIndex(FIELDNAME_IMAGECACHE_LOCALPATH));
                list.add(cache);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Finds an entry by reading the whole table and comparing url in Java rather than in a WHERE
     * clause; the first matching row wins and null means no match. A null url throws at equals
     * once any row exists.
     */
    public PicCache getPicCache(String url) {

        PicCache cache = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLENAME_PICCACHE, null, null, null, null,
                null, null);

        if (cursor.moveToFirst()) {
            do {
                String m_url = cursor.getString(cursor
                        .getColumnIndex(FIELDNAME_IMAGECACHE_URL));

                if (url.equals(m_url)) {
                    cache = new PicCache();
                    cache.Id = cursor.getString(cursor
                            .getColumnIndex(FIELDNAME_IMAGECACHE_Id));
                    cache.Url = cursor.getString(cursor
                            .getColumnIndex(FIELDNAME_IMAGECACHE_URL));
                    cache.LocalPath = cursor.getString(cursor
                            .getColumnIndex(FIELDNAME_IMAGECACHE_LOCALPATH));

                    // On an early return the cursor and database are closed just as on the normal
                    // exit.
                    cursor.close();
                    db.close();

                    return cache;
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return cache;
    }

    /**
     * Stores url and localpath only, as _id comes from autoincrement; the result is the new row
     * id, or -1 if the insert fails.
     */
    public long insert(PicCache cache) {
        SQLiteDatabase db = getDB();
        ContentValues cv = new ContentValues();
        cv.put(FIELDNAME_IMAGECACHE_URL, cache.Url);
        cv.put(FIELDNAME_IMAGECACHE_LOCALPATH, cache.LocalPath);
        return db.insert(TABLENAME_PICCACHE, null, cv);
    }

    /**
     * The writable database is opened once and cached. The read methods close their own handle,
     * and that handle may be this same one, so a closed one is opened again.
     */
    private SQLiteDatabase getDB() {
        if (dbWrite == null || !dbWrite.isOpen())
            dbWrite = getWritableDatabase();
        return dbWrite;
    }

    /**
     * Stores a bookmark and gives its new row id, or -1 on failure.
     */
    public long insertBookMark(BookMark mark) {
        ContentValues cv = new ContentValues();
        cv.put("bookid", mark.mRpid_bookid);
        cv.put("chapterid", mark.mChapterId);
        cv.put("chaptername", mark.mChapterName);
        cv.put("markpoint", mark.mMarkPoint);
        cv.put("date", mark.mDate);
        cv.put("content", mark.mContent);
        return getDB().insert(TABLENAME_BOOKMARK, null, cv);
    }

    /**
     * The book's bookmarks, oldest first.
     */
    public ArrayList<BookMark> getBookMarks(String bookId) {
        ArrayList<BookMark> list = new ArrayList<BookMark>();
        Cursor cursor = getDB().query(TABLENAME_BOOKMARK, null, "bookid = ?",
                new String[] { bookId }, null, null, "_id");
        // The cursor starts before the first row, so moveToNext visits each row once; an unknown
        // bookId gives an empty list.
        while (cursor.moveToNext()) {
            BookMark mark = new BookMark();
            mark.mId = cursor.getInt(cursor.getColumnIndex("_id"));
            // bookid comes from the argument rather than the row; they match because of the
            // selection.
            mark.mRpid_bookid = bookId;
            mark.mChapterId = cursor.getInt(cursor.getColumnIndex("chapterid"));
            mark.mChapterName = cursor.getString(cursor.getColumnIndex("chaptername"));
            mark.mMarkPoint = cursor.getLong(cursor.getColumnIndex("markpoint"));
            mark.mDate = cursor.getString(cursor.getColumnIndex("date"));
            mark.mContent = cursor.getString(cursor.getColumnIndex("content"));
            list.add(mark);
        }
        cursor.close();
        return list;
    }

    public void deleteBookMark(int id) {
        // Deletes at most one row, since _id is the primary key; an unknown id deletes nothing.
        getDB().delete(TABLENAME_BOOKMARK, "_id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * 判断某张表是否存在
     * 
     * @param tabName
     *            表名
     * @return
     */
    public boolean tableIsExist(String tabName) {
        // Counts sqlite_master rows of type table with the trimmed name, so " BOOKMARK " finds
        // BOOKMARK; any exception leaves result false, which reads as the table being absent.
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return result;
    }

}
