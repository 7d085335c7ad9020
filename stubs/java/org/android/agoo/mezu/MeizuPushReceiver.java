// Stand-in for the Umeng/agoo push SDK's Meizu channel receiver (org.android.agoo.mezu.MeizuPushReceiver), the
// base of the app's MeizuReceiver. The Flyme push broadcasts it is declared for come from a Flyme push service,
// which this host lacks, so none arrive and there is nothing to hand on.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
