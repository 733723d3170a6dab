// Stand-in for the Weex SDK (com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory): set in InitConfig.
package com.taobao.weex.appfram.websocket;

/**
 * Has no methods here, while Weex declares createWebSocketAdapter.
 */
public interface IWebSocketAdapterFactory {
}
