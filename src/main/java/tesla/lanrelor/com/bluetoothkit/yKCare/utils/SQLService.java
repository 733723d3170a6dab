/*
 * Keeps ECG recordings in a local SQLite table, keyed by user and start time, so they can be
 * marked as uploaded, pruned by age and read back. AddEcgRecord writes a TelemonitorEcgTb as
 * ContentValues, and the two readers rebuild TelemonitorEcgTb objects column by column from a
 * cursor. Start times are longs, passed to SQL as string arguments. All methods share one helper,
 * and closeDataBase releases it, so it belongs after every other call.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import tesla.lanrelor.com.bluetoothkit.yKCare.soap.TelemonitorEcgTb;
import tesla.ucmed.com.bluetoothkit.yKCare.utils.MySQLiteOpenHelper;

/**
 * Each method opens its own database handle and closes it before returning. Errors are printed and
 * swallowed, so callers see no exception. The methods are synchronized: the handle is shared, and
 * a close in one thread (the ECG parser, the upload queue) would break another thread's call.
 */
public class SQLService {
	/**
	 * Set once in the constructor. Becomes null after closeDataBase, and nothing here creates a
	 * new one.
	 */
	private MySQLiteOpenHelper mySQLiteOpenHelper;

	public SQLService(Context context) {
		mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
	}

	/**
	 * Safe to call twice: the second call finds the helper null and does nothing.
	 */
	public synchronized void closeDataBase() {
		if (mySQLiteOpenHelper != null) {
			mySQLiteOpenHelper.close();
			mySQLiteOpenHelper = null;
		}
	}

