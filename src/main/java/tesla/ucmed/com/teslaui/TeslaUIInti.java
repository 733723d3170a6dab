/*
 * Maps the tag and module names that Weex pages use onto the native classes imported here, so that
 * markup such as <input> or <image>, or a call like requireModule("TSLNetwork"), resolves to these
 * classes. Everything happens in one static init call that only registers names with WXSDKEngine;
 * engine initialization and adapter setup are not part of it, so they have to happen before or
 * around it elsewhere. The set differs from WXInti's. This one adds "switch" and names Graffiti
 * "graffity". It has no "common", "TSLContacts" or "tsl-textarea".
 */
package tesla.ucmed.com.teslaui;

import android.app.Application;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.SimpleComponentHolder;

import tesla.lanrelor.com.teslaui.Components.TSLBGImage;
import tesla.lanrelor.com.teslaui.Components.TSLCalendar;
import tesla.lanrelor.com.teslaui.Components.TSLEmbed;
import tesla.lanrelor.com.teslaui.Components.TSLSeekBar;
import tesla.lanrelor.com.teslaui.Components.TSLSwitch;
import tesla.lanrelor.com.teslaui.Components.WXBFDateTimePickerWheel;
import tesla.lanrelor.com.teslaui.Components.graffiti.Graffiti;
import tesla.lanrelor.com.teslaui.Components.image.TSLImage;
import tesla.lanrelor.com.teslaui.Components.image.zoomImage.zoomImage;
import tesla.lanrelor.com.teslaui.Components.input.TSLInput;
import tesla.lanrelor.com.teslaui.Components.input.TSLTextArea;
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

public class TeslaUIInti {

    /**
     * All registrations share one try block, so a WXException from any call skips every
     * registration after it. The exception is only printed, and init returns normally.
     */
    public static void init(Application application){
        try {
            // Module names are the strings page script passes to requireModule; component names
            // further down are the tag names used in markup.
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("TSLUtility", TSLUtilityModule.class);
            WXSDKEngine.registerModule("TSLNetwork", BFWXNetworkModule.class);
            // TSLNavigation and navigator are two names for the same module class, so pages using
            // either name reach the same methods; bf-picker and TSLImagePicker below are paired
            // the same way.
            WXSDKEngine.registerModule("TSLNavigation", TSLNavigationModule.class);
            WXSDKEngine.registerModule("navigator", TSLNavigationModule.class);
            WXSDKEngine.registerModule("TSLCache", BFCacheModule.class);
            WXSDKEngine.registerModule("imageTool", ImageUtilModule.class);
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
            WXSDKEngine.registerModule("TSLPopModal", TSLPopModal.class);
            // The boolean is Weex's appendTree flag. In this list it is true only for
            // tsl-scrollpage and tsl-cell; false entries have their children attached as they are
            // created.
            WXSDKEngine.registerComponent("input", TSLInput.class, false);
            WXSDKEngine.registerComponent("tsl-img", TSLBGImage.class, false);
            WXSDKEngine.registerComponent("rich-text", RichTextView.class, false);
            WXSDKEngine.registerComponent("span", Span.class, false);
            WXSDKEngine.registerComponent("tsl-select", TSLSelect.class, false);
            WXSDKEngine.registerComponent("tsl-datepicker", WXBFDateTimePickerWheel.class, false);
            WXSDKEngine.registerComponent("tsl-searchbar", TSLSearchBar.class, false);
            WXSDKEngine.registerComponent("textarea", TSLTextArea.class, false);
            // SimpleComponentHolder takes the class together with its own creator object, and the
            // trailing names all map to that holder, so both image and img build TSLImage.
            WXSDKEngine.registerComponent( new SimpleComponentHolder(TSLImage.class, new TSLImage.Ceator()),false,"image", "img");
            WXSDKEngine.registerComponent( new SimpleComponentHolder(zoomImage.class, new zoomImage.Ceator()),false,"zoom-img");
            WXSDKEngine.registerComponent("tsl-navbar", Topbar.class, false);
            WXSDKEngine.registerComponent("tsl-scrollpage", WXSlider.class,true);
            // Calls without the boolean leave appendTree to whatever default that overload of
            // registerComponent supplies.
            WXSDKEngine.registerComponent("tsl-calendarview", TSLCalendar.class);
            WXSDKEngine.registerComponent("tsl-embed",TSLEmbed.class);
            WXSDKEngine.registerComponent("tsl-sliderview",TSLSeekBar.class);
            WXSDKEngine.registerComponent("switch",TSLSwitch.class);
            WXSDKEngine.registerComponent("tsl-web",TSLWebC.class);
            // Registered as a module although it sits among the components: pages reach it through
            // requireModule("tsl-webview"), while the tsl-web tag above renders TSLWebC.
            WXSDKEngine.registerModule("tsl-webview",TSLWebViewModule.class);
            WXSDKEngine.registerComponent("navbar",NavBar.class);
            WXSDKEngine.registerComponent("navbarl",NavLeftView.class);
            WXSDKEngine.registerComponent("navbarm",NavMiddleView.class);
            WXSDKEngine.registerComponent("navbarr",NavRightView.class);
            // The tag here is graffity, while WXInti registers the same class as tsl-graffity, so
            // page markup only matches the initializer the app actually calls.
            WXSDKEngine.registerComponent("graffity",Graffiti.class);
            WXSDKEngine.registerComponent("tsl-header", WXHeader.class);
            WXSDKEngine.registerComponent("tsl-refresh",WXRefresh.class);
            WXSDKEngine.registerComponent("tsl-loading",WXLoading.class);
            // tsl-cell is registered with appendTree true, unlike tsl-listview that hosts it.
            WXSDKEngine.registerComponent("tsl-cell", WXCell.class,true);
            WXSDKEngine.registerComponent("tsl-listview", WXListComponent.class,false);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes remote-debug mode and a fixed proxy address into WXEnvironment's static fields unless
     * host equals the literal "DEBUG_SERVER_HOST". The host value is only compared, never stored.
     * A null host also passes the check, because equals on the literal returns false for null.
     */
    private static void initDebugEnvironment(boolean isDebug, String host) {
        if (!"DEBUG_SERVER_HOST".equals(host)) {
            WXEnvironment.sRemoteDebugMode = isDebug;
            WXEnvironment.sRemoteDebugProxyUrl = "ws://192.168.2.38:8088/debugProxy/native";
        }
    }

}
