// Stand-in for the OCR SDK's recognition interface com.evrozo.engine.b (the SDK is not served): a()
// reads a scanned frame, b() a taken picture, each within the frame's rect.
package com.evrozo.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.evrozo.android.cameraview.FinderView;
import com.evrozo.android.cameraview.h;
import com.idcard.TRECAPI;

public interface b {
    h a(Bitmap bitmap, Rect rect, FinderView finderView, Context context, TRECAPI engine, EngineConfig config);

    h b(Bitmap bitmap, Rect rect, FinderView finderView, Context context, TRECAPI engine, EngineConfig config);
}