	/**
	 * The null where-clause removes every row from both tables, not just the ECG cache.
	 */
	public synchronized void ClearDataBase() {
		try {
			SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper
					.getWritableDatabase();
			if (sqLiteDatabase != null) {
				sqLiteDatabase.delete(
						"userinfotable", null,
						null);
				sqLiteDatabase.delete(
						"ecgcachetable", null,
						null);
				sqLiteDatabase.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The comparison is strict, so with time 1000 a row starting at 999 is deleted while one
	 * starting at 1000 is kept.
	 */
	public synchronized void ClearECGCacheBefroeTime(long time){
		try{
			SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
			sqLiteDatabase.delete("ecgcachetable", "RECORD_START_DATETIME < ?", new String[]{String.valueOf(time)});
			sqLiteDatabase.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The row is stored with whatever IS_UPLOAD and STATE the caller set. The interval and axis
	 * fields of the record are not written to the table.
	 */
	public synchronized void AddEcgRecord(TelemonitorEcgTb tb) {
		try {
			SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper
					.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("USER_ID", tb.USER_ID);
			contentValues.put("IS_UPLOAD", tb.IS_UPLOAD);
			contentValues.put("HEART_RATE", tb.HEART_RATE);
			contentValues.put("LEADS_NUMBER", tb.LEADS_NUMBER);
			contentValues.put("DEVICE_NAME", tb.DEVICE_NAME);
			contentValues.put("ECG_RAW_ORIGINAL", tb.ECG_RAW_ORIGINAL);
			contentValues.put("ECG_RAW_STANDARD", tb.ECG_RAW_STANDARD);
			contentValues.put("RECORD_START_DATETIME", tb.RECORD_START_DATETIME);
			contentValues.put("RECORD_DURATION", tb.RECORD_DURATION);
			contentValues.put("STATE", tb.STATE);
			sqLiteDatabase.insert("ecgcachetable", null, contentValues);
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on both user and exact start time; if no row matches nothing changes, and if several
	 * share the pair all are flagged.
	 */
	public synchronized void EcgUploaded(String userID, long start_time) {
		try {
			SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper
					.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("IS_UPLOAD", 1);

			sqLiteDatabase.update("ecgcachetable",
					contentValues, "USER_ID = ? and RECORD_START_DATETIME = ?",
					new String[] { userID, String.valueOf(start_time) });
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前用户在指定时间段未上传的ecg信息
	 * @param userID 当前用户
	 * @param start_time 开始时间（不包含）
	 * @param end_time 结束时间（包含）
     */
	public synchronized List<TelemonitorEcgTb> GetAllUnuploadEcgRecord(String userID, long start_time, long end_time) {
		// Stays null unless at least one row is found, so callers get null rather than an empty
		// list when nothing is pending.
		List<TelemonitorEcgTb> list = null;
		try {
			SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase
					.rawQuery(
							"select * from ecgcachetable where USER_ID = ? and IS_UPLOAD = ? and RECORD_START_DATETIME > ? and RECORD_START_DATETIME <= ? order by RECORD_START_DATETIME asc",
							new String[] { userID, String.valueOf(0), String.valueOf(start_time), String.valueOf(end_time)});
			// Rows come back oldest first. With start 100 and end 200, a row at 100 is skipped and
			// one at 200 is returned.
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<>();
				do {
					TelemonitorEcgTb tb = new TelemonitorEcgTb();
					tb.USER_ID = cursor.getString(cursor
							.getColumnIndex("USER_ID"));
					tb.HEART_RATE = cursor.getInt(cursor
							.getColumnIndex("HEART_RATE"));
					tb.LEADS_NUMBER = cursor.getInt(cursor
							.getColumnIndex("LEADS_NUMBER"));
					tb.DEVICE_NAME = cursor
							.getString(cursor
									.getColumnIndex("DEVICE_NAME"));
					tb.ECG_RAW_ORIGINAL = cursor.getBlob(cursor
							.getColumnIndex("ECG_RAW_ORIGINAL"));
					tb.ECG_RAW_STANDARD = cursor.getBlob(cursor
							.getColumnIndex("ECG_RAW_STANDARD"));
					tb.RECORD_START_DATETIME =cursor.getLong(cursor
							.getColumnIndex("RECORD_START_DATETIME"));
					tb.RECORD_DURATION =  cursor.getInt(cursor
							.getColumnIndex("RECORD_DURATION"));
					// STATE and IS_UPLOAD are fixed values here rather than read from the row. The
					// interval and axis fields get constants because the table does not store
					// them.
					tb.STATE = 40;
					tb.IS_UPLOAD = 0;
					tb.PR_INTERVAL = 29999;
					tb.QRS_DURATION = 29999;
					tb.QT_INTERVAL = 29999;
					tb.QTc_INTERVAL = 29999;
					tb.P_QRS_T_AXIS = "999 999 999";

					list.add(tb);
				} while (cursor.moveToNext());

			}
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public synchronized TelemonitorEcgTb GetLastEcgRecordBefroeTime(String userID, long time, boolean sameTimeOnly) {
        TelemonitorEcgTb tb = null;

		try{
			SQLiteDatabase sqLiteDatabase = mySQLiteOpenHelper.getReadableDatabase();
			// The "limit 0,1" with descending order yields only the newest record starting
			// strictly before time.
			Cursor cursor = sqLiteDatabase.rawQuery("select * from ecgcachetable where USER_ID = ? and RECORD_START_DATETIME < ? order by RECORD_START_DATETIME desc limit 0,1", new String[]{userID, String.valueOf(time)});
			if(cursor != null && cursor.moveToFirst()){
				long start = cursor.getLong(cursor.getColumnIndex("RECORD_START_DATETIME"));
				int duration =  cursor.getInt(cursor.getColumnIndex("RECORD_DURATION"));

				// with sameTimeOnly, only a record ending exactly at the given time counts
				if(!sameTimeOnly ||  (sameTimeOnly && duration + start == time)){
					tb = new TelemonitorEcgTb();

					tb.USER_ID = cursor.getString(cursor
							.getColumnIndex("USER_ID"));
					tb.HEART_RATE = cursor.getInt(cursor
							.getColumnIndex("HEART_RATE"));
					tb.LEADS_NUMBER = cursor.getInt(cursor
							.getColumnIndex("LEADS_NUMBER"));
					tb.DEVICE_NAME = cursor
							.getString(cursor
									.getColumnIndex("DEVICE_NAME"));
					tb.ECG_RAW_ORIGINAL = cursor.getBlob(cursor
							.getColumnIndex("ECG_RAW_ORIGINAL"));
					tb.ECG_RAW_STANDARD = cursor.getBlob(cursor
							.getColumnIndex("ECG_RAW_STANDARD"));
					tb.RECORD_START_DATETIME =start;
					tb.RECORD_DURATION =  duration;
					// Unlike GetAllUnuploadEcgRecord, STATE and IS_UPLOAD are read from the row
					// here, with STATE narrowed to short.
					tb.STATE = (short)cursor.getInt(cursor
							.getColumnIndex("STATE"));
					tb.IS_UPLOAD = cursor.getInt(cursor.getColumnIndex("IS_UPLOAD"));
					tb.PR_INTERVAL = 29999;
					tb.QRS_DURATION = 29999;
					tb.QT_INTERVAL = 29999;
					tb.QTc_INTERVAL = 29999;
					tb.P_QRS_T_AXIS = "999 999 999";
				}
			}
			sqLiteDatabase.close();
		}catch (Exception e){
			e.printStackTrace();
		}

		// Null when no earlier record exists, when the end-time check fails, or when an exception
		// was swallowed.
		return tb;

	}
}
