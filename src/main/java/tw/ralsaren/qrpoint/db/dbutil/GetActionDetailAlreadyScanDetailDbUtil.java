/*
 * Reads and writes one SQLite table of nine-column rows, converting to and from
 * GetActionAlreadyScanDetailObject. Writes go through createContentValues into insert or replace,
 * and reads turn each cursor row into an object with getItem. Lookups, counts and deletes by id
 * match the QPID column. Every method uses the database handle fetched once in the constructor.
 */
package tw.ralsaren.qrpoint.db.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.db.DBHelper;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;

public class GetActionDetailAlreadyScanDetailDbUtil {
	public static final String TABLE_NAME = "ACTION_ALREADY_SCAN_DETAIL";
	/**
	 * No column is declared unique or primary key, so several rows may share a QPID; SCAN_TIME and
	 * INS_TIME use the type name LONG, which SQLite gives numeric affinity.
	 */
	public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ COLUMN.ACT_ID + " TEXT, "
			+ COLUMN.QP_ID + " TEXT, "
			+ COLUMN.QP_NAME + " TEXT, "
			+ COLUMN.QP_SCORE + " INTEGER, "
			+ COLUMN.REGI_SNO + " TEXT, "
			+ COLUMN.QP_STATUS + " TEXT, "
			+ COLUMN.SCAN_TIME + " LONG, "
			+ COLUMN.INS_TIME + " LONG, "
			+ COLUMN.PAY_YN + " TEXT) ";
	private Context context;
	private SQLiteDatabase db;

	public GetActionDetailAlreadyScanDetailDbUtil(Context context) {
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
		// SQLiteDatabase commits only if setTransactionSuccessful was called after
		// beginTransaction; otherwise the writes since begin roll back. End it in a finally block
		// so a failed write still closes the transaction.
		if (null != this.db) {
			this.db.endTransaction();
		}
	}

	/**
	 * Releases nothing; db is not closed here.
	 */
	public void close() {

	}

	public void insert(GetActionAlreadyScanDetailObject data) {
		db.insert(GetActionDetailAlreadyScanDetailDbUtil.TABLE_NAME, null,
				createContentValues(data));
	}

	/**
	 * 新增或取代資料
	 * 
	 * @param data
	 */
	public void replace(GetActionAlreadyScanDetailObject data) {
		// SQLite replaces only on a unique or primary-key conflict; with none declared in
		// CREATE_TABLE, this adds a row just as insert does.
		db.replace(GetActionDetailAlreadyScanDetailDbUtil.TABLE_NAME, null,
				createContentValues(data));
	}

