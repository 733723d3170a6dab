// Stand-in for the Weex SDK (com.taobao.weex.utils.LogLevel): log levels, lowest first.
package com.taobao.weex.utils;

public enum LogLevel {
    ALL, VERBOSE, DEBUG, INFO, WARN, ERROR, OFF
}
