/*
 * Shows a web page in an AdvancedWebView and links that page to native screens. onCreate builds
 * the header and reads title, url and finishUrl from the intent or from saved state, then
 * configureWebView turns on JavaScript, loads the first page and installs the clients. The
 * WebViewClient routes clicked links: a resultMark link locks navigation until the next click
 * sends the view home, PDF links are opened or downloaded, and scan links open the barcode screen.
 * Scan and PDF results come back through onActivityResult as JavaScript calls, and the
 * WebChromeClient drives the loading view and fullscreen video.
 */
package com.ixvivik.medicaleducation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.WebViewInstrumentation;
import com.rubik.waplink.widget.AdvancedWebView;
import com.ixvivik.medicaleducation.util.AndroidUtils;
import com.ixvivik.medicaleducation.util.DialogHelper;
import com.ixvivik.medicaleducation.util.Toaster;
import com.ixvivik.medicaleducation.util.download.DownloadListener;
import com.ixvivik.medicaleducation.util.download.FileDownloadUtils;
import com.umeng.analytics.MobclickAgent;
import com.yaming.httpclient.client.HttpConstants;
import com.yaming.utils.ViewUtils;
import com.yaming.zxing.BarCodeActivity;

import org.json.JSONObject;

import java.io.File;

import icepick.Icepick;
import icepick.State;

/**
 * The activity is its own DownloadListener, so the PDF download started in
 * shouldOverrideUrlLoading reports back through onDownloadStart, onSuccess and onFailure, which
 * set and clear downloading.
 */
@SuppressLint("SetJavaScriptEnabled")
@Instrumented
public class WebClientActivity extends BaseLoadViewActivity<Void> implements DownloadListener {
    /**
     * onActivityResult tells these request codes apart, and any other code is passed on to the web
     * view.
     */
    public static final int SCAN_REQUEST_CODE = 100;
    public static final int PDF_REQUEST_CODE = 101;
    /**
     * Shared by the fullscreen holder and the video view inside it, so both fill their parent.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Saved and restored by the generated Icepick class under the key "name". A null value hides
     * the header in loadInitialPage.
     */
    @State
    String title;
    /**
     * The home page. It is loaded first, reloaded by goHomePage, and loaded again after history is
     * cleared.
     */
    @State
    String url;
    /**
     * When a page whose URL contains this text starts loading, the activity finishes instead of
     * showing it. A null value turns the check off.
     */
    @State
    String finishUrl;

    /**
     * Set by a special=resultMark link. While it is true the back button is hidden, handleBack
     * only shows a toast, and the next clicked link sends the view home instead of being followed.
     */
    boolean resultMarked; // my result , have marked?
    /**
     * True from onDownloadStart until onSuccess or onFailure. While it is set, a second PDF click
     * starts no new download and does not open the file.
     */
    boolean downloading;

    /**
     * The URL held back by the resultMark flow. It is loaded after the home page finishes and then
     * set back to null.
     */
    String pendingUrl;

    private View headerLayout;
    private View backButton;
    AdvancedWebView webView;
    TextView errorView;

    /**
     * Set by onReceivedError and cleared when the next page starts. onPageFinished uses it to
     * choose between the error view and the web view, and it picks the code that onProgressChanged
     * sends.
     */
    boolean loadError = false;
    /**
     * Set by goHomePage. The next history update then clears history and loads url again, so no
     * back entry leads to the marked result page.
     */
    boolean needsHomeReload = false;

    private HeaderView header;

