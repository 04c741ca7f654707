// Stand-in for JumpPermissionManagement of an unserved utility library: opens the app's settings page.
package com.wzwz.frame.mylibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class JumpPermissionManagement {
    public static void GoToSetting(Activity activity) {
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }
}
