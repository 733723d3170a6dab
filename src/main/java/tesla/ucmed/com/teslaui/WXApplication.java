/*
 * Application subclass that starts the Weex runtime, keeps one process-wide WXSDKInstance in a
 * static field, and renders App.js into it on request. onCreate runs WXInti.init first, then
 * installs the activity counter and a connectivity receiver, and only then creates the instance.
 * renderAppJs and the render callbacks go through that static instance, which onTerminate destroys
 * and nulls.
 */
package tesla.ucmed.com.teslaui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.File;

import tesla.lanrelor.com.teslaui.Modules.BFWXNetworkModule;
import tesla.lanrelor.com.teslaui.Modules.TSLNavigationModule;
import tesla.lanrelor.com.teslaui.Modules.network.NetUtil;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;
import tesla.lanrelor.com.teslaui.util.FileUtil;
import tesla.ucmed.com.teslaui.util.SimpleCrypto;

/**
 * weex内核初始化
 */
public class WXApplication extends MultiDexApplication implements IWXRenderListener {

	/**
	 * Shared statically; it is null before onCreate and after onTerminate, the state renderAppJs
	 * guards against.
	 */
	public static WXSDKInstance mInstance;
	private View appView;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the WXSDKInstance is created, since the engine and its module and
		// component registrations are set up inside WXInti.init.
		CreateProcess();
		initActivity();
		// Every connectivity-change broadcast is forwarded to BFWXNetworkModule together with the
		// current state NetUtil reads from the context.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				BFWXNetworkModule.NetStatusNotify(NetUtil.getNetWorkState(context));
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		mInstance = new WXSDKInstance(this);
		mInstance.registerRenderListener(this);
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		// The event is fired before destroy, while the instance can still deliver it. Android
		// calls onTerminate only in emulated processes, so this path does not run on real devices.
		mInstance.fireGlobalEventCallback("AppWillTerminate", null);
		mInstance.registerRenderListener(null);
		mInstance.destroy();
		mInstance = null;
	}



	/**
	 * 判断当前应用程序处于前台还是后台：
	 * 采用计数器的方法，当项目中任意一个activity执行了onstart方法
	 * 那么计数器就加1，当任意一个activity执行了onstop方法，那么计数器减1
	 * 这样，就可以根据程序在界面间跳转时，计数的改变，从而控制逻辑
	 */
	public static int mCount = 0;
	private void initActivity(){
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity arg0) {
				// Only the edges are reported. Switching from activity A to B starts B before A
				// stops, so the count goes 1, 2, 1 and nothing is sent. Stopping the last activity
				// reaches 0 and sends 0, and the next start sends 1.
				mCount -- ;
				if(mCount == 0){
					TSLNavigationModule.notifyAppCount(mCount);
				}
			}

			@Override
			public void onActivityStarted(Activity arg0) {
				mCount ++ ;
				if(mCount == 1){
					TSLNavigationModule.notifyAppCount(mCount);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {}

			@Override
			public void onActivityResumed(Activity arg0) {}

			@Override
			public void onActivityPaused(Activity arg0) {}

			@Override
			public void onActivityDestroyed(Activity arg0) {}

			@Override
			public void onActivityCreated(Activity arg0, Bundle arg1) {}
		});
	}
	public String AppJs = "App.js";
	public void renderAppJs(){
		Log.d("life","startrender");
		if(mInstance != null){
			//在这里读取配置文件，选择渲染
			switch (Bundle_confing.getUse_bundle()){
				case "assets_bundle":
					/**
					 * 读取assets加密资源代码，然后render
					 */
					mInstance.render(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(AppJs),this) ));
					break;
				case "context_bundle":
					// A bundle file at the context path takes precedence; when it is absent the
					// packaged asset is used instead, so the app still renders without that file.
					if (new File(Bundle_confing.getContext_url_js(AppJs)).exists()) {
						mInstance.render(SimpleCrypto.config_dectypt(FileUtil.loadFile(Bundle_confing.getContext_url_js(AppJs), this)));
					}else {
						mInstance.render(SimpleCrypto.config_dectypt(FileUtil.loadAsset(Bundle_confing.getAssets_js(AppJs), this)));
					}
					break;
				case "web_bundle":
					// Unlike the other two cases, the content is not passed through
					// config_dectypt. The engine loads it itself, using the APPEND_ASYNC strategy.
					mInstance.renderByUrl(Bundle_confing.getWeb_js(AppJs),AppJs,null,"", WXRenderStrategy.APPEND_ASYNC);
					break;
				default:
					break;
			}

		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * 初始化SDK
	 */
	public void CreateProcess() {
		WXInti.init(this);
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		Log.d("life","endrender");
		appView = view;
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		// Page script listening for the global AppdidLaunch event is notified each time a render
		// of this instance succeeds.
		mInstance.fireGlobalEventCallback("AppdidLaunch",null);
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {

	}
}
