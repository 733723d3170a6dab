// Stand-in for Icepick (frankiesardo:icepick, not served): base of the generated <Class>$$Icepick savers.
package icepick;

import android.os.Bundle;

import java.util.Map;

public class Injector {

    /** Saves and restores the @State fields of a target; the generated subclass adds its fields. */
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /** Reads and writes the values under the generated class's key prefix. */
    public static class Helper {
        private final String baseKey;

        /** bundlers: the custom Bundlers of the fields (the generated code here has none). */
        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            // This stub ignores the bundlers map, whereas Icepick's Helper keeps it so fields can
            // be read and written through their Bundler.
            this.baseKey = baseKey;
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(baseKey + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(baseKey + key, value);
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(baseKey + key, value);
        }
    }
}
