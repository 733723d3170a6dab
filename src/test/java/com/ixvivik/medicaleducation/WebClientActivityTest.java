/*
 * Tests the course web screen. setUp marks external storage as mounted and builds
 * WebClientActivity with a course URL and the finish marker "finishWeb". It keeps the web view,
 * its shadow and its WebViewClient, so tests can fire page events directly. Markers in a URL steer
 * the client: a PDFurl parameter downloads a file to external storage and opens the reader for a
 * result, action=scan opens the scanner, resultMark keeps the user on the page, and any URL
 * containing the finish marker ends the activity. Results from the reader and the scanner go back
 * to the page as javascript: URLs.
 */
package com.ixvivik.medicaleducation;

import static com.ixvivik.medicaleducation.MedicalTestSupport.idleUntil;
import static com.ixvivik.medicaleducation.MedicalTestSupport.serve;
import static com.ixvivik.medicaleducation.MedicalTestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.rubik.waplink.widget.AdvancedWebView;
import com.sun.net.httpserver.HttpServer;
import com.yaming.zxing.BarCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebClientActivityTest {
    /**
     * A loopback host, so nothing here reaches an outside network; MedicalHelpersTest and the
     * module test reuse this constant.
     */
    static final String COURSE = "http://127.0.0.1/h5Course/index.htm";
    private WebClientActivity activity;
    private AdvancedWebView webView;
    private ShadowWebView shadowWebView;
    private WebViewClient client;

    @Before
    public void setUp() {
        // Downloads are written under external storage, which must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("url", COURSE).putExtra("finish_url", "finishWeb");
        activity = Robolectric.buildActivity(WebClientActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
        shadowWebView = shadowOf(webView);
        client = shadowWebView.getWebViewClient();
    }

    @Test
    public void loadsTheCourseWithTheIosBridge() {
        assertEquals(COURSE, shadowWebView.getLastLoadedUrl());
        assertTrue(shadowWebView.getJavascriptInterface("ios") instanceof WebClientActivity.JSHook);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_headerview).getVisibility()); // no "name"
    }

    @Test
    public void aPdfLinkDownloadsOpensTheReaderAndReportsItsResult() throws Exception {
        byte[] pdf = MedicalTestSupport.pdf(2);
        HttpServer server = serve(Collections.singletonMap("/files/lesson1.pdf", pdf));
        try {
            // The PDF address rides in the PDFurl query parameter of a course URL. Returning true
            // means the client handles the link and the web view does not load it.
            assertTrue(client.shouldOverrideUrlLoading(webView, COURSE + "?PDFurl=" + url(server, "/files/lesson1.pdf")));
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the download dialog
            // The download runs off the main thread, so the test polls until the reader is started
            // for a result. The server is stopped afterwards, so the second request below cannot
            // be served.
            idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        } finally {
            server.stop(0);
        }
        Intent reader = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PDFClientActivity.class.getName(), reader.getComponent().getClassName());
        File file = new File(reader.getStringExtra("pdf_file_path"));
        // The file takes the last path segment as its name and goes in downAppStoreDir under
        // external storage. Its length must equal the number of bytes served.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "downAppStoreDir/lesson1.pdf"), file);
        assertEquals(pdf.length, file.length());

        // A read flag of 1 from the reader reaches the page as the argument of changPdfStatus.
        shadowOf(activity).receiveResult(reader, 200, new Intent().putExtra("pdf_read_result", 1));
        assertEquals("javascript:changPdfStatus('1')", shadowWebView.getLastLoadedUrl());

        // the file is there now: the reader opens without a download
        client.shouldOverrideUrlLoading(webView, COURSE + "?PDFurl=http://127.0.0.1:1/files/lesson1.pdf");
        assertEquals(file.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("pdf_file_path"));
    }

    @Test
    public void aScannedCodeGoesToThePage() {
        ((WebClientActivity.JSHook) shadowWebView.getJavascriptInterface("ios")).scanBarcode();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The barcode contains a double quote, and the expected call escapes it, so the scanned
        // value reaches getCourseId as a single string argument.
        shadowOf(activity).receiveResult(scan, 200, new Intent().putExtra("barcode", "C-7\"x"));
        assertEquals("javascript:getCourseId(\"C-7\\\"x\")", shadowWebView.getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, COURSE + "?action=scan"));
        assertEquals(BarCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFinishUrlFinishes() {
        // The finish marker is matched anywhere in the URL, here inside a query parameter.
        client.onPageStarted(webView, COURSE + "?next=finishWeb", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMarkedResultKeepsTheUserThenGoesHomeFirst() {
        // resultMark is not intercepted, so the page loads it. While that mark holds, the back
        // button is hidden and the back key only shows the tip toast.
        assertFalse(client.shouldOverrideUrlLoading(webView, COURSE + "?special=resultMark")); // the page loads it
        View back = activity.findViewById(R.id.header_left_small);
        assertEquals(View.INVISIBLE, back.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.webview_go_result_tip), ShadowToast.getTextOfLatestToast());

        // The next link is held back: the course URL is loaded first and its history is cleared on
        // visit. Once that page finishes, the held link is posted to the main looper and loaded.
        client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/h5Course/list.htm");
        assertEquals(COURSE, shadowWebView.getLastLoadedUrl());
        assertEquals(View.VISIBLE, back.getVisibility());
        client.doUpdateVisitedHistory(webView, COURSE, false);
        assertTrue(shadowWebView.wasClearHistoryCalled());
        client.onPageFinished(webView, COURSE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/h5Course/list.htm", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackThenFinishes() {
        // Back steps through the web history while it can and finishes the activity only when
        // there is nothing left; the header button and the back key behave alike.
        shadowWebView.setCanGoBack(true);
        activity.findViewById(R.id.header_left_small).performClick();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowWebView.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageErrorShowsTheErrorViewWhichReloads() {
        View error = activity.findViewById(R.id.webview_error);
        client.onPageStarted(webView, COURSE, null);
        // The error arrives between start and finish, so onPageFinished must leave the error view
        // up instead of showing the content. A clean start and finish afterwards brings the
        // content back.
        client.onReceivedError(webView, -2, "no host", COURSE);
        client.onPageFinished(webView, COURSE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        error.performClick();
        assertEquals(1, shadowWebView.getReloadInvocations());

        client.onPageStarted(webView, COURSE, null);
        client.onPageFinished(webView, COURSE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void aVideoAsksForTheNetworkFirst() {
        WebChromeClient chrome = shadowWebView.getWebChromeClient();
        // The page asks for video through a console log message, and the chrome client then checks
        // connectivity. With no network it shows the no-network alert, on mobile data it shows the
        // video tip, and on Wi-Fi it shows no alert.
        ConsoleMessage play = new ConsoleMessage("consoleAction=playVideo", COURSE, 1, ConsoleMessage.MessageLevel.LOG);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(null);
        chrome.onConsoleMessage(play);
        assertEquals(activity.getString(R.string.webview_no_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        chrome.onConsoleMessage(play);
        assertEquals(activity.getString(R.string.webview_play_video_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Reset, so a leftover alert from the mobile case cannot satisfy the final null check.
        ShadowAlertDialog.reset();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        chrome.onConsoleMessage(play);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
