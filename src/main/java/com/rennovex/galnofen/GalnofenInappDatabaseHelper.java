/*
 * Stores in-app purchase transactions in a single SQLite table through one shared helper instance.
 * init must supply a Context before the first getInstance, because the constructor hands the
 * static context_ to SQLiteOpenHelper. addTransaction AES-encrypts a fixed set of fields with
 * EncodeDecodeAES under one constant key. getAllPendingTransactions decrypts that same set of
 * fields when it reads every row back, and deleteTransaction removes a row by its id. Each write
 * method opens the database and closes it again before returning.
 */
package com.rennovex.galnofen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.najhi.encryption.EncodeDecodeAES;

import java.util.ArrayList;

public class GalnofenInappDatabaseHelper extends SQLiteOpenHelper {

    // Database Version.
    private static final int DATABASE_VERSION = 1;
    // Database Name.
    private static final String DATABASE_NAME = "LittleFarm";
    /**
     * Set by init and read only by the constructor. A later init call does not change an instance
     * that already exists.
     */
    private static Context context_;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GalnofenInappDatabaseHelper instance_;

    public static final String TABLE_TRANSACTION = "InappTransaction";

    /**
     * Declared INTEGER PRIMARY KEY, so SQLite assigns it on insert. addTransaction returns this
     * value, and deleteTransaction takes it.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_TRANSACTION_AMOUNT = "_amount";
    public static final String KEY_TRANSACTION_CURRENCY = "_currency";
    public static final String KEY_TRANSACTION_CURRENCY_TYPE = "_currencyType";
    public static final String KEY_TRANSACTION_ORDER_ID = "_orderId";
    public static final String KEY_TRANSACTION_REQUEST_ID = "_requestId";
    public static final String KEY_TRANSACTION_PRODUCT_ID = "_productId";
    public static final String KEY_TRANSACTION_TRANSACTION_ID = "_transactionId";
    public static final String KEY_TRANSACTION_EXCEPTION_TRACE = "_exceptionTrace";
    public static final String KEY_TRANSACTION_PAYMENT_GATEWAY = "_paymentGateway";
    public static final String KEY_TRANSACTION_TRANSACTION_TIME_STAMP = "_transactionTimeStamp";
    public static final String KEY_TRANSACTION_AWARD_CURRENCY_TYPE = "_awardCurrencyType";
    public static final String KEY_TRANSACTION_DISPLAY_MSG = "_displayMsg";
    public static final String KEY_TRANSACTION_SECURITY = "_security";
    /**
     * This key is used for every encrypt and decrypt call. Rows written under one key will not
     * decrypt back to their values under another.
     */
    private static final String seedWith16Chars = "YOUR_16_CHAR_KEY";

