/*
 * Keeps a six-column SQLite table in step with GetActionDetailObject, with rows matched by QPID.
 * createContentValues maps an object to column values for insert or replace, and getItem maps the
 * current cursor row back. For a batch, call beginTransaction, then setTransactionSuccessful once
 * all writes pass, and endTransaction last.
 */
package tw.ralsaren.qrpoint.db.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.db.DBHelper;
import tw.ralsaren.qrpoint.object.GetActionDetailObject;

public class GetActionDetailDBUtil {
	public static final String TABLE_NAME = "ACTION_DETAIL";
	/**
	 * No unique or primary key is declared, so QPID values may repeat.
	 */
	public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ COLUMN.ACT_ID + " TEXT, " + COLUMN.QP_ID + " TEXT, "
			+ COLUMN.QP_NAME + " TEXT, " + COLUMN.QP_SCORE + " INTEGER, "
			+ COLUMN.QP_CODE + " TEXT, " + COLUMN.QP_YN + " TEXT) ";
	private Context context;
	private SQLiteDatabase db;

	public GetActionDetailDBUtil(Context context) {
		this.context = context;
		db = DBHelper.getDatabase(context);
	}

	public void beginTransaction() {
		if (null != this.db) {
			this.db.beginTransaction();
		}
	}

	/**
	 * 設定transaction是否要commit變更
	 */
	public void setTransactionSuccessful() {
		if (null != this.db) {
			this.db.setTransactionSuccessful();
		}
	}

	/**
	 * 依據transaction結果，end
	 */
	public void endTransaction() {
		// Commits when setTransactionSuccessful ran since beginTransaction, else rolls back; each
		// begin needs a matching end.
		if (null != this.db) {
			this.db.endTransaction();
		}
	}

	public void close() {

	}

	public void insert(GetActionDetailObject data) {
		db.insert(GetActionDetailDBUtil.TABLE_NAME, null, createContentValues(data));
	}

	/**
	 * 新增或取代資料
	 * 
	 * @param data
	 */
	public void replace(GetActionDetailObject data) {
		// With no declared unique key, SQLite finds no conflict to replace, so each call inserts a
		// further row.
		db.replace(GetActionDetailDBUtil.TABLE_NAME, null, createContentValues(data));
	}

	/**
	 * 依QPID刪除資料
	 * 
	 * @param id
	 */
	public void delete(String id) {
		// Matches on the literal column text QPID, not COLUMN.QP_ID, and removes every row with
		// that id.
		db.delete(GetActionDetailDBUtil.TABLE_NAME, "QPID=?",
				new String[] { id });
	}

	/**
	 * 該QPID的資料筆數
	 * 
	 * @param id
	 *            QPID
	 * @return 筆數
	 */
	public int haveData(String id) {
		// The single COUNT(*) row is read once, giving 0 when nothing matches; a null id is bound
		// as the text "null" through String.valueOf.
		int count = 0;
		String SQL = "SELECT COUNT(*) FROM " + GetActionDetailDBUtil.TABLE_NAME
				+ " WHERE " + COLUMN.QP_ID + " = ?";
		Cursor c = db.rawQuery(SQL, new String[] { String.valueOf(id) });
		while (c.moveToNext()) {
			count = c.getInt(0);
			break;
		}
		c.close();
		return count;
	}

	/**
	 * 依QPID查詢資料
	 * 
	 * @param id
	 *            QPID
	 * @return 第一筆符合的資料，沒有則為null
	 */
	public GetActionDetailObject searchByID(String id) {
		// Rows sharing a QPID come back in no declared order, so which one becomes the result is
		// not fixed.
		GetActionDetailObject object = null;
		String SQL = "SELECT * FROM " + GetActionDetailDBUtil.TABLE_NAME
				+ " WHERE " + COLUMN.QP_ID + "=?";
		Cursor c = db.rawQuery(SQL, new String[] { String.valueOf(id) });

		while (c.moveToNext()) {
			object = getItem(c);
			break;
		}
		c.close();
		return object;
	}

	public ArrayList<GetActionDetailObject> getAllItem() {
		ArrayList<GetActionDetailObject> alldata = new ArrayList<GetActionDetailObject>();
		// Sorted by QPSCORE, lowest first; getItem turns each row into a new object.
		Cursor cursor = db.query(GetActionDetailDBUtil.TABLE_NAME, null,
				null, null, null, null, COLUMN.QP_SCORE, null);
		while (cursor.moveToNext()) {
			alldata.add(getItem(cursor));
		}
		cursor.close();
		return alldata;
	}

	public ContentValues createContentValues(GetActionDetailObject data) {

		// The keys must match the column names in CREATE_TABLE, or the write fails on an unknown
		// column.
		ContentValues cv = new ContentValues();
		cv.put(COLUMN.ACT_ID, data.act_id);
		cv.put(COLUMN.QP_ID, data.qp_id);
		cv.put(COLUMN.QP_NAME, data.qp_name);
		cv.put(COLUMN.QP_CODE, data.qp_code);
		cv.put(COLUMN.QP_SCORE, data.qp_score);
		cv.put(COLUMN.QP_YN, data.qp_yn);
		return cv;
	}

	public GetActionDetailObject getItem(Cursor cursor) {

		GetActionDetailObject getColumn = new GetActionDetailObject();
		// Reads by column name; an absent column gives index -1 and the read throws, so the query
		// must return all six columns.
		getColumn.act_id = cursor.getString(cursor
				.getColumnIndex(COLUMN.ACT_ID));
		getColumn.qp_id = cursor.getString(cursor.getColumnIndex(COLUMN.QP_ID));
		getColumn.qp_name = cursor.getString(cursor
				.getColumnIndex(COLUMN.QP_NAME));
		getColumn.qp_code = cursor.getString(cursor
				.getColumnIndex(COLUMN.QP_CODE));
		getColumn.qp_score = cursor.getInt(cursor
				.getColumnIndex(COLUMN.QP_SCORE));
		getColumn.qp_yn = cursor.getString(cursor.getColumnIndex(COLUMN.QP_YN));
		return getColumn;
	}

	public void deleteAll() {
		// Empties the table without dropping it.
		db.delete(GetActionDetailDBUtil.TABLE_NAME, null, null);
	}
	
	public int getCount(){
		int count = 0;
		String SQL = "SELECT COUNT(*) FROM "
				+ GetActionDetailDBUtil.TABLE_NAME;
		// Counts all rows regardless of QPID.
		Cursor c = db.rawQuery(SQL, null);
		while (c.moveToNext()) {
			count = c.getInt(0);
			break;
		}
		c.close();
		return count;
	}

	/**
	 * Column names used by CREATE_TABLE, the queries and both mappings; renaming one changes the
	 * schema string, but not a table that was already created.
	 */
	public static class COLUMN {
		// 活動id
		public static final String ACT_ID = "ACTID";
		// QPID
		public static final String QP_ID = "QPID";
		// QP名稱
		public static final String QP_NAME = "QPNAME";
		// 分數
		public static final String QP_SCORE = "QPSCORE";
		// 條碼
		public static final String QP_CODE = "QPCODE";
		// 是否拿過
		public static final String QP_YN = "QPYN";
	}
}
