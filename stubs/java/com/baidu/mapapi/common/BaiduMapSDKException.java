// Stand-in for the Baidu map SDK's com.baidu.mapapi.common.BaiduMapSDKException: thrown by
// SDKInitializer.initialize when the SDK may not start yet.
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
    public BaiduMapSDKException(String message) {
        super(message);
    }
}
