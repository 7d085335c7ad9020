// Stand-in for hongyang's FileProvider7 helper (com.zhy.base.fileprovider.FileProvider7.getUriForFile): a
// content uri from the support FileProvider with authority <packageName>.android7.fileprovider on Android 7+,
// a file uri below.
package com.zhy.base.fileprovider;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