    // 视频全屏参数
    private View customView;
    /**
     * A black container laid over the window decor while a page's video is fullscreen. customView
     * is non-null exactly while this holder is attached.
     */
    private FrameLayout fullscreenHolder;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls wrap the whole setup, so its duration is measured.
        com.welvilio.agent.android.harvest.ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);

        initHeader();
        BK.injectActivity(this);
        // Views and state must be ready before configureWebView, because it loads the first page
        // right away.
        initViews(savedInstanceState);
        configureWebView();
        com.welvilio.agent.android.harvest.ActivityInfo.endTraceActivity(this.getClass().getName());

    }

    private void initViews(Bundle bundle) {
        // On a fresh start the three values come from intent extras that use the same keys as the
        // Icepick bundle. After recreation, the saved bundle is used instead.
        if (bundle == null) {
            title = getIntent().getStringExtra("name");
            url = getIntent().getStringExtra("url");
            finishUrl = getIntent().getStringExtra("finish_url");
        } else {
            Icepick.restoreInstanceState(this, bundle);
        }

        headerLayout = findViewById(R.id.layout_headerview);
        backButton = findViewById(R.id.header_left_small);

        webView = (AdvancedWebView) findViewById(R.id.webview);
        errorView = (TextView) findViewById(R.id.webview_error);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WebClientActivity.class);

                handleBack();
            }
        });

        // Tapping the error text reloads the current page, and onPageStarted then clears
        // loadError.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, WebClientActivity.class);

                webView.reload();
            }
        });
    }

    private void initHeader() {
        header = new HeaderView(this);
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//对js的支持——交互
        // The page reaches native code through the JSHook object registered under the name "ios".
        // Its @JavascriptInterface methods become callable from the page's scripts.
        webView.addJavascriptInterface(new JSHook(), "ios");
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);   //设置可以访问文件
        settings.setSupportZoom(true);//支持缩放
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false); //使webview不要保存密码：
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 使webview不要进行缓存：

        // The first page is requested here, before the custom clients below are set.
        loadInitialPage();

        WebViewClient webClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (HttpConstants.DEBUG) {
                    Log.v("HttpClient", "shouldOverrideUrlLoading url : " + url);
                }
                // Returning true stops the WebView from loading the URL itself. Only the branches
                // that set handled to false let the load go ahead.
                boolean handled = true;

                // This is the first click after a result page. Instead of following the link, the
                // view goes home, the back button comes back, and the clicked URL is kept in
                // pendingUrl so it loads after the home page finishes.
                if (resultMarked) {
                    goHomePage();
                    updateBackButton(false);

                    resultMarked = false;
                    pendingUrl = url;
                } else {
                    // A resultMark link marks the result page and hides the back button, but the
                    // checks below still run. Such a URL still loads unless it is also a PDF or
                    // scan link.
                    if (url.contains("special=resultMark")) {
                        if (HttpConstants.DEBUG) {
                            Log.v("HttpClient", "shouldOverrideUrlLoading special=resultMark in~~~~~~~");
                        }

                        resultMarked = true;
                        updateBackButton(true);
                    }

                    if (url.toLowerCase().endsWith("pdf")) {
                        String[] urls = url.split("PDFurl=");
                        if (urls.length < 1) {
                            handled = false;
                        } else {
                            String pdfUrl = urls[urls.length - 1];
                            String name = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1, pdfUrl.length());
                            File file = new File(FileDownloadUtils.getDefaultDir(), name);
                            // A file already on disk is opened at once. Otherwise a download
                            // starts and onSuccess opens the file. Either way the click returns
                            // true, so it is swallowed, even during a running download.
                            if (file.exists() && !downloading) {
                                openPdf(file.getAbsolutePath());
                            } else {
                                if (!downloading) {
                                    FileDownloadUtils downloadUtils = FileDownloadUtils.create(WebClientActivity.this);
                                    downloadUtils.configure(pdfUrl, name).setListener(WebClientActivity.this);
                                    downloadUtils.start();
                                }
                            }
                        }
                    } else if (url.endsWith("action=scan")) {
                        Intent intent = new Intent(WebClientActivity.this, BarCodeActivity.class);
                        startActivityForResult(intent, SCAN_REQUEST_CODE);
                    } else {
                        handled = false;
                    }
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reaching a finishUrl page closes the activity before that page is shown.
                if (finishUrl != null && url.contains(finishUrl)) {
                    WebClientActivity.this.finish();
                } else {
                    showContent();
                    loadError = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (HttpConstants.DEBUG) {
                    Log.v("HttpClient", "onPageFinished url : " + url);
                }
                // loadError means onReceivedError fired during this load, so the error text
                // replaces the web view.
                if (loadError) {
                    ViewUtils.setGone(errorView, false);
                    ViewUtils.setGone(webView, true);
                } else {
                    ViewUtils.setGone(errorView, true);
                    ViewUtils.setGone(webView, false);
                }

                // Posting the load delays it until this callback has returned. The field is
                // cleared only when the posted task runs.
                if (pendingUrl != null) {
                    if (HttpConstants.DEBUG) {
                        Log.v("HttpClient", "onPageFinished delay2Page : " + pendingUrl);
                    }

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(pendingUrl);
                            pendingUrl = null;
                        }
                    });
                }
                WebViewInstrumentation.webViewPageFinished(WebClientActivity.class, view);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, final String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs once after goHomePage. It wipes history and loads home again, so goBack
                // cannot return to pages from before the result.
                if (needsHomeReload == true) {
                    needsHomeReload = false;
                    try {
                        webView.clearHistory();
                        webView.loadUrl(WebClientActivity.this.url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        if(!(webView instanceof WebView)){
            webView.setWebViewClient(webClient);
        }else{
            WebViewInstrumentation.setsetWebViewClient(webView,webClient);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // With no error, only reaching 100% sends code 200 to showLoading. With an error
                // flagged, every progress step sends 500 instead.
                if (newProgress == 100) {
                    if (!loadError) {
                        Message msg = Message.obtain();
                        msg.what = 200;
                        showLoading(msg);
                    }
                }

                if (loadError) {
                    Message msg = Message.obtain();
                    msg.what = 500;
                    showLoading(msg);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                int netType = AndroidUtils.getNetworkType(WebClientActivity.this);
                // A page logs consoleAction=playVideo before playing a video. With no network an
                // error dialog appears, Wi-Fi shows nothing, and any other network type shows the
                // play-video tip. Returning false keeps the default console handling.
                if (consoleMessage.message().contains("consoleAction=playVideo")) {
                    String message = getString(R.string.webview_no_network);
                    if (netType == AndroidUtils.NETWORK_NONE) {
                        message = getString(R.string.webview_no_network);
                        DialogHelper.createOkDialog(WebClientActivity.this, message, null).show();
                    } else if (netType == AndroidUtils.NETWORK_WIFI) {
                        // 直接播放。
                    } else {
                        message = getString(R.string.webview_play_video_tip);
                        DialogHelper.createOkDialog(WebClientActivity.this, message, null).show();
                    }
                }
                return false;
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame replaces the default video loading view.
                FrameLayout loadingView = new FrameLayout(WebClientActivity.this);
                loadingView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return loadingView;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    /**
     * Moves the page's video into a black holder on top of the window decor, makes the window
     * fullscreen and forces landscape. hideCustomView undoes each of these steps.
     */
    final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenHolder = new FullscreenHolder(this);
        fullscreenHolder.addView(view, FULL_SCREEN_PARAMS);
        decor.addView(fullscreenHolder, FULL_SCREEN_PARAMS);
        customView = view;
        // setFullscreenFlag works the opposite way to its name: false here adds FLAG_FULLSCREEN,
        // and true in hideCustomView removes it.
        setFullscreenFlag(false);
        customViewCallback = callback;

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Does nothing unless a video is fullscreen. Otherwise it removes the holder, clears the flag,
     * tells the page the view is hidden, and returns to portrait if landscape is set.
     */
    final void hideCustomView() {
        if (customView == null) {
            return;
        }

        setFullscreenFlag(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenHolder);
        fullscreenHolder = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public class JSHook {
        @JavascriptInterface
        public void scanBarcode() {
            // Opens the same scan screen as an action=scan link. The scanned code reaches the page
            // through getCourseId in onActivityResult.
            Intent intent = new Intent(WebClientActivity.this, BarCodeActivity.class);
            startActivityForResult(intent, SCAN_REQUEST_CODE);
        }

        @JavascriptInterface
        public void showMessage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:show('来自手机内的内容！！！')");
                }
            });
        }

        public String getDefaultText() {
            return "获取手机内的信息！！";
        }
    }

    /**
     * A black backdrop for fullscreen video. It takes every touch, so none reach the views
     * underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    @Override
    public void onDataLoaded(Void data) {
        // skip loadData
    }

    @Override
    public void onDownloadStart() {
        downloading = true;
    }

    @Override
    public void onProgress(float percent) {
        // skip
    }

    /**
     * The value is passed to openPdf as the file path, and downloading is cleared after the viewer
     * starts.
     */
    @Override
    public void onSuccess(String name) {
        openPdf(name);
        downloading = false;
    }

    @Override
    public void onFailure() {
        downloading = false;
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a running viewer instead of stacking a new one.
     * Its reading result comes back under PDF_REQUEST_CODE.
     */
    private void openPdf(String filePath) {
        Intent intent = new Intent(WebClientActivity.this, PDFClientActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("pdf_file_path", filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, PDF_REQUEST_CODE);
    }

    private void setFullscreenFlag(boolean fullscreen) {
        // The second argument limits the change to FLAG_FULLSCREEN. A mask of 0 clears that flag
        // and leaves the other window flags alone.
        int mask = fullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(mask, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Acts only when the requested state differs from the current one. Any visibility other than
     * VISIBLE counts as hidden.
     */
    private void updateBackButton(boolean hide) {
        boolean currentHide = backButton.getVisibility() != View.VISIBLE;
        if (currentHide != hide) {
            if (HttpConstants.DEBUG) {
                Log.v("HttpClient", "setBackActionHide : " + currentHide + " , " + hide);
            }
            ViewUtils.setHidden(backButton, hide);
        }
    }

    private void loadInitialPage() {
        // With no title there is no header bar, but setTitle still receives the null.
        if (title == null) {
            ViewUtils.setGone(headerLayout, true);
        }
        header.setTitle(title);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press goes through handleBack and is consumed. Other keys return false
        // without calling the superclass handler.
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                handleBack();
                consumed = true;
                break;
            }
            default:
                break;
        }
        return consumed;
    }

    /**
     * Loads home and sets needsHomeReload, so the next history update clears history and loads
     * home once more.
     */
    final void goHomePage() {
        if (HttpConstants.DEBUG) {
            Log.v("HttpClient", "goHomePage");
        }
        webView.loadUrl(url);
        needsHomeReload = true;
    }

    /**
     * The checks run in order. A marked result blocks going back entirely, then an open fullscreen
     * video is closed, then web history goes back, and only with no history left does the activity
     * finish.
     */
    final void handleBack() {
        if (resultMarked) {
            Toaster.showShortToast(WebClientActivity.this, R.string.webview_go_result_tip);
        } else {
            if (customView != null) {
                hideCustomView();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST_CODE) {
            // Only a result code of 200 counts as success, both from the scanner and from the PDF
            // viewer.
            if (resultCode == 200) {
                // data is read without a null check, so a 200 result must come with an Intent.
                String code = data.getStringExtra("barcode");
                Log.v("HttpClient", "code = " + code);
                // pass the scanned text as a quoted JS string literal
                webView.loadUrl("javascript:getCourseId(" + JSONObject.quote(String.valueOf(code)) + ")");
            }
        } else if (requestCode == PDF_REQUEST_CODE) {
            if (resultCode == 200) {
                // The read result defaults to 0 when the extra is missing. It is put between
                // quotes as digits, for example changPdfStatus('1').
                int result = data.getIntExtra("pdf_read_result", 0);
                Log.v("HttpClient", "result = " + result);
                webView.loadUrl("javascript:changPdfStatus('" + result + "')");
            }
        } else {
            // Any other request code goes to the AdvancedWebView to handle.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes title, url and finishUrl through the generated Icepick class, so initViews can
        // restore them after recreation.
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * These ids are the loading view and content view the base class works with.
     */
    @Override
    protected int getLoadViewId() {
        return R.id.webview_loading;
    }

    @Override
    protected int getContentViewId() {
        return R.id.webview;
    }

    @Override
    public void onResume() {
        com.welvilio.agent.android.harvest.ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        // The web view is resumed and paused along with the activity, next to the analytics
        // agent's session calls.
        webView.onResume();
        MobclickAgent.onResume(this);
        com.welvilio.agent.android.harvest.ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onPause() {
        com.welvilio.agent.android.harvest.ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        webView.onPause();
        MobclickAgent.onPause(this);
    }

}
