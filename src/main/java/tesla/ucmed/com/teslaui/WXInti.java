/*
 * Brings up the libraries the app depends on and then registers the app's native modules and
 * components with the Weex engine. init runs in a fixed order. First xUtils, the Share cache and
 * BBNetConfig are set up and Bundle_confing checks its configuration. Next WXSDKEngine is
 * initialized with the app's adapters. Only then are Fresco and all names registered.
 * WXApplication.onCreate calls it before creating its WXSDKInstance, so registration precedes any
 * render. Its module names include all of TeslaUIInti's plus common and TSLContacts, while its
 * component tags differ.
 */
package tesla.ucmed.com.teslaui;

import android.app.Application;

import com.ixrerex.lanrelor.bbnet.BBNetConfig;
import com.ixrerex.lanrelor.bbstorage.SHARELIB.Share;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.SimpleComponentHolder;

import org.xutils.x;

import tesla.ucmed.com.teslaui.Adapter.PlayDebugAdapter;
import tesla.lanrelor.com.teslaui.Adapter.TSLUriAdapter;
import tesla.lanrelor.com.teslaui.Adapter.TeslaImageAdapter;
import tesla.lanrelor.com.teslaui.Components.TSLBGImage;
import tesla.lanrelor.com.teslaui.Components.TSLCalendar;
import tesla.lanrelor.com.teslaui.Components.TSLEmbed;
import tesla.lanrelor.com.teslaui.Components.TSLSeekBar;
import tesla.lanrelor.com.teslaui.Components.WXBFDateTimePickerWheel;
import tesla.lanrelor.com.teslaui.Components.graffiti.Graffiti;
import tesla.lanrelor.com.teslaui.Components.image.TSLImage;
import tesla.lanrelor.com.teslaui.Components.image.zoomImage.zoomImage;
import tesla.lanrelor.com.teslaui.Components.input.TSLInput;
import tesla.lanrelor.com.teslaui.Components.input.TSLTextArea;
import tesla.lanrelor.com.teslaui.Components.input.TSLTextareaC;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXCell;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXHeader;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXListComponent;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXLoading;
import tesla.lanrelor.com.teslaui.Components.listview.temp.WXRefresh;
import tesla.lanrelor.com.teslaui.Components.navbar.NavBar;
import tesla.lanrelor.com.teslaui.Components.navbar.NavLeftView;
import tesla.lanrelor.com.teslaui.Components.navbar.NavMiddleView;
import tesla.lanrelor.com.teslaui.Components.navbar.NavRightView;
import tesla.lanrelor.com.teslaui.Components.richtext.RichTextView;
import tesla.lanrelor.com.teslaui.Components.richtext.Span;
import tesla.lanrelor.com.teslaui.Components.searchbar.TSLSearchBar;
import tesla.lanrelor.com.teslaui.Components.select.TSLSelect;
import tesla.lanrelor.com.teslaui.Components.slider.WXSlider;
import tesla.lanrelor.com.teslaui.Components.topbar.Topbar;
import tesla.lanrelor.com.teslaui.Components.webview.TSLWebC;
import tesla.lanrelor.com.teslaui.Components.webview.TSLWebViewModule;
import tesla.lanrelor.com.teslaui.Modules.BFCacheModule;
import tesla.lanrelor.com.teslaui.Modules.BFWXNetworkModule;
import tesla.lanrelor.com.teslaui.Modules.ContactsModule;
import tesla.lanrelor.com.teslaui.Modules.DecorViewModule;
import tesla.lanrelor.com.teslaui.Modules.ImagePickerModule;
import tesla.lanrelor.com.teslaui.Modules.ImageUtilModule;
import tesla.lanrelor.com.teslaui.Modules.SheetMenuModule;
import tesla.lanrelor.com.teslaui.Modules.TSLAlertViewModule;
import tesla.lanrelor.com.teslaui.Modules.TSLCalendarModule;
import tesla.lanrelor.com.teslaui.Modules.TSLContainerModule;
import tesla.lanrelor.com.teslaui.Modules.TSLModalModule;
import tesla.lanrelor.com.teslaui.Modules.TSLModalUIModule;
import tesla.lanrelor.com.teslaui.Modules.TSLNavigationModule;
import tesla.lanrelor.com.teslaui.Modules.TSLPopModal;
import tesla.lanrelor.com.teslaui.Modules.TSLPresentModule;
import tesla.lanrelor.com.teslaui.Modules.TSLUtilityModule;
import tesla.lanrelor.com.teslaui.Modules.TimeUtilModule;
import tesla.ucmed.com.teslaui.Modules.WXEventModule;
import tesla.lanrelor.com.teslaui.Modules.WXListViewModule;
import tesla.lanrelor.com.teslaui.Modules.commonModule;
import tesla.ucmed.com.teslaui.commons.adapter.DefaultWebSocketAdapterFactory;
import tesla.lanrelor.com.teslaui.util.Bundle_confing;

