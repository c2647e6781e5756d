/*
 * Persists in-app purchase transactions in one SQLite table until they are removed. Money and
 * identifier fields are encrypted before insert and decrypted on read. init must run before the
 * first getInstance call, because the constructor hands the static context_ and DATABASE_NAME to
 * SQLiteOpenHelper; the database is named after the game name from GameConfig. addTransaction
 * writes a row and returns its row id, getAllPendingTransactions reads every row back into models,
 * and deleteTransaction removes one row by that id.
 */
package com.draviren.easylib.modules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.najhi.encryption.EncodeDecodeAES;
import com.rennovex.galnofen.GalnofenInappTransactionModel;

import java.util.ArrayList;

public class InappDatabaseHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	/**
	 * Set by init and read only when a helper is constructed, so changing it after the singleton
	 * exists does not rename that instance's database.
	 */
	private static String DATABASE_NAME;

	/**
	 * Key seed passed to EncodeDecodeAES for both encrypt and decrypt; rows written with one value
	 * need the same value to read back.
	 */
	private static final String seedWith16Chars = "PLACEHOLDER_KEY_";

	// Table Names
	public static final String TABLE_TRANSACTION = "InappTransaction";

	// Common column names
	public static final String KEY_ID = "_id";
	/**
	 * The amount, currency, order, request, product and transaction id, and security columns hold
	 * encrypted text; the other columns are stored as given.
	 */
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
	 * Created lazily by getInstance; it captures whatever context_ and DATABASE_NAME hold at that
	 * moment.
	 */
	private static InappDatabaseHelper  instance_ = null;
	private static Context context_ = null;

	public static InappDatabaseHelper getInstance()
	{
		if(instance_ == null)
		{
			instance_ = new InappDatabaseHelper();
		}
		return instance_;
	}

	public static void init(Context context)
	{
		context_ = context;
		DATABASE_NAME = GameConfig.getInstance().getGameName();
	}

	public InappDatabaseHelper() {
		super(context_, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database is first created. The _id INTEGER PRIMARY KEY column aliases
	 * SQLite's rowid, which is the value insert returns and deleteTransaction matches. All other
	 * columns are TEXT because encrypted values are strings.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Transaction table create statement
		String CREATE_TRANSACTION_TABLE = "CREATE TABLE " + TABLE_TRANSACTION + "(" 
				+ KEY_ID + " INTEGER PRIMARY KEY," 
				+ KEY_TRANSACTION_AMOUNT + " TEXT," 
				+ KEY_TRANSACTION_CURRENCY + " TEXT," 
				+ KEY_TRANSACTION_CURRENCY_TYPE + " TEXT,"
				+ KEY_TRANSACTION_ORDER_ID + " TEXT,"
				+ KEY_TRANSACTION_REQUEST_ID + " TEXT,"
				+ KEY_TRANSACTION_PRODUCT_ID + " TEXT,"
				+ KEY_TRANSACTION_TRANSACTION_ID + " TEXT,"
				+ KEY_TRANSACTION_EXCEPTION_TRACE + " TEXT,"
				+ KEY_TRANSACTION_PAYMENT_GATEWAY + " TEXT,"
				+ KEY_TRANSACTION_TRANSACTION_TIME_STAMP + " TEXT,"
				+ KEY_TRANSACTION_AWARD_CURRENCY_TYPE + " TEXT,"
				+ KEY_TRANSACTION_DISPLAY_MSG + " TEXT,"
				+ KEY_TRANSACTION_SECURITY + " TEXT"
				+ ")";

		db.execSQL(CREATE_TRANSACTION_TABLE);
	}

	/**
	 * Drops and recreates the table, so rows still stored are discarded when DATABASE_VERSION is
	 * raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSACTION);

		// create new tables
		onCreate(db);
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, or -1 if the insert fails; pass it to
	 * deleteTransaction later. Null or empty values in encrypted fields are stored as empty
	 * strings, while unencrypted fields keep null.
	 */
	public long addTransaction(GalnofenInappTransactionModel transactionModel)
	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_TRANSACTION_AMOUNT, InappDatabaseHelper.getEncryptedString(transactionModel.amount));
		values.put(KEY_TRANSACTION_CURRENCY, InappDatabaseHelper.getEncryptedString(transactionModel.currency));				
		values.put(KEY_TRANSACTION_CURRENCY_TYPE, transactionModel.currencyType);
		values.put(KEY_TRANSACTION_ORDER_ID, InappDatabaseHelper.getEncryptedString(transactionModel.orderId));
		values.put(KEY_TRANSACTION_REQUEST_ID, InappDatabaseHelper.getEncryptedString(transactionModel.requestId));
		values.put(KEY_TRANSACTION_PRODUCT_ID, InappDatabaseHelper.getEncryptedString(transactionModel.productId));
		values.put(KEY_TRANSACTION_TRANSACTION_ID, InappDatabaseHelper.getEncryptedString(transactionModel.transactionId));
		values.put(KEY_TRANSACTION_EXCEPTION_TRACE, transactionModel.exceptionTrace);
		values.put(KEY_TRANSACTION_PAYMENT_GATEWAY, transactionModel.paymentGateway);
		values.put(KEY_TRANSACTION_TRANSACTION_TIME_STAMP, transactionModel.transactionTimeStamp);
		values.put(KEY_TRANSACTION_AWARD_CURRENCY_TYPE, transactionModel.awardCurrencyType);
		values.put(KEY_TRANSACTION_DISPLAY_MSG, transactionModel.displayMsg);
		values.put(KEY_TRANSACTION_SECURITY, InappDatabaseHelper.getEncryptedString(transactionModel.security));

		long id =  db.insert(TABLE_TRANSACTION, null, values);
		db.close();
		return id;
	}

	/**
	 * Deletes by the row id from addTransaction or model.id and returns the rows removed; deleting
	 * id 7 twice returns 1, then 0.
	 */
	public int deleteTransaction(long id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		int rowsEffected =  db.delete(TABLE_TRANSACTION, KEY_ID + " = ?", new String[] { String.valueOf(id) });
		db.close();
		return rowsEffected;
	}

	/**
	 * Reads every row, since only rows not yet deleted remain. Any exception is printed and the
	 * models gathered so far are returned, so an error gives a partial or empty list instead of a
	 * throw.
	 */
	public ArrayList<GalnofenInappTransactionModel> getAllPendingTransactions()
	{
		ArrayList<GalnofenInappTransactionModel> arrayList = new  ArrayList<GalnofenInappTransactionModel>();
		try
		{
			String selectQuery = "SELECT  * FROM " + TABLE_TRANSACTION;

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// moveToFirst is false on an empty table, which skips the loop.
			if (cursor.moveToFirst()) 
			{
				do {
					GalnofenInappTransactionModel model = new GalnofenInappTransactionModel();
					// Each encrypted column goes through getDecryptedString, which turns null,
					// empty or undecryptable values into empty strings.
					model.id = (cursor.getLong(cursor.getColumnIndex(KEY_ID)));
					model.amount = (getDecryptedString(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_AMOUNT))));
					model.currency = (getDecryptedString(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_CURRENCY))));
					model.currencyType = (cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_CURRENCY_TYPE)));
					model.orderId = (getDecryptedString(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_ORDER_ID))));
					model.requestId = (getDecryptedString(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_REQUEST_ID))));
					model.productId = (getDecryptedString(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_PRODUCT_ID))));
					model.transactionId = (getDecryptedString(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_TRANSACTION_ID))));
					model.exceptionTrace = (cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_EXCEPTION_TRACE)));
					model.paymentGateway = (cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_PAYMENT_GATEWAY)));
					model.transactionTimeStamp = (cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_TRANSACTION_TIME_STAMP)));
					model.awardCurrencyType = (cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_AWARD_CURRENCY_TYPE)));
					model.displayMsg = (cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_DISPLAY_MSG)));
					model.security = (getDecryptedString(cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_SECURITY))));		

					arrayList.add(model);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return arrayList;
	}


	/**
	 * Null or empty input becomes an empty string without encrypting. If encrypt throws, the trace
	 * is printed and the input is returned unchanged.
	 */
	private static String getEncryptedString(String string)
	{
		if(string != null && ! string .equals(""))
		{
			try 
			{

				String encryptedData = EncodeDecodeAES.encrypt(seedWith16Chars, string);
				string = encryptedData;
			} 
			catch (Exception e)
			{
				e.printStackTrace();	            
			}            	
		}
		else
		{
			string = "";
		}
		return string;
	}

	/**
	 * A failed decrypt yields an empty string rather than the stored text, so a model field never
	 * carries the raw column value.
	 */
	private static String getDecryptedString(String string)
	{
		if(string != null && ! string.equals(""))
		{
			try
			{
				String decryptedData = EncodeDecodeAES.decrypt(seedWith16Chars, string);
				string = decryptedData;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				string = "";
			}            
		}
		else
		{
			string = "";
		}
		return string;
	}
}
