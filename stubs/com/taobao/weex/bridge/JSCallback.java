// Stand-in for the uni-app runtime's JS callback: invoke answers once, invokeAndKeepAlive keeps it for more.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
