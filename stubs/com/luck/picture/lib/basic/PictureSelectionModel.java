// Stand-in for the gallery picker's selection builder (the picker is served only with dependencies
// that are not). The system's picker picks one image and has none of the grid's display options, so
// those setters change nothing; the compress engine runs on the picked image.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ImageEngine;

public final class PictureSelectionModel {
    private final Activity activity;
    private CompressFileEngine compressEngine;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        return this;
    }

    public PictureSelectionModel setMinSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel setImageSpanCount(int spanCount) {
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel isDisplayCamera(boolean displayCamera) {
        return this;
    }

    public PictureSelectionModel isSelectZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel isOpenClickSound(boolean clickSound) {
        return this;
    }

    public PictureSelectionModel isOriginalSkipCompress(boolean skipCompress) {
        return this;
    }

    public PictureSelectionModel setCompressEngine(CompressFileEngine engine) {
        compressEngine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        PictureSelectorActivity.compressEngine = compressEngine;
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class), requestCode);
    }
}
