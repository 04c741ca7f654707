// Stand-in for the OCR SDK's camera screen (the SDK is not served; there is no camera here). It reads
// the EngineConfig extra, sets the subclass's layout with a FinderView over it, and takes camera
// preview frames through onPreviewFrame: each runs through RecognitionEngine within the FinderView's
// frame, a() in SCAN mode and b() in TAKE mode, and ends in decodeSuccess or decodeFail.
package com.evrozo.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.evrozo.android.cameraview.FinderView;
import com.evrozo.android.cameraview.h;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.InfoCollection;
import com.evrozo.engine.c.RecognitionEngine;
import com.idcard.TRECAPI;
import com.idcard.TengineID;

public abstract class CameraActivity extends WCameraActivity {
    protected EngineConfig engineConfig;
    protected TRECAPI engine;
    protected TengineID tengineID;
    protected EngineConfig.EngingModeType curMode;
    protected Dialog tipDialog;
    private FinderView finderView;
    private final RecognitionEngine recognitionEngine = new RecognitionEngine();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engineConfig = (EngineConfig) getIntent().getSerializableExtra(EngineConfig.class.getSimpleName());
        engine = engineConfig.getEngine();
        tengineID = engineConfig.getTengineID();
        curMode = engineConfig.getEngingModeType();
        engine.TR_SetSupportEngine(tengineID);
        setContentView(getCustomContentView());
        finderView = setTipText(setWidthHeight(new FinderView(this)));
        addContentView(finderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tipDialog = new ProgressDialog(this);
        initBaseView();
    }

    protected abstract int getCustomContentView();

    protected void initBaseView() {
    }

    protected abstract boolean decodeSuccess(EngineConfig.EngingModeType type, InfoCollection infos);

    protected abstract boolean decodeFail(EngineConfig.EngingModeType type);

    protected FinderView setWidthHeight(FinderView finderView) {
        return finderView;
    }

    protected FinderView setTipText(FinderView finderView) {
        return finderView;
    }

    public Point getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Switches between scanning preview frames and taking one picture. */
    protected void changeMode() {
        curMode = curMode == EngineConfig.EngingModeType.SCAN ? EngineConfig.EngingModeType.TAKE : EngineConfig.EngingModeType.SCAN;
    }

    /** A camera preview frame. */
    public void onPreviewFrame(Bitmap frame) {
        Rect rect = finderView.getFramingRect(frame.getWidth(), frame.getHeight());
        h result = curMode == EngineConfig.EngingModeType.SCAN
                ? recognitionEngine.a(frame, rect, finderView, this, engine, engineConfig)
                : recognitionEngine.b(frame, rect, finderView, this, engine, engineConfig);
        takeBitmap = frame;
        if (result != null && result.a().getCode() == 200) {
            decodeSuccess(curMode, result.a());
        } else {
            decodeFail(curMode);
        }
    }
}
