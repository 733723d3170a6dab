// Stand-in for the Weex SDK (com.taobao.weex.InitConfig): the adapters handed to WXSDKEngine.initialize.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXDebugAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

public class InitConfig {
    private IWXImgLoaderAdapter imgAdapter;
    private IWXDebugAdapter debugAdapter;
    private IWebSocketAdapterFactory webSocketAdapterFactory;
    private URIAdapter uriAdapter;

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public URIAdapter getURIAdapter() {
        return uriAdapter;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public Builder setDebugAdapter(IWXDebugAdapter adapter) {
            config.debugAdapter = adapter;
            return this;
        }

        public Builder setWebSocketAdapterFactory(IWebSocketAdapterFactory factory) {
            config.webSocketAdapterFactory = factory;
            return this;
        }

        public Builder setURIAdapter(URIAdapter adapter) {
            config.uriAdapter = adapter;
            return this;
        }

        /**
         * Returns the builder's single instance, so setters called after build still change that
         * config, whereas Weex's build copies the fields into a new InitConfig on each call.
         */
        public InitConfig build() {
            return config;
        }
    }
}
