// Stand-in for the Weex SDK (com.taobao.weex.adapter.IWXDebugAdapter): the remote-debug hook set in InitConfig.
package com.taobao.weex.adapter;

public interface IWXDebugAdapter {
}