    /**
     * Passes context_ as it stands at this moment, so init must have run first or the helper has
     * no Context to open the database file with.
     */
    public GalnofenInappDatabaseHelper() {
        super(context_, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void init(Context context) {
        context_ = context;
    }

    public static GalnofenInappDatabaseHelper getInstance() {
        if (instance_ == null) {
            instance_ = new GalnofenInappDatabaseHelper();
        }
        return instance_;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every column except the id is TEXT. Encrypted values are stored as the strings
        // EncodeDecodeAES returns.
        String CREATE_TRANSACTION_TABLE = "CREATE TABLE " + TABLE_TRANSACTION + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_TRANSACTION_AMOUNT + " TEXT," +
                KEY_TRANSACTION_CURRENCY + " TEXT," +
                KEY_TRANSACTION_CURRENCY_TYPE + " TEXT," +
                KEY_TRANSACTION_ORDER_ID + " TEXT," +
                KEY_TRANSACTION_REQUEST_ID + " TEXT," +
                KEY_TRANSACTION_PRODUCT_ID + " TEXT," +
                KEY_TRANSACTION_TRANSACTION_ID + " TEXT," +
                KEY_TRANSACTION_EXCEPTION_TRACE + " TEXT," +
                KEY_TRANSACTION_PAYMENT_GATEWAY + " TEXT," +
                KEY_TRANSACTION_TRANSACTION_TIME_STAMP + " TEXT," +
                KEY_TRANSACTION_AWARD_CURRENCY_TYPE + " TEXT," +
                KEY_TRANSACTION_DISPLAY_MSG + " TEXT," +
                KEY_TRANSACTION_SECURITY + " TEXT" +
                ")";

        // create table
        db.execSQL(CREATE_TRANSACTION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table on a version change discards every stored transaction, including ones
        // not yet read back.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSACTION);
        // Create tables again
        onCreate(db);
    }

    // Adding new transaction; sensitive fields are stored encrypted
    public long addTransaction(GalnofenInappTransactionModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // amount, currency, orderId, requestId, productId, transactionId and security are
        // encrypted. The other fields go in as plain text. getAllPendingTransactions decrypts
        // exactly the same seven fields, so both lists must change together.
        values.put(KEY_TRANSACTION_AMOUNT, getEncryptedString((model.amount)));
        values.put(KEY_TRANSACTION_CURRENCY, getEncryptedString((model.currency)));
        values.put(KEY_TRANSACTION_CURRENCY_TYPE, (model.currencyType));
        values.put(KEY_TRANSACTION_ORDER_ID, getEncryptedString(model.orderId));
        values.put(KEY_TRANSACTION_REQUEST_ID, getEncryptedString(model.requestId));
        values.put(KEY_TRANSACTION_PRODUCT_ID, getEncryptedString(model.productId));
        values.put(KEY_TRANSACTION_TRANSACTION_ID, getEncryptedString(model.transactionId));
        values.put(KEY_TRANSACTION_EXCEPTION_TRACE, (model.exceptionTrace));
        values.put(KEY_TRANSACTION_PAYMENT_GATEWAY, (model.paymentGateway));
        values.put(KEY_TRANSACTION_TRANSACTION_TIME_STAMP, (model.transactionTimeStamp));
        values.put(KEY_TRANSACTION_AWARD_CURRENCY_TYPE, (model.awardCurrencyType));
        values.put(KEY_TRANSACTION_DISPLAY_MSG, (model.displayMsg));
        values.put(KEY_TRANSACTION_SECURITY, getEncryptedString(model.security));

        // Inserting Row
        long id = db.insert(TABLE_TRANSACTION, null, values);
        // The connection is closed after each write; the next call reopens it through
        // getWritableDatabase.
        db.close(); // Closing database connection

        return id;
    }

    public int deleteTransaction(long id) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The id is bound as a parameter. An id with no matching row deletes nothing and returns
        // 0.
        int rowsAffected = db.delete(TABLE_TRANSACTION, KEY_ID + " = ?",
                new String[] { String.valueOf(id) });
        db.close();

        return rowsAffected;
    }

    /**
     * Returns every row, because the query has no filter; a row stays in this list until
     * deleteTransaction removes it. An empty table gives an empty list. If any exception occurs
     * while reading, the rows read before it are returned and the exception is only printed.
     */
    public ArrayList<GalnofenInappTransactionModel> getAllPendingTransactions() {
        ArrayList<GalnofenInappTransactionModel> transactions = new ArrayList<GalnofenInappTransactionModel>();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_TRANSACTION;

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    GalnofenInappTransactionModel model = new GalnofenInappTransactionModel();
                    model.id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
                    model.amount = getDecryptedString(cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_AMOUNT)));
                    model.currency = getDecryptedString(cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_CURRENCY)));
                    // Fields stored without encryption are read back as they are; a null column
                    // value stays null here.
                    model.currencyType = (cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_CURRENCY_TYPE)));
                    model.orderId = getDecryptedString((cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_ORDER_ID))));
                    model.requestId = getDecryptedString((cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_REQUEST_ID))));
                    model.productId = getDecryptedString((cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_PRODUCT_ID))));
                    model.transactionId = getDecryptedString((cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_TRANSACTION_ID))));
                    model.exceptionTrace = (cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_EXCEPTION_TRACE)));
                    model.paymentGateway = (cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_PAYMENT_GATEWAY)));
                    model.transactionTimeStamp = (cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_TRANSACTION_TIME_STAMP)));
                    model.awardCurrencyType = (cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_AWARD_CURRENCY_TYPE)));
                    model.displayMsg = (cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_DISPLAY_MSG)));
                    model.security = getDecryptedString(cursor.getString(cursor
                            .getColumnIndex(KEY_TRANSACTION_SECURITY)));
                    transactions.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return transactions;
    }


    // Falls back to the plain value if encryption fails
    private static String getEncryptedString(String data) {
        // Null or "" input gives "", so a null field is stored as "". If encryption fails the
        // plain value is stored, and on read that value is still passed through decryption like
        // any other.
        String encData = "";
        if (data != null && !data.equals("")) {
            encData = data;
            try {
                encData = EncodeDecodeAES.encrypt(seedWith16Chars, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encData;
    }

    // Returns an empty string if decryption fails
    private static String getDecryptedString(String data) {
        // Null or "" input gives "" without calling decrypt, so every decrypted field of the model
        // is non-null.
        String decData = "";
        if (data != null && !data.equals("")) {
            try {
                decData = EncodeDecodeAES.decrypt(seedWith16Chars, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decData;
    }

}
