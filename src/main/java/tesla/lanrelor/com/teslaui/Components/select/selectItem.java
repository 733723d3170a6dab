/*
 * Holds one select option as a plain bean, a display name plus a JSONArray of sub options, with
 * nothing checked or copied on set.
 */
package tesla.lanrelor.com.teslaui.Components.select;

import org.json.JSONArray;

/**
 * One option of tsl-select: its name (shown on the wheel) and its sub options.
 */
public class selectItem {
    String name;
    JSONArray sub;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONArray getSub() {
        return sub;
    }

    public void setSub(JSONArray sub) {
        this.sub = sub;
    }

    @Override
    public String toString() {
        // Returning the name lets any list or wheel that shows an object's toString display the
        // option's name.
        return name;
    }
}
