// Stand-in for the OCR SDK's DebugLog (the SDK is not served).
package com.evrozo.android.cameraview;

import android.util.Log;

public class DebugLog {
    public static void e(String message) {
        Log.e("DebugLog", message);
    }
}
