// Stand-in for the OCR SDK's WCameraActivity (the SDK is not served): it keeps the last camera frame
// that went through recognition.
package com.evrozo.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;

public class WCameraActivity extends Activity {
    public static Bitmap takeBitmap;
}
