/*
 * Drives both search-bar components through a FormControlPage built from a one-node JSON
 * description, then acts on the hosted EditText and buttons and checks which events the page
 * recorded. The tesla bar is checked for several things: its hint, a click on touch-down, focus
 * showing the cancel button, change and search events carrying the typed text, and cancel clearing
 * the field. The material bar is reached through its child views by index 0, 1 and 2 and is
 * checked for the same events, plus an endedit entry that follows each change.
 */
package tesla.lanrelor.com.teslaui.Components.searchbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.Components.FormControlPage;
import tesla.lanrelor.com.teslaui.Components.materialsearchbar.MaterialSearchBar;
import tesla.lanrelor.com.teslaui.R;

/** WXInti's "tsl-searchbar" (on the tesla SearchBarView) and the unregistered material search bar. */
@RunWith(RobolectricTestRunner.class)
public class TeslaSearchBarsTest {

    @Test
    public void searchBarPreparesSearchesAndCancels() {
        FormControlPage page = new FormControlPage("tsl-searchbar", TSLSearchBar.class,
                "{'type':'tsl-searchbar','ref':'sb','attr':{'placeholder':'Find','showCancel':true},'event':['search','change','cancel','click']}");
        TSLSearchBar bar = page.component("sb");
        EditText edit = bar.getHostView().mSearchEdit;
        assertEquals("Find", edit.getHint().toString());
        long t = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at (1,1) with no matching ACTION_UP is enough for exactly one click
        // event.
        edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(1, page.count("click"));

        // Focus is requested through the component's focus() rather than on the view, and the
        // cancel button is looked up in the activity by its resource id.
        bar.focus();
        assertTrue(edit.hasFocus());
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.cancel_btn).getVisibility());
        edit.setText("flu");
        assertEquals("flu", page.last("change").get("text"));
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("flu", page.last("search").get("text"));

        page.activity.findViewById(R.id.cancel_btn).performClick();
        assertEquals(1, page.count("cancel"));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void materialSearchBarReportsEditSearchAndCancel() {
        FormControlPage page = new FormControlPage("tsl-searchbar", TSLSearchBarMaterial.class,
                "{'type':'tsl-searchbar','ref':'m','attr':{'placeholder':'Find','value':'a'},'event':['search','change','cancel']}");
        MaterialSearchBar bar = page.<TSLSearchBarMaterial>component("m").getHostView();
        EditText edit = (EditText) bar.getChildAt(1);
        assertEquals("Find", edit.getHint().toString());
        edit.append("b");
        assertEquals("ab", page.last("change").get("text"));
        // Each entry in page.events is an array whose element 1 is the event name; the newest
        // entry after the append is endedit, so it is recorded after the change.
        assertEquals("endedit", page.events.get(page.events.size() - 1)[1]);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("ab", page.last("search").get("text"));

        bar.getChildAt(0).performClick();
        assertEquals(1, page.count("click"));
        // enableSearch must run before child 2 is clicked; from that state the one click produces
        // two cancel events.
        bar.enableSearch();
        bar.getChildAt(2).performClick();
        assertEquals("disableSearch and the state change both send cancel", 2, page.count("cancel"));
    }
}
