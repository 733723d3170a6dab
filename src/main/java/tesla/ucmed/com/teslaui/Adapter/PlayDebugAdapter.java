package tesla.ucmed.com.teslaui.Adapter;

import com.taobao.weex.adapter.IWXDebugAdapter;

/**
 * The engine's remote-debug hook; pages are not debugged remotely in this app.
 */
public class PlayDebugAdapter implements IWXDebugAdapter {
}
