/*
 * Runs a camera OCR screen on top of CameraActivity that can also recognise a picture picked from
 * the gallery, and hands the outcome back to the caller as the activity result. Camera results
 * arrive through decodeSuccess and decodeFail. For gallery picks, openPhotos starts the picker
 * with request code 188. Its compressor rejects PNG files, tags the source as album and stores the
 * compressed image as Base64 in a static field of the plugin. onActivityResult then decodes the
 * picked file on a worker thread and passes the result to decodeSuccess. setWidthHeight and
 * setTipText size the finder frame and choose its hint from the engine type.
 */
package com.prinorix.flutter_plugin_ocr.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.prinorix.flutter_plugin_ocr.FlutterPluginOcrPlugin;
import com.prinorix.flutter_plugin_ocr.GlideEngine;
import com.prinorix.flutter_plugin_ocr.R;
import com.prinorix.flutter_plugin_ocr.decode.CustomOcrDecode;
import com.prinorix.flutter_plugin_ocr.top.zibin.luban.Luban;
import com.prinorix.flutter_plugin_ocr.top.zibin.luban.OnNewCompressListener;
import com.idcard.TengineID;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.evrozo.android.activity.CameraActivity;
import com.evrozo.android.cameraview.FinderView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.InfoCollection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SimpleCustomUI2PhotoActivity extends CameraActivity {

    // 1.打开相册
    private TextView btnPhoto;
    // 2.切换模式
    private TextView btnModeChange;
    // 3.扫描框
    private FinderView finderView;
    /**
     * Sent back as the "source" extra; it stays "scan" until the gallery compressor accepts a
     * non-PNG file and sets it to "album", which happens before decodeSuccess runs for that pick.
     */
    private String type = "scan";
    private TextView tvBottomView;

    @Override
    protected int getCustomContentView() {
        return R.layout.activity_simple_customui2_photo;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();

        // 1.打开相册
        btnPhoto = findViewById(R.id.tv_custom_view_photo);
        tvBottomView = findViewById(R.id.tv_bottom_view);
        // The hint reads the plugin's static engine id, not the inherited tengineID used
        // elsewhere; when the static id is null the layout's own text stays, and every non-bank id
        // gets the ID card hint.
        if (FlutterPluginOcrPlugin.tengineID != null) {
            if (FlutterPluginOcrPlugin.tengineID == TengineID.TIDBANK) {
                tvBottomView.setText("请将银行卡置于框内，尽可能对齐边缘");
            } else {
                tvBottomView.setText("请将身份证置于框内，尽可能对齐边缘");
            }
        }
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery results are decoded as TAKE, so the screen is switched to that mode
                // first when it is not already in it.
                if (curMode != EngineConfig.EngingModeType.TAKE){
                    changeMode();
                }
                openPhotos();
            }
        });

        // 2.切换模式
        btnModeChange = findViewById(R.id.tv_custom_view_mode);
        btnModeChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is chosen from the mode in effect before changeMode runs: while
                // scanning it gets the scan text, otherwise the photo text.
                if (curMode == EngineConfig.EngingModeType.SCAN) {
                    btnModeChange.setText("扫描");
                } else {
                    btnModeChange.setText("拍照");
                }
                changeMode();
            }
        });
    }

    /**
     * Exceptions reported for either mode are ignored here.
     */
    protected void decodeException(EngineConfig.EngingModeType type, Exception e) {
    }

    @Override
    protected boolean decodeSuccess(EngineConfig.EngingModeType type, InfoCollection infos) {

        // The progress dialog is only dismissed for TAKE results, which include the gallery decode
        // that onActivityResult starts on a worker thread.
        if (type == EngineConfig.EngingModeType.TAKE) {

            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }

        }

        // 返回识别结果
        Intent intent = getIntent();
        Bundle bundle = new Bundle();

        bundle.putString("source", this.type);
        bundle.putSerializable("info", infos);
        intent.putExtras(bundle);
        setResult(engineConfig.getResultCode(), intent);

        finish();
        return true;
    }

    @Override
    protected boolean decodeFail(EngineConfig.EngingModeType type) {
        // A failed photo decode dismisses the dialog and closes the screen without setting a
        // result here; for other modes nothing is done and false is returned.
        if (type == EngineConfig.EngingModeType.TAKE) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * 打开相册
     */
    private void openPhotos() {

        // The selector allows exactly one image, with no camera entry and no preview, and its
        // result arrives in onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())// 仅图片
                .setImageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .setMaxSelectNum(1)// 最大图片选择数量 int
                .setMinSelectNum(1)// 最小选择数量 int
                .setImageSpanCount(4)// 每行显示个数 int
                .isPreviewImage(false)// 是否可预览图片 true or false
                .isDisplayCamera(false)// 是否显示拍照按钮 true or false
                .isSelectZoomAnim(false)// 图片列表点击 缩放效果
                .isOpenClickSound(true)// 是否开启点击声音 true or false
                .isOriginalSkipCompress(false)// 是否跳过压缩 true or false
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        // Each selected Uri goes through the Luban compressor with 1024 passed to
                        // ignoreBy; the listener answers the selector's callback on every path,
                        // with null standing for no compressed file.
                        Luban.with(context)
                                .load(source)
                                .ignoreBy(1024)
                                .setCompressListener(new OnNewCompressListener() {

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String source, File compressFile) {
                                        if (call != null) {

                                            // The check looks for ".png" anywhere in the
                                            // compressed file's path, not only at its end.
                                            if(compressFile.getAbsolutePath().contains(".png")){
                                                Toast.makeText(context, "暂不支持该图片格式识别，请切换扫描识别并重新识别该证件", Toast.LENGTH_LONG).show();
                                                finish();
                                                // As on error, the selector gets no compressed path.
                                                call.onCallback(source, null);
                                                return;
                                            }

                                            // Tagged before the callback so the later
                                            // decodeSuccess reports "album"; the Base64 copy is
                                            // written to the plugin's static field after the
                                            // callback and comes from the compressed file, not the
                                            // original.
                                            type = "album";
                                            call.onCallback(source, compressFile.getAbsolutePath());

                                            FlutterPluginOcrPlugin.base64Image = imageToBase64(compressFile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(String source, Throwable e) {
                                        if (call != null) {
                                            call.onCallback(source, null);
                                        }
                                    }
                                }).launch();
                    }
                })
                .forResult(188);
    }

    /**
     * 获取指定文件大小
     * @param filePath 文件路径
     * @return 文件大小
     */
    public static int getFileSize(String filePath) {
        // The size comes from available() on a newly opened stream, which for a local file is its
        // byte count; it returns 0 when the file cannot be opened or read.
        int size = 0;
        FileInputStream in;
        try {
            in = new FileInputStream(new File(filePath));
            size = in.available();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with the selector's request code 188 is handled, and an empty
        // list does nothing.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 相册选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            if (selectList.size() > 0) {

                // The dialog is shown on the main thread before decoding starts and is dismissed
                // in decodeSuccess.
                tipDialog.show();


                // 在子线程中识别，避免阻塞主线程
                new Thread(new Runnable() {
                    public void run() {
                        // Decoding uses the first item's real path, the picked file rather than
                        // the compressed copy, with the inherited engine and tengineID; the result
                        // is passed to decodeSuccess as a TAKE result whatever it holds.
                        final InfoCollection infoCollection = CustomOcrDecode.decodeByPath(selectList.get(0).getRealPath(), engine, tengineID);
                        decodeSuccess(EngineConfig.EngingModeType.TAKE, infoCollection);

                    }
                }).start();
            }
        }
    }

    /**
     * 质量压缩图片
     *
     * @param image 原图
     * @return 压缩后图片
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The size check uses whole KB: 103423 bytes gives 100 and ends the loop, while 103424
        // bytes gives 101 and starts another pass.
        int options = 100;
        // 大于100kb时循环压缩
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();// 重置baos即清空baos
            // The first pass re-encodes at 100, and later passes step down by 10 (100, 90, 80,
            // ...) to 0, where the result is kept whatever its size.
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The final bytes are decoded back into a new Bitmap, so callers get the reduced quality
        // but never see the byte array.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static String imageToBase64(String path) {
        // A null or empty path gives null, and any exception while reading also leaves the result
        // null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        FileInputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建与可读字节数相同大小的数组。
            data = new byte[is.available()];
            //读入数组
            is.read(data);
            //以NO_CLOSE标志进行Base64编码
            result = Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public Point getScreenResolution(Context context) {
        Point screenResolution = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // 获取屏幕真实的分辨率
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is found by reflection and reports the full display size, including
            // system bars; if the call fails the Point stays at 0,0.
            @SuppressLint("PrivateApi") Method getRealMetrics = Display.class.getMethod("getRealMetrics", DisplayMetrics.class);
            getRealMetrics.invoke(display, displayMetrics);
            screenResolution.x = displayMetrics.widthPixels;
            screenResolution.y = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenResolution;
    }

    @Override
    protected FinderView setWidthHeight(FinderView finderView) {

        // 识别框布局
        int rectLandscapeWidthPercent;
        Point screenResolution = getScreenResolution(this);

        // Only an activity fixed to landscape checks the aspect ratio: 2340x1080 gives about 2.17
        // and a 60 percent frame, while 1920x1080 gives 1.7778, not above 1.78, and 66. A 0,0
        // resolution makes 0/0 NaN, so the comparison is false and the width is 66.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            float maxWidth = Math.max(screenResolution.x, screenResolution.y);
            float minWidth = Math.min(screenResolution.x, screenResolution.y);
            if (maxWidth / minWidth > 1.78f) {
                // 全面屏
                // 识别框布局
                rectLandscapeWidthPercent = 60;
            } else {
                rectLandscapeWidthPercent = 66;
            }
        } else {
            rectLandscapeWidthPercent = 66;
        }

        // Driving licences, vehicle licences and business licences widen the landscape frame by 2
        // points, to 62 or 68; plate scanning ignores the computed width and uses 65.
        if (tengineID == TengineID.TIDLPR) {
            // 车牌横拍
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(35);
            finderView.setRectLandscapeWidthPercent(65);
            finderView.setRectLandscapeHeightPercentByWidth(35);
        } else if (tengineID == TengineID.TIDJSZCARD) {
            // 驾驶证横拍
            finderView.setRectPortraitWidthPercent(85);
            // A height of 67 percent of the width follows the 125:83.5 card ratio, about 0.668.
            finderView.setRectPortraitHeightPercentByWidth(67);//驾驶证尺寸125:83.5
            rectLandscapeWidthPercent += 2;
            finderView.setRectLandscapeWidthPercent(rectLandscapeWidthPercent);
            finderView.setRectLandscapeHeightPercentByWidth(67);//驾驶证尺寸125:83.5
        } else if (tengineID == TengineID.TIDXSZCARD) {
            // 行驶证横拍
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(67);
            rectLandscapeWidthPercent += 2;
            finderView.setRectLandscapeWidthPercent(rectLandscapeWidthPercent);
            finderView.setRectLandscapeHeightPercentByWidth(67);
        } else if (tengineID == TengineID.TIDBIZLIC) {
            // 营业执照
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(50);
            finderView.setRectPortraitWidthPercent(85);
            // At 130 percent this portrait frame is taller than it is wide, unlike every other
            // type here.
            finderView.setRectPortraitHeightPercentByWidth(130);
            rectLandscapeWidthPercent += 2;
            finderView.setRectLandscapeWidthPercent(rectLandscapeWidthPercent);
            finderView.setRectLandscapeHeightPercentByWidth(67);
        } else {
            // 其它的证件采用默认设置
            finderView.setRectCenterXPercent(50);
            // The default frame sits slightly above the centre, at 45 percent of the height.
            finderView.setRectCenterYPercent(45);
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(63);
            finderView.setRectLandscapeWidthPercent(rectLandscapeWidthPercent);
            finderView.setRectLandscapeHeightPercentByWidth(63);
        }

        return finderView;
    }

    @Override
    protected FinderView setTipText(FinderView finderView) {
        // Types not listed keep whatever tip the finder already has.
        if (tengineID == TengineID.TIDLPR) {
            // 车牌横拍
            finderView.setTipText("将车牌放入框内，并对齐四周边框");
        } else if (tengineID == TengineID.TIDBANK) {
            finderView.setTipText("识别银行卡");
        } else if (tengineID == TengineID.TIDCARD2) {
            finderView.setTipText("识别身份证");
        } else if (tengineID == TengineID.TIDXSZCARD) {
            finderView.setTipText("将行驶证放入框内，并对齐四周边框");
        } else if (tengineID == TengineID.TIDJSZCARD) {
            finderView.setTipText("将驾驶证放入框内，并对齐四周边框");
        } else if (tengineID == TengineID.TIDTICKET) {
            finderView.setTipText("将火车票放入框内，并对齐四周边框");
        } else if (tengineID == TengineID.TIDSSCCARD) {
            finderView.setTipText("将社保卡放入框内，并对齐四周边框");
        } else if (tengineID == TengineID.TIDPASSPORT) {
            finderView.setTipText("将护照放入框内，并对齐四周边框");
        } else if (tengineID == TengineID.TIDBIZLIC) {
            finderView.setTipText("将营业执照放入框内，并对齐四周边框");
        } else if (tengineID == TengineID.TIDEEPHK) {
            finderView.setTipText("将港澳通行证放入框内，并对齐四周边框");
        }
        return finderView;
    }
}
