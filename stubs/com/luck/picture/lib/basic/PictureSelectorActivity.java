// Stand-in for the gallery picker's own screen (the picker is served only with dependencies that are
// not): the user picks one image through the system's image picker, the compress engine runs on it,
// and once it has answered the selection goes back to the caller as the result.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Collections;

public class PictureSelectorActivity extends Activity {
    static CompressFileEngine compressEngine;
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        Uri uri = data.getData();
        LocalMedia media = new LocalMedia(realPath(uri));
        compressEngine.onStartCompress(this, new ArrayList<>(Collections.singletonList(uri)), (source, compressPath) -> {
            Intent result = new Intent();
            result.putExtra(PictureSelector.EXTRA_SELECTION, new ArrayList<>(Collections.singletonList(media)));
            setResult(RESULT_OK, result);
            finish();
        });
    }

    private String realPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
