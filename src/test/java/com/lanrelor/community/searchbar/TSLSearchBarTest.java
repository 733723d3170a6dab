/*
 * Checks the tsl-searchbar component that FormControlPage builds. Attributes set the hint, the
 * starting value and the cancel button. Typing, the keyboard's search action and cancel are
 * expected to reach the JS side as change, search and cancel events, recorded in order. After a
 * search the field is disabled and cancel is hidden, until focusInput enables and focuses the
 * field and raises the soft keyboard.
 */
package com.lanrelor.community.searchbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanrelor.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tesla.lanrelor.com.teslaui.Components.FormControlPage;

/** "tsl-searchbar" as communityApplication registers it. */
@RunWith(RobolectricTestRunner.class)
public class TSLSearchBarTest {

    @Test
    public void typingSearchingAndCancellingReachTheJsSide() {
        FormControlPage page = new FormControlPage("tsl-searchbar", TSLSearchBar.class,
                "{'type':'tsl-searchbar','ref':'sb','attr':{'placeholder':'Find','value':'ab','showCancel':true},'event':['search','change','cancel']}");
        EditText edit = (EditText) page.activity.findViewById(R.id.search_edit);
        View cancel = page.activity.findViewById(R.id.cancel_btn);
        assertEquals("Find", edit.getHint().toString());
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // Each text change sends a change event carrying the full text; non-empty text also shows
        // the clear button.
        edit.setText("abc");
        assertEquals("abc", page.last("change").get("text"));
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.clear_text).getVisibility());

        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("abc", page.last("search").get("text"));
        // A search sends cancel just before search, so cancel is the second-to-last event
        // recorded.
        assertEquals("cancel", page.events.get(page.events.size() - 2)[1]);
        assertFalse(edit.isEnabled());
        assertEquals(View.GONE, cancel.getVisibility());

        page.<TSLSearchBar>component("sb").focusInput();
        assertTrue(edit.isEnabled() && edit.isFocused());
        assertTrue(shadowOf((InputMethodManager) page.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void clickIsSentOnTouchDown() {
        FormControlPage page = new FormControlPage("tsl-searchbar", TSLSearchBar.class,
                "{'type':'tsl-searchbar','ref':'sb','event':['click']}");
        long t = SystemClock.uptimeMillis();
        // The click event is sent on ACTION_DOWN alone, so no up event or looper idle is needed,
        // unlike the colour-text tap.
        page.<TSLSearchBar>component("sb").getHostView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(1, page.count("click"));
    }
}
