/*
 * Stores DataUpModel records in one SQLite table in the komoe_dc.db file and hands them back as a
 * list. insert copies a model's fields into a new row. queryAll rebuilds models from all rows,
 * including the generated _id, and delete and deleteAll remove rows by that _id or all at once.
 * Each method is synchronized on the helper, opens the database itself and closes it in its
 * finally block, so calls on one instance run one at a time and no connection is held between
 * calls. Exceptions are caught, passed to LogUtils and turned into a false, empty or partial
 * result.
 */
package com.valrelia.android.dc.domain.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrelia.android.dc.domain.model.DataUpModel;
import com.valrelia.android.dc.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_TABLE = "data_up_sdk";
    private static final String DB_NAME = "komoe_dc.db";
    /**
     * Schema version given to SQLiteOpenHelper; onUpgrade is only invoked when this number is
     * higher than the version stored in an existing file.
     */
    private static final int version = 1;

    public DBHelper(Context context) {
        this(context, DB_NAME, null, version);
    }

    private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no schema yet. _id INTEGER PRIMARY KEY aliases SQLite's
        // rowid, so insert omits it and SQLite assigns the id that queryAll and delete use.
        // current_env from DataUpModel has no column and is not persisted.
        db.execSQL("CREATE TABLE " + DB_TABLE + " (" +
                "_id INTEGER PRIMARY KEY " +
                ", server_id VARCHAR " +
                ", app_id VARCHAR " +
                ", uid VARCHAR" +
                ", sdk_log_type INTEGER" +
                ", ver VARCHAR" +
                ", sdk_ver VARCHAR" +
                ", channel_id VARCHAR" +
                ", platform INTEGER" +
                ", net INTEGER" +
                ", operators INTEGER" +
                ", model VARCHAR" +
                ", pf_ver VARCHAR" +
                ", udid VARCHAR" +
                ", dp VARCHAR" +
                ", idfa VARCHAR" +
                ", report_time VARCHAR" +
                ", login_uuid VARCHAR" +
                ", client_request_uuid VARCHAR" +
                ", merchant_id VARCHAR" +
                ", real_time BOOLEAN" +
                ", client_count INT4" +
                ", interval_time INT4" +
                ", action_name VARCHAR)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Returns true unless something between opening the database and committing throws; the new
     * row's _id is not returned and only shows up later through queryAll.
     */
    public synchronized boolean insert(DataUpModel model) {
        SQLiteDatabase db = null;
        boolean result = true;
        try {
            db = getWritableDatabase();
            // The insert runs in a transaction; endTransaction without setTransactionSuccessful
            // rolls back, leaving the table unchanged on failure.
            db.beginTransaction();


            ContentValues cv = new ContentValues();
            cv.put("server_id", model.getServer_id());
            cv.put("app_id", model.getApp_id());
            cv.put("uid", model.getUid());


            cv.put("sdk_log_type", model.getSdk_log_type());
            cv.put("ver", model.getVer());
            cv.put("sdk_ver", model.getSdk_ver());

            cv.put("channel_id", model.getChannel_id());
            cv.put("platform", model.getPlatform());
            cv.put("net", model.getNet());
            cv.put("operators", model.getOperators());
            cv.put("model", model.getModel());
            cv.put("pf_ver", model.getPf_ver());
            cv.put("udid", model.getUdid());
            cv.put("dp", model.getDp());
            cv.put("idfa", model.getIdfa());

            cv.put("report_time", model.getReport_time());
            cv.put("login_uuid", model.getLogin_uuid());
            cv.put("client_request_uuid", model.getClient_request_uuid());

            cv.put("merchant_id", model.getMerchant_id());
            // ContentValues binds the boolean as 1 or 0, which is why queryAll compares this
            // column with 1.
            cv.put("real_time", model.getReal_time());
            cv.put("client_count", model.getClient_count());
            cv.put("interval_time", model.getInterval_time());
            cv.put("action_name", model.getAction_name());

            // insertOrThrow raises on an SQL or constraint error instead of returning -1, so such
            // failures reach the catch and yield false.
            db.insertOrThrow(DB_TABLE, null, cv);
            db.setTransactionSuccessful();


        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            result = false;
        } finally {
            // db stays null when getWritableDatabase itself throws, and then there is no
            // transaction to end; closing means the next call reopens the file.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    /**
     * Builds one model per row, with id from _id. The list is empty when the table has no rows or
     * opening or querying fails; if a later row throws, models built before it are still returned.
     */
    public synchronized List<DataUpModel> queryAll() {
        List<DataUpModel> list = new ArrayList<>();
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // No selection and no ORDER BY: every column of every row, in whatever order SQLite
            // returns them.
            c = db.query(DB_TABLE, null, null, null, null, null, null);
            if (c.getCount() > 0)
                while (c.moveToNext()) {
                    DataUpModel model = new DataUpModel();
                    model.setId(c.getInt(c.getColumnIndex("_id")));
                    model.setServer_id(c.getString(c.getColumnIndex("server_id")));
                    model.setApp_id(c.getString(c.getColumnIndex("app_id")));
                    model.setUid(c.getString(c.getColumnIndex("uid")));

                    model.setSdk_log_type(c.getInt(c.getColumnIndex("sdk_log_type")));
                    model.setVer(c.getString(c.getColumnIndex("ver")));
                    model.setSdk_ver(c.getString(c.getColumnIndex("sdk_ver")));

                    model.setChannel_id(c.getString(c.getColumnIndex("channel_id")));
                    model.setPlatform(c.getInt(c.getColumnIndex("platform")));
                    model.setNet(c.getInt(c.getColumnIndex("net")));
                    model.setOperators(c.getInt(c.getColumnIndex("operators")));
                    model.setModel(c.getString(c.getColumnIndex("model")));
                    model.setPf_ver(c.getString(c.getColumnIndex("pf_ver")));
                    model.setUdid(c.getString(c.getColumnIndex("udid")));
                    model.setDp(c.getString(c.getColumnIndex("dp")));
                    model.setIdfa(c.getString(c.getColumnIndex("idfa")));

                    model.setMerchant_id(c.getString(c.getColumnIndex("merchant_id")));
                    model.setReport_time(c.getString(c.getColumnIndex("report_time")));
                    model.setLogin_uuid(c.getString(c.getColumnIndex("login_uuid")));

                    model.setClient_request_uuid(c.getString(c.getColumnIndex("client_request_uuid")));
                    model.setReal_time(c.getInt(c.getColumnIndex("real_time")) == 1);
                    model.setClient_count(c.getInt(c.getColumnIndex("client_count")));
                    // current_env is never read back, so it keeps the model default of 1.
                    model.setInterval_time(c.getLong(c.getColumnIndex("interval_time")));
                    model.setAction_name(c.getString(c.getColumnIndex("action_name")));
                    list.add(model);
                }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
        return list;
    }

    /**
     * Returns true only when at least one row was deleted. For example, delete(7) with row 7
     * present makes i 1 and returns true; with it absent, or on a caught exception, i stays 0 and
     * the result is false.
     */
    public synchronized boolean delete(int id) {
        boolean result = false;
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            i = db.delete(DB_TABLE, "_id=" + id, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        if (i != 0)
            result = true;
        return result;
    }

    /**
     * The result says whether rows were removed, not whether the call worked: three rows give i=3
     * and true, while an already empty table gives 0 and false, the same as an error.
     */
    public synchronized boolean deleteAll() {
        boolean result = false;
        SQLiteDatabase db = null;
        int i = 0;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            i = db.delete(DB_TABLE, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        if (i != 0)
            result = true;
        return result;
    }
}
