/*
 * Subclasses call setContainer and then a render method; the instance builds the page view
 * asynchronously and hands it back through onViewCreated, which puts it into the container. Every
 * lifecycle callback is relayed to the current instance. mInstance is null once the instance is
 * destroyed, which is why the relays check it.
 */
package tesla.ucmed.com.teslaui.commons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * Hosts one Weex page: owns the instance, renders a bundle or a URL into the container and
 * forwards the activity's lifecycle to the instance.
 */
public abstract class AbstractWeexActivity extends AppCompatActivity implements IWXRenderListener {
    private static final String TAG = "AbstractWeexActivity";
    protected WXSDKInstance mInstance;
    protected ViewGroup mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance must exist before onActivityCreate is relayed, and before subclasses render
        // after super.onCreate.
        createWeexInstance();
        mInstance.onActivityCreate();
    }

    /**
     * Must be set before the view is created; with no container, onViewCreated drops the view.
     */
    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    /** Replaces the instance by a new one; the old one is destroyed. */
    protected void createWeexInstance() {
        // Destroying first means at most one instance is alive and registered to this activity.
        destroyWeexInstance();
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    protected void destroyWeexInstance() {
        if (mInstance != null) {
            // Unregistering first keeps late callbacks from the dying instance out of this
            // activity.
            mInstance.registerRenderListener(null);
            mInstance.onActivityDestroy();
            mInstance = null;
        }
    }

    protected void renderPage(String template, String source) {
        renderPage(template, source, null);
    }

    protected void renderPage(String template, String source, String jsonInitData) {
        // source goes in as the page name and template as the code; this needs a live mInstance,
        // so it works only between onCreate and onDestroy.
        mInstance.render(source, template, null, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    protected void renderPageByURL(String url) {
        renderPageByURL(url, null);
    }

    protected void renderPageByURL(String url, String jsonInitData) {
        // The URL serves both as the page name and as the address to load.
        mInstance.renderByUrl(url, url, null, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (mContainer != null) {
            // Clearing first lets a re-render replace the old page view instead of stacking on it.
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.e(TAG, errCode + ": " + msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mInstance != null) {
            mInstance.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInstance != null) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWeexInstance();
    }
}