public class WXInti {

    /**
     * The library setups, the config check and engine initialization run outside the try block, so
     * an exception from any of them leaves init before a single module or component is registered.
     */
    public static void init(Application application){
        x.Ext.init(application);
        Share.initCacheDefault(application);
        BBNetConfig.init(application);
        // Runs before the engine starts, and before WXApplication.renderAppJs can read the bundle
        // mode and paths from Bundle_confing.
        Bundle_confing.checkConfig(application);
        // The adapters given here serve every instance created afterwards: image loading, the
        // debug hook, WebSocket connections and URI handling. The config is built once, so
        // swapping an adapter means changing this builder chain.
        WXSDKEngine.initialize(application, new InitConfig.Builder()
                .setImgAdapter(new TeslaImageAdapter())
                .setDebugAdapter(new PlayDebugAdapter())
                .setWebSocketAdapterFactory(new DefaultWebSocketAdapterFactory())
                .setURIAdapter(new TSLUriAdapter())
                .build());
        // One try block covers Fresco and every registration, so a WXException from any register
        // call skips all the ones after it and is only printed.
        try {
            // Initialized here so Fresco is ready before the first page renders.
            Fresco.initialize(application);
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("TSLUtility", TSLUtilityModule.class);
            WXSDKEngine.registerModule("TSLNetwork", BFWXNetworkModule.class);
            WXSDKEngine.registerModule("TSLNavigation", TSLNavigationModule.class);
            // TSLNavigation and navigator map to one module class, as do bf-picker and
            // TSLImagePicker below, so either name reaches the same methods.
            WXSDKEngine.registerModule("navigator", TSLNavigationModule.class);
            WXSDKEngine.registerModule("TSLCache", BFCacheModule.class);
            WXSDKEngine.registerModule("imageTool", ImageUtilModule.class);
            // common, like TSLContacts further down, is registered only by this initializer and
            // not by TeslaUIInti.
            WXSDKEngine.registerModule("common", commonModule.class);
            WXSDKEngine.registerModule("bf-picker", ImagePickerModule.class);
            WXSDKEngine.registerModule("TSLImagePicker", ImagePickerModule.class);
            WXSDKEngine.registerModule("TSLCalendar", TSLCalendarModule.class);
            WXSDKEngine.registerModule("TSLContainer", TSLContainerModule.class);
            WXSDKEngine.registerModule("TSLAlert", TSLAlertViewModule.class);
            WXSDKEngine.registerModule("TSLDecorview", DecorViewModule.class);
            WXSDKEngine.registerModule("TSLSheetMenu", SheetMenuModule.class);
            WXSDKEngine.registerModule("TSLModal", TSLModalModule.class);
            WXSDKEngine.registerModule("TSLPresentModal", TSLPresentModule.class);
            WXSDKEngine.registerModule("TSLRefresh", WXListViewModule.class);
            WXSDKEngine.registerModule("modal", TSLModalUIModule.class);
            WXSDKEngine.registerModule("timeutil", TimeUtilModule.class);
            WXSDKEngine.registerModule("TSLContacts", ContactsModule.class);
            WXSDKEngine.registerModule("TSLPopModal", TSLPopModal.class);
            // The boolean is the engine's appendTree flag. It is true only for tsl-scrollpage and
            // tsl-cell; the other components attach their children as they are created.
            WXSDKEngine.registerComponent("input", TSLInput.class, false);
            WXSDKEngine.registerComponent("tsl-img", TSLBGImage.class, false);
            WXSDKEngine.registerComponent("rich-text", RichTextView.class, false);
            WXSDKEngine.registerComponent("span", Span.class, false);
            WXSDKEngine.registerComponent("tsl-select", TSLSelect.class, false);
            WXSDKEngine.registerComponent("tsl-datepicker", WXBFDateTimePickerWheel.class, false);
            WXSDKEngine.registerComponent("tsl-searchbar", TSLSearchBar.class, false);
            WXSDKEngine.registerComponent("textarea", TSLTextArea.class, false);
            // tsl-textarea maps to TSLTextareaC, while textarea keeps TSLTextArea, so the two tags
            // produce different classes.
            WXSDKEngine.registerComponent("tsl-textarea", TSLTextareaC.class, false);
            // The holder carries the class and its creator, and the trailing names both map to it,
            // so image and img build the same TSLImage.
            WXSDKEngine.registerComponent( new SimpleComponentHolder(TSLImage.class, new TSLImage.Ceator()),false,"image", "img");
            WXSDKEngine.registerComponent( new SimpleComponentHolder(zoomImage.class, new zoomImage.Ceator()),false,"zoom-img");
            WXSDKEngine.registerComponent("tsl-navbar", Topbar.class, false);
            WXSDKEngine.registerComponent("tsl-scrollpage", WXSlider.class,true);
            // Calls without the boolean leave appendTree to the default of that registerComponent
            // overload.
            WXSDKEngine.registerComponent("tsl-calendarview", TSLCalendar.class);
            WXSDKEngine.registerComponent("tsl-embed",TSLEmbed.class);
            WXSDKEngine.registerComponent("tsl-sliderview",TSLSeekBar.class);
            WXSDKEngine.registerComponent("tsl-web",TSLWebC.class);
            // A module placed among the components: pages call it through
            // requireModule("tsl-webview"), while the tsl-web tag renders TSLWebC.
            WXSDKEngine.registerModule("tsl-webview",TSLWebViewModule.class);
            WXSDKEngine.registerComponent("navbar",NavBar.class);
            WXSDKEngine.registerComponent("navbarl",NavLeftView.class);
            WXSDKEngine.registerComponent("navbarm",NavMiddleView.class);
            WXSDKEngine.registerComponent("navbarr",NavRightView.class);
            // This initializer names the tag tsl-graffity; TeslaUIInti uses graffity for the same
            // class, so markup must follow whichever initializer runs.
            WXSDKEngine.registerComponent("tsl-graffity",Graffiti.class);
            WXSDKEngine.registerComponent("tsl-header", WXHeader.class);
            WXSDKEngine.registerComponent("tsl-refresh",WXRefresh.class);
            WXSDKEngine.registerComponent("tsl-loading",WXLoading.class);
            // The cells are registered with appendTree true, while the list that contains them is
            // registered with false.
            WXSDKEngine.registerComponent("tsl-cell", WXCell.class,true);
            WXSDKEngine.registerComponent("tsl-listview", WXListComponent.class,false);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets WXEnvironment's remote-debug flag and a fixed proxy address unless host equals the
     * literal "DEBUG_SERVER_HOST". A null host passes this check too. The host itself is never
     * stored.
     */
    private static void initDebugEnvironment(boolean isDebug, String host) {
        if (!"DEBUG_SERVER_HOST".equals(host)) {
            WXEnvironment.sRemoteDebugMode = isDebug;
            WXEnvironment.sRemoteDebugProxyUrl = "ws://192.168.2.38:8088/debugProxy/native";
        }
    }

}
