package tesla.ucmed.com.teslaui.Modules;

import com.taobao.weex.common.WXModule;

/**
 * Registered as "event" by WXInti and TeslaUIInti; pages call no method of it.
 */
public class WXEventModule extends WXModule {
}
