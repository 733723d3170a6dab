/*
 * Exercises the helper widgets around the course web screen under Robolectric. Each test starts
 * from a WebClientActivity that setUp builds with a course URL and a title. The tests check the
 * header, the loading/content switch driven by the web view's clients, and the dialog and toast
 * helpers. The web clients are taken from the ShadowWebView, so page events are called directly
 * and nothing is loaded. Clicks from dialogs and views collect in one shared list, so their order
 * can be asserted.
 */
package com.ixvivik.medicaleducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvivik.medicaleducation.util.DialogHelper;
import com.ixvivik.medicaleducation.util.Toaster;
import com.ixvivik.medicaleducation.widget.LoadingDialog;
import com.yaming.zxing.BarCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MedicalHelpersTest {
    /**
     * Rebuilt before every test; setup() drives create, start and resume, so the view hierarchy
     * exists when a test begins.
     */
    private WebClientActivity activity;

    @Before
    public void setUp() {
        // The "name" extra is what makes the header show and sets its title; WebClientActivityTest
        // passes no name and expects the header gone.
        Intent intent = new Intent().putExtra("url", WebClientActivityTest.COURSE).putExtra("name", "Cardiology 1");
        activity = Robolectric.buildActivity(WebClientActivity.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void theHeaderShowsTheTitleAndFinishesWithAJump() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_headerview).getVisibility());
        assertEquals("Cardiology 1", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());

        // The cast goes through a raw Class, which is why this method suppresses unchecked and
        // rawtypes warnings.
        HeaderView header = new HeaderView(activity).setTargetClass((Class) BarCodeActivity.class);
        header.setJumpOnFinish(true);
        // With jump-on-finish set, one click on the left button is expected both to finish the
        // activity and to start the target class.
        header.getLeftSmallButton().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(BarCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBaseActivitySwitchesLoadingAndContent() {
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        View loading = activity.findViewById(R.id.webview_loading);
        // onPageStarted should show the loading view and hide the web view. Progress 100 hides the
        // loading view, but the web view only comes back on onPageFinished, so the two switches
        // happen in separate callbacks.
        shadow.getWebViewClient().onPageStarted(webView, WebClientActivityTest.COURSE, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, loading.getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, WebClientActivityTest.COURSE);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void dialogsAndToasts() {
        Dialog loading = DialogHelper.createLoadingDialog(activity);
        loading.show();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());

        // Dialog listeners add the button code and the picture handler adds the clicked view's id.
        // Index 1 holds the picture click because the confirm dialog's Cancel adds nothing.
        List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);
        AlertDialog ok = (AlertDialog) DialogHelper.createOkDialog(activity, "Video ready", listener);
        ok.show();
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog confirm = (AlertDialog) DialogHelper.createConfirmDialog(activity, listener);
        confirm.show();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Cancel only dismisses
        // AlertDialog button clicks reach their listeners through a message on the main looper, so
        // the looper is idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);

        Dialog picture = DialogHelper.createPictureDialog(activity, v -> clicks.add(v.getId()));
        // The picture dialog hides its third choice. Clicking the fourth passes that view to the
        // handler, which records its id.
        assertEquals(View.GONE, picture.findViewById(R.id.picture_type_3).getVisibility());
        picture.findViewById(R.id.picture_type_4).performClick();
        assertEquals(Integer.valueOf(R.id.picture_type_4), clicks.get(1));

        Toaster.showShortToast(activity, R.string.webview_go_result_tip);
        assertEquals(activity.getString(R.string.webview_go_result_tip), ShadowToast.getTextOfLatestToast());
        // A null context shows no toast, so the count stays at the one toast shown just above.
        Toaster.showShortToast(null, R.string.dialog_ok); // no context: nothing shown
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
