/*
 * Stores retry models in one SQLite table so EvdelixRetryManager can reload them through getAll at
 * its first init. add writes a model and copies the generated row id back into it. delete removes
 * a row by that id. Headers are kept as the Base64 string that EvdelixRetryModel builds and
 * parses. Each method opens and closes its own database handle.
 */
package com.evdelix.net_retry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evdelix.net_retry.http.request.Request;

import java.util.ArrayList;
import java.util.List;

public class EvdelixRetryDb extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "dl_retry";

    private static final String TABLE_NAME = "dl_retry";

    public EvdelixRetryDb(Context mContext) {
        super(mContext, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column is NOT NULL, so add writes empty strings where a model has no data type,
        // data or headers.
        sqLiteDatabase.execSQL("create table if not exists " + TABLE_NAME + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "url text NOT NULL,"
                + "requestMethod text NOT NULL,"
                + "dataType text NOT NULL,"
                + "paramsData text NOT NULL,"
                + "headerData text NOT NULL,"
                + "delayMillis long NOT NULL,"
                + "createTime long NOT NULL"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    void add(EvdelixRetryModel evdelixRetryModel) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", evdelixRetryModel.getUrl());
        // A model without data is stored with an empty data type and data.
        contentValues.put("dataType", evdelixRetryModel.getDataType() == null ? "" : evdelixRetryModel.getDataType().toString());
        // Stored by enum name so getAll can restore it with RequestMethod.valueOf.
        contentValues.put("requestMethod", evdelixRetryModel.getRequestMethod().toString());
        contentValues.put("paramsData", evdelixRetryModel.getData() == null ? "" : evdelixRetryModel.getData());
        contentValues.put("headerData", evdelixRetryModel.buildHeaderString());
        contentValues.put("delayMillis", evdelixRetryModel.getDelayMillis());
        contentValues.put("createTime", evdelixRetryModel.getCreateTime());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. That value becomes the
        // model's dbId, which later identifies the row for delete.
        evdelixRetryModel.setDbId(db.insert(TABLE_NAME, null, contentValues));
        db.close();
    }

    /**
     * Rebuilds models in table order, restoring id, headers and data. Reading stops at the end of
     * the cursor, so an empty table gives an empty list.
     */
    List<EvdelixRetryModel> getAll() {
        List<EvdelixRetryModel> evdelixRetryModelList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex("url"));
            // Enum.valueOf throws IllegalArgumentException for a stored name that is not a
            // RequestMethod constant.
            Request.RequestMethod requestMethod = Request.RequestMethod.valueOf(cursor.getString(cursor.getColumnIndex("requestMethod")));
            long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            long delayMillis = cursor.getLong(cursor.getColumnIndex("delayMillis"));
            // Headers are passed as null here and restored on the next lines from the Base64
            // column. An empty column decodes to a null header map.
            EvdelixRetryModel evdelixRetryModel = new EvdelixRetryModel(url, requestMethod, null, delayMillis, createTime);
            evdelixRetryModel.setDbId(cursor.getLong(cursor.getColumnIndex("id")));
            String headerData = cursor.getString(cursor.getColumnIndex("headerData"));
            evdelixRetryModel.setHeaderMap(evdelixRetryModel.stringToParams(headerData));
            String paramsData = cursor.getString(cursor.getColumnIndex("paramsData"));
            String dataType = cursor.getString(cursor.getColumnIndex("dataType"));
            // An empty dataType marks a model saved without data, so paramsData is ignored and
            // data stays null.
            if (!TextUtils.isEmpty(dataType)) {
                evdelixRetryModel.setData(paramsData, Request.DataType.valueOf(dataType));
            }
            evdelixRetryModelList.add(evdelixRetryModel);
        }
        cursor.close();
        db.close();
        return evdelixRetryModelList;
    }

    /**
     * Removes only the row whose id matches; an id with no row deletes nothing.
     */
    void delete(long id){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }
}
