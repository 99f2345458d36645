/*
 * Keeps one shared SQLiteOpenHelper and one shared writable SQLiteDatabase for the app, each
 * created only when first needed. getDatabase reopens the handle if someone closed it, and
 * closeDatabase closes it and clears the field so the next getDatabase opens a fresh one. At
 * schema version 1, onCreate builds both tables from the CREATE_TABLE strings held by the two util
 * classes. onUpgrade and dropAndRecreate drop both tables by name and rebuild them, so all stored
 * rows are lost.
 */
package tw.ralsaren.qrpoint.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailAlreadyScanDetailDbUtil;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailDBUtil;

public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper sInstance;

	// 資料庫物件
	private static SQLiteDatabase database;

	// 資料庫名稱
	private static final String DBName = "QRPoint2017.db";
	private static final int DBVersion = 1;

	/**
	 * getInstance checks without a lock, so this method checks again under the lock; two racing
	 * threads then still build only one helper, and it holds the application context rather than
	 * the caller's.
	 */
	private static synchronized void createInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBHelper(context.getApplicationContext());
		}
	}

	public static DBHelper getInstance(Context context) {
		if (sInstance == null) {
			createInstance(context);
		}
		return sInstance;
	}

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		// A handle closed elsewhere is replaced, so callers never get back a closed database.
		if (database == null || !database.isOpen()) {
			database = getInstance(context).getWritableDatabase();
		}
		return database;
	}

	public static synchronized void closeDatabase(Context context) {
		if (database != null && database.isOpen()) {
			database.close();
		}
		// The field is cleared even when the handle was already closed, so getDatabase always
		// opens anew after this.
		database = null;
	}

	private DBHelper(Context context) {
		super(context, DBName, null, DBVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(GetActionDetailDBUtil.CREATE_TABLE);
		db.execSQL(GetActionDetailAlreadyScanDetailDbUtil.CREATE_TABLE);
	}

	/**
	 * Ends by closing the shared handle, so any caller still holding the database from getDatabase
	 * must fetch it again.
	 */
	public void dropAndRecreate(Context context) {
		SQLiteDatabase db = DBHelper.getDatabase(context);
		db.execSQL("DROP TABLE IF EXISTS ACTION_DETAIL");
		db.execSQL("DROP TABLE IF EXISTS ACTION_ALREADY_SCAN_DETAIL");
		onCreate(db);
		DBHelper.closeDatabase(context);
	}

	/**
	 * Any version change throws away every row instead of migrating it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS ACTION_DETAIL");
		db.execSQL("DROP TABLE IF EXISTS ACTION_ALREADY_SCAN_DETAIL");
		onCreate(db);
	}
}
