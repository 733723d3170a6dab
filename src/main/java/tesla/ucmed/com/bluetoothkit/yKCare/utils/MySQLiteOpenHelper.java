/*
 * Opens the app's SQLite database, which has a table of user credentials keyed by username and a
 * table that caches ECG recordings. Any version increase wipes both tables and rebuilds them.
 */
package tesla.ucmed.com.bluetoothkit.yKCare.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ykcare.db";
    /**
     * Raising this makes onUpgrade drop both tables, which erases stored users and cached ECG
     * rows.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String USER_TABLE = "userinfotable";
    public static final String ECG_TABLE = "ecgcachetable";

    /**
     * 构造函数
     */
    public MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key, so a second row with the same username is rejected.
        String USER_TABLE_CREATE = "create table " + USER_TABLE + " (username TEXT PRIMARY KEY, password TEXT, nickname TEXT)";
        db.execSQL(USER_TABLE_CREATE);

        String ECG_TABLE_CREATE = "create table " + ECG_TABLE +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID TEXT, IS_UPLOAD INTEGER, HEART_RATE INTEGER, LEADS_NUMBER INTEGER, DEVICE_NAME TEXT, ECG_RAW_ORIGINAL BLOB, ECG_RAW_STANDARD BLOB, RECORD_START_DATETIME INTEGER, RECORD_DURATION INTEGER, STATE INTEGER)";
        db.execSQL(ECG_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + ECG_TABLE);
            onCreate(db);
        }
    }
}
