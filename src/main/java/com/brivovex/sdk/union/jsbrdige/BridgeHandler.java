package com.brivovex.sdk.union.jsbrdige;

/**
 * 页面调用的 Java 处理器
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
