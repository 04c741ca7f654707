// Stand-in for the OCR SDK's recognition result com.evrozo.android.cameraview.h (the SDK is not
// served): a() its InfoCollection, b() the bitmap it was read from.
package com.evrozo.android.cameraview;

import android.graphics.Bitmap;

import com.evrozo.engine.InfoCollection;

public class h {
    private final InfoCollection info = new InfoCollection();
    private Bitmap bitmap;

    public InfoCollection a() {
        return info;
    }

    public void b(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
