/*
 * Stores and reads rows of an "events" SQLite table through a ContentProvider that matches only
 * the "events" path under an authority built from the package name. onCreate must run first: it
 * creates the database helper, registers that path with the matcher and opens the database. One
 * enabled flag is shared by every entry point and is switched off when certain database failures
 * are caught; after that, insert, delete and query return null or 0 without touching the database.
 * bulkInsert repeats insert for each row inside one transaction.
 */
package com.miravio.tool.logstatistictool.database

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.util.Log

internal class LSContentProvider : ContentProvider() {
    /**
     * Set only when onCreate has a context; while null, every database call through ?. does
     * nothing and yields null.
     */
    private var dbHelper: LSDatabaseHelper? = null
    private var contentResolver: ContentResolver? = null
    private val tag = "LSContentProvider"

    /**
     * ContentProvider使用时是否开启
     */
    private var enabled = true
    /**
     * Starts at NO_MATCH, so any uri not registered in onCreate matches -1 and falls through every
     * when branch.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    /**
     * Match code for "<authority>/events"; it is the only path registered.
     */
    private val eventsCode = 1


    override fun onCreate(): Boolean {
        context?.let { ctx ->
            dbHelper = LSDatabaseHelper(ctx)
            contentResolver = ctx.contentResolver
            // Used as the authority prefix when applicationContext throws
            // UnsupportedOperationException.
            var packageName = "com.miravio.tool.logstatistictool.demo"
            try {
                packageName = ctx.applicationContext.packageName
            } catch (e: UnsupportedOperationException) {
                // Keep the default authority when no application context is available
            }
            Log.e(tag, packageName)
            val eventsPath = packageName + ".LSContentProvider"
            uriMatcher.addURI(eventsPath, "events", eventsCode)
        }
        // Opening the database here happens during onCreate rather than at first use, and nothing
        // in this method catches a failure.
        dbHelper?.readableDatabase
        dbHelper?.writableDatabase
        return true
    }


    /**
     * Returns null when disabled or when cv is null or empty; returns the same uri when the uri
     * does not match, the database cannot be opened, a required column is missing or an
     * SQLiteException is caught; otherwise returns the uri with the new row id appended.
     */
    override fun insert(uri: Uri, cv: ContentValues?): Uri? {
        var ret: Long? = 0L
        if (!enabled) {
            return null
        }

        try {
            if (cv != null) {
                if (cv.size() != 0) {
                    when {
                        uriMatcher.match(uri) == eventsCode -> {
                            var db: SQLiteDatabase? = null
                            try {
                                db = dbHelper?.writableDatabase
                            } catch (e: Exception) {
                                // Disables insert, delete and query for the rest of the provider's
                                // life; nothing sets the flag back to true.
                                enabled = false
                                e.printStackTrace()
                                return uri
                            }
                            // Rows lacking "data" or "created_at" are dropped, but the caller
                            // still gets the uri back, just as for a match failure.
                            if (!hasRequiredColumns(cv)) {
                                return uri
                            }

                            // SQLiteDatabase.insert returns -1 on failure, and that value is
                            // appended as is, for example ".../events/-1".
                            ret = db?.insert("events", "_id", cv)
                            return ContentUris.withAppendedId(uri, ret!!)
                        }
                        else -> {
                        }
                    }
                } else {
                    return null
                }
            } else {
                return null
            }

        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
        return uri
    }

    /**
     * Each row goes through insert, so its enabled and column checks apply per row, and skipped
     * rows still count. For three rows where one lacks "created_at", the result is still 3. The
     * result is 0 only when an exception escapes.
     */
    override fun bulkInsert(uri: Uri, values: Array<ContentValues>): Int {
        var db: SQLiteDatabase? = null
        try {
            try {
                db = dbHelper?.writableDatabase
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
            db?.beginTransaction()
            for (cv in values) {
                insert(uri, cv)
            }
            db?.setTransactionSuccessful()
            return values.size
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every path; when setTransactionSuccessful was not reached, endTransaction
            // rolls back the rows inserted so far.
            db?.endTransaction()
        }
        return 0
    }

    /**
     * arg1 is the WHERE clause and arg2 holds its arguments. A null clause deletes every row. The
     * result is 0 when the provider is disabled, the uri does not match or an SQLException is
     * caught.
     */
    override fun delete(uri: Uri, arg1: String?, arg2: Array<String>?): Int {
        var count = 0
        if (!enabled) {
            return 0
        }
        try {
            when {
                uriMatcher.match(uri) === eventsCode -> {
                    try {
                        val db = dbHelper?.writableDatabase
                        count = db?.delete("events", arg1, arg2) ?: 0
                    } catch (e: SQLException) {
                        enabled = false
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return count
    }

    override fun update(uri: Uri, cv: ContentValues?, arg2: String?, arg3: Array<String>?): Int {
        // Updates are not supported
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Queries the events table with no grouping and no having clause. It returns null when the
     * provider is disabled, the uri does not match or opening or querying fails. The caller owns
     * any returned cursor and must close it.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        if (!enabled) {
            return null
        }
        var c: Cursor? = null
        try {
            when {
                uriMatcher.match(uri) === eventsCode -> {
                    try {
                        val db = dbHelper?.writableDatabase
                        c = db?.query("events", projection, selection, selectionArgs, null, null, sortOrder)
                    } catch (e: SQLiteException) {
                        enabled = false
                        e.printStackTrace()
                    }

                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return c
    }


    private fun hasRequiredColumns(values: ContentValues): Boolean {
        // Only the presence of the keys is checked, so a key mapped to null still passes.
        return values.containsKey("data") && values.containsKey("created_at")
    }
}
