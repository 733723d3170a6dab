// Stand-in for the Weex SDK (com.taobao.weex.bridge.JSCallback): hands a module's result back to JS.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
