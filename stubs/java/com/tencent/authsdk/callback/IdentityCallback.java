// Stand-in for the Tencent real-name auth SDK's result callback (com.tencent.authsdk.callback.IdentityCallback).
package com.tencent.authsdk.callback;

import android.content.Intent;

public interface IdentityCallback {
    /** The outcome: extra "extra_token" (String) on success, "index_back" (boolean) when the user backed out. */
    void onIdentityResult(Intent data);
}
