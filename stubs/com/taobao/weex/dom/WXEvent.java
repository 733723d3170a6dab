// Stand-in for the Weex SDK (com.taobao.weex.dom.WXEvent): the event types a DOM node listens to.
package com.taobao.weex.dom;

import java.util.ArrayList;

public class WXEvent extends ArrayList<String> {
}
