/*
 * Wraps one SharedPreferences file that init must open first. Until then, every other method does
 * nothing and returns null or false. put picks a typed setter from the value's runtime type and
 * commits at once; get reads back whatever type was stored.
 */
package com.ixrerex.lanrelor.bbstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesUtil {
    /**
     * Shared by all methods; calling init again switches every later call to the newly named file.
     */
    private static SharedPreferences preferences;

    public static void init(Context context, String tag) {
        preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    /**
     * Values matching none of the checks, including null, are stored through String.valueOf, so
     * null is saved as the text "null".
     */
    public static void put(String key, Object o) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (o instanceof Integer) {
                editor.putInt(key, new Integer((Integer) o));
            } else if (o instanceof Long) {
                editor.putLong(key, new Long((Long) o));
            } else if (o instanceof Double) {
                // Doubles are stored as their raw long bits
                editor.putLong(key,
                        Double.doubleToRawLongBits(new Double((Double) o)));
            } else if (o instanceof Float) {
                editor.putFloat(key, new Float((Float) o));
            } else if (o instanceof Boolean) {
                editor.putBoolean(key, new Boolean((Boolean) o));
            } else if (o instanceof Set) {
                editor.putStringSet(key, (Set) o);
            } else {
                editor.putString(key, String.valueOf(o));
            }
            // commit writes synchronously; its success flag is ignored here.
            editor.commit();
        }
    }

    /**
     * A Double saved by put comes back as a Long and needs Double.longBitsToDouble to restore it.
     */
    public static Object get(String key) {
        if (preferences != null) {
            return preferences.getAll().get(key);
        }
        return null;
    }


    public static Boolean contains(String key) {
        if (preferences != null) {
            return preferences.contains(key);
        }
        return false;
    }

    /**
     * Returns commit's result, or false before init.
     */
    public static Boolean remove(String key) {
        if (preferences != null) {
            return preferences.edit().remove(key).commit();
        }
        return false;
    }
}
