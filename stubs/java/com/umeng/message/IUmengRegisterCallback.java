// Stand-in for Umeng push's registration callback (com.umeng.message.IUmengRegisterCallback): the push service's
// answer to PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    /** The device token the push service issued for this device. */
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
