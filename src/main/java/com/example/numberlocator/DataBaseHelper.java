/*
 * Keeps a SQLite table of phone numbers in blockCalls.db. insertData adds a number only when no
 * row with that number exists yet, getData returns every row, and delete removes rows by number.
 * The STATUS column is never written here, so inserted rows leave it null.
 */
package com.example.numberlocator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    public  static final String DATABASE_NAME = "blockCalls.db";
    public  static final String TABLE_NAME = "block_Calls";
    public  static final String ID = "ID";
    public  static final String STATUS = "STATUS";
    public  static final String NUMBER = "NUMBER";
    public DataBaseHelper(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising this number changes no table.
        super(context, DATABASE_NAME, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists "+ TABLE_NAME +"(ID INTEGER PRIMARY KEY AUTOINCREMENT," +"STATUS TEXT, "+"NUMBER TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
    }

    public boolean insertData(String number){
        boolean inserted;
        SQLiteDatabase db =  this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // A parameterized lookup; any existing row with this number blocks the insert and makes
        // insertData return false.
        String GET_DATA="SELECT * FROM "+TABLE_NAME+" WHERE NUMBER = ? ";

        Cursor seek = db.rawQuery(GET_DATA, new String[] {number});
        int matchingRows = seek.getCount();
        seek.close();
        if (matchingRows == 0){
            contentValues.put(NUMBER,number);
            db.insert(TABLE_NAME,null,contentValues);
            inserted = true;
        }else {
            inserted = false;
        }
        return inserted;


    }
    /**
     * Returns an open cursor over all rows, which the caller must close.
     */
    public Cursor getData(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(" SELECT * FROM "+TABLE_NAME, null);
        return res;
    }
    /**
     * Returns the number of rows removed, which is 0 when the number is absent.
     */
    public Integer delete(String number){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME,"NUMBER=?",new String[] {number});
    }

}
