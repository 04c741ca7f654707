// Stand-in for the gallery picker's PictureSelector (the picker is served only with dependencies that
// are not): the selection is made on PictureSelectorActivity and comes back in the result intent.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public final class PictureSelector {
    static final String EXTRA_SELECTION = "com.luck.picture.lib.selection";
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Only images are offered. */
    public PictureSelectionModel openGallery(int selectMimeType) {
        return new PictureSelectionModel(activity);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<LocalMedia> obtainSelectorList(Intent data) {
        return (ArrayList<LocalMedia>) data.getSerializableExtra(EXTRA_SELECTION);
    }
}