	/**
	 * 依QPID刪除資料
	 * 
	 * @param id
	 */
	public void delete(String id) {
		// The where clause spells the column as literal text rather than COLUMN.QP_ID, so renaming
		// that constant does not change this delete; id is bound as is, unlike haveData's
		// String.valueOf.
		db.delete(GetActionDetailAlreadyScanDetailDbUtil.TABLE_NAME, "QPID=?",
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
		// COUNT(*) always yields one row, so the loop reads it once, giving 0 on no match.
		// String.valueOf turns a null id into the text "null", which matches only a QPID stored as
		// that text.
		int count = 0;
		String SQL = "SELECT COUNT(*) FROM "
				+ GetActionDetailAlreadyScanDetailDbUtil.TABLE_NAME + " WHERE "
				+ COLUMN.QP_ID + " = ?";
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
	public GetActionAlreadyScanDetailObject searchByID(String id) {
		// With duplicate QPIDs, whichever matching row the query returns first wins; no ORDER BY
		// fixes which one that is.
		GetActionAlreadyScanDetailObject object = null;
		String SQL = "SELECT * FROM "
				+ GetActionDetailAlreadyScanDetailDbUtil.TABLE_NAME
				+ " WHERE " + COLUMN.QP_ID
				+ "=?";
		Cursor c = db.rawQuery(SQL, new String[] { String.valueOf(id) });

		while (c.moveToNext()) {
			object = getItem(c);
			break;
		}
		c.close();
		return object;
	}

	public ArrayList<GetActionAlreadyScanDetailObject> getAllItem() {
		ArrayList<GetActionAlreadyScanDetailObject> alldata = new ArrayList<GetActionAlreadyScanDetailObject>();
		// Ordered by QPSCORE ascending; an empty table gives an empty list, not null.
		Cursor cursor = db.query(GetActionDetailAlreadyScanDetailDbUtil.TABLE_NAME,
				null, null, null, null, null, COLUMN.QP_SCORE, null);
		while (cursor.moveToNext()) {
			alldata.add(getItem(cursor));
		}
		cursor.close();
		return alldata;
	}

	public ContentValues createContentValues(GetActionAlreadyScanDetailObject data) {

		// Puts all nine columns; a null field is stored as SQL NULL.
		ContentValues cv = new ContentValues();
		cv.put(COLUMN.ACT_ID, data.act_id);
		cv.put(COLUMN.QP_ID, data.qp_id);
		cv.put(COLUMN.QP_NAME, data.qp_name);
		cv.put(COLUMN.QP_SCORE, data.qp_score);
		cv.put(COLUMN.REGI_SNO, data.regi_sno);
		cv.put(COLUMN.QP_STATUS, data.qp_status);
		cv.put(COLUMN.SCAN_TIME, data.scan_time);
		cv.put(COLUMN.INS_TIME, data.ins_time);
		cv.put(COLUMN.PAY_YN, data.pay_yn);
		return cv;
	}

	public GetActionAlreadyScanDetailObject getItem(Cursor cursor) {

		GetActionAlreadyScanDetailObject getColumn = new GetActionAlreadyScanDetailObject();
		// Looks up each column by name, so the cursor must carry every column here, as SELECT *
		// and a query with null columns do; a missing one gives index -1 and the read throws.
		getColumn.act_id = cursor.getString(cursor
				.getColumnIndex(COLUMN.ACT_ID));
		getColumn.qp_id = cursor.getString(cursor.getColumnIndex(COLUMN.QP_ID));
		getColumn.qp_name = cursor.getString(cursor
				.getColumnIndex(COLUMN.QP_NAME));
		getColumn.qp_score = cursor.getInt(cursor
				.getColumnIndex(COLUMN.QP_SCORE));
		getColumn.regi_sno = cursor.getString(cursor
				.getColumnIndex(COLUMN.REGI_SNO));
		getColumn.qp_status = cursor.getString(cursor
				.getColumnIndex(COLUMN.QP_STATUS));
		getColumn.scan_time = cursor.getLong(cursor
				.getColumnIndex(COLUMN.SCAN_TIME));
		getColumn.ins_time = cursor.getLong(cursor
				.getColumnIndex(COLUMN.INS_TIME));
		getColumn.pay_yn = cursor.getString(cursor
				.getColumnIndex(COLUMN.PAY_YN));
		return getColumn;
	}
	
	public void deleteAll(){
		// A null where clause removes every row; the table itself stays.
		db.delete(GetActionDetailAlreadyScanDetailDbUtil.TABLE_NAME,
				null,null);
	}
	
	public int getCount(){
		int count = 0;
		String SQL = "SELECT COUNT(*) FROM "
				+ GetActionDetailAlreadyScanDetailDbUtil.TABLE_NAME;
		// Counts every row, whatever its QPID.
		Cursor c = db.rawQuery(SQL, null);
		while (c.moveToNext()) {
			count = c.getInt(0);
			break;
		}
		c.close();
		return count;
	}

	/**
	 * These names are shared by CREATE_TABLE, the queries and both conversions; a table already
	 * created under an old name lacks a renamed column.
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
		// 交易序號
		public static final String REGI_SNO = "REGISNO";
		// QP動作
		public static final String QP_STATUS = "QPSTATUS";
		// 掃描時間
		public static final String SCAN_TIME = "SCAN_TIME";
		//資料輸入時間
		public static final String INS_TIME = "INSTIME";
		//付費
		public static final String PAY_YN = "PAYYN";
	}

	/**
	 * Instance fields holding one row's values beside the table helpers; qp_score starts at 0 and
	 * qp_name at an empty string, the rest at null.
	 */
	public int qp_score = 0;
	public String qp_name = "";
	public String act_id;
	public String qp_id;
	public String regi_sno;
	public String scan_time;
	public String pay_yn;
	public String ins_time;
}
