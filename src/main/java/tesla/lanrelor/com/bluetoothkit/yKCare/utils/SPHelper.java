/*
 * Wraps one private SharedPreferences file with typed getters and setters for booleans and
 * strings.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's flags and settings, kept in the SharedPreferences file "ykcare".
 */
public class SPHelper {
    private final SharedPreferences mPreferences;

    public SPHelper(Context context) {
        mPreferences = context.getSharedPreferences("ykcare", Context.MODE_PRIVATE);
    }

    public boolean getBooleanData(String key, boolean defValue) {
        // Returns defValue when the key is absent.
        return mPreferences.getBoolean(key, defValue);
    }

    public void setBooleanData(String key, boolean value) {
        // apply writes in the background: getters see the new value at once, but it may not be on
        // disk yet.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getStringData(String key, String defValue) {
        // Returns defValue when the key is absent; a key stored under another type makes getString
        // throw ClassCastException.
        return mPreferences.getString(key, defValue);
    }

    public void setStringData(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
