package tesla.ucmed.com.teslaui.commons.adapter;

import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

/**
 * The engine's web socket factory; the engine opens no web socket for this app's pages.
 */
public class DefaultWebSocketAdapterFactory implements IWebSocketAdapterFactory {
}
