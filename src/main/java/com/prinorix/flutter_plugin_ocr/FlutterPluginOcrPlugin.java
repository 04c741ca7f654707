/*
 * Bridges a Flutter channel named flutter_ocr_plugin to a card-recognition engine. startOcr reads
 * the card type and scan mode, starts the engine and launches SimpleCustomUI2PhotoActivity for a
 * result with request code 800. The pending MethodChannel.Result is kept in callBack. The
 * activity-result listener registered in onAttachedToActivity answers it with a JSON string of
 * recognised fields plus a base64 image, or with an empty error. The chosen engine type is kept in
 * the static tengineID so the listener can tell bank cards from other documents.
 */
package com.prinorix.flutter_plugin_ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.prinorix.flutter_plugin_ocr.ui.SimpleCustomUI2PhotoActivity;
import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.evrozo.android.activity.WCameraActivity;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.InfoCollection;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterPluginOcrPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * The MethodChannel that will the communication between Flutter and native Android
     * <p>
     * This local reference serves to register the plugin with the Flutter Engine and unregister it
     * when the Flutter Engine is detached from the Activity
     */
    private MethodChannel channel;
    /**
     * Current host Activity; it is null between onDetachedFromActivity and the next attach, and
     * startOcr needs it set.
     */
    private Activity activity;
    private ActivityPluginBinding activityBinding;
    private PluginRegistry.ActivityResultListener resultListener;
    /**
     * Only one pending reply is held. A second startOcr before the first result arrives overwrites
     * it, so the earlier Result is no longer reachable from this class.
     */
    private MethodChannel.Result callBack;

    String TAG = "FlutterPluginOcrPlugin";
    public static final int CAMERA_REQ_CODE = 111;
    public TRECAPI engine;
    /**
     * true selects the engine's SCAN mode and false selects TAKE mode when intentOcr builds the
     * config.
     */
    boolean scan = true;
    /**
     * Static image string sent as the card image whenever the result's source is not "scan"; this
     * class only reads it.
     */
    public static String base64Image = "";
    /**
     * Static, so the result listener sees the type picked by the most recent startOcr.
     */
    public static TengineID tengineID;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_ocr_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The match is exact and case-sensitive.
        if (call.method.equals("startOcr")) {
            startOcr(call, result);
        } else {
            result.notImplemented();
        }
    }

    private void startOcr(MethodCall call, MethodChannel.Result callBack) {
        this.callBack = callBack;
        // A fresh engine object is created on every call and replaces the previous one;
        // initOCREngine and the config both use this new instance.
        engine = new TRECAPIImpl();

        // Arguments must be a map of strings. iCardType "1" or "2" selects TIDCARD2, "3" selects
        // TIDBANK, and anything else, null included, selects TIDJSZCARD. scanMode "1" scans an ID
        // card; a bank card is always scanned and a driving licence always photographed.
        HashMap<String, String> map = call.arguments();
        String cardType = map.get("iCardType"); //传入身份证识别类型
        String scanMode = map.get("scanMode");//传入的是否拍照
        if ("1".equals(cardType) || "2".equals(cardType)) {
            tengineID = TengineID.TIDCARD2;
            if ("1".equals(scanMode)) {
                scan = true;
            } else {
                scan = false;
            }
        } else if ("3".equals(cardType)) {
            tengineID = TengineID.TIDBANK; // 设置银行卡识别
            if ("1".equals(scanMode)) {
                scan = true;
            } else {
                // Here, and for driving licences with scanMode "1", intentOcr still runs after the
                // toast.
                scan = true;
                Toast.makeText(activity, "银行卡只支持扫描识别", Toast.LENGTH_SHORT).show();
            }
        } else {
            tengineID = TengineID.TIDJSZCARD; // 设置驾驶证识别
            if ("1".equals(scanMode)) {
                Toast.makeText(activity, "驾驶证仅支持拍照识别", Toast.LENGTH_SHORT).show();
            }
            scan = false;
        }
        intentOcr();
    }

    private void intentOcr() {
        // The engine is started on every call. When startup returns 0 a toast appears, and callBack
        // gets an error.
        int code = initOCREngine();
        // initOCREngine returns 1 only when startup is neither timed out nor failed.
        if (code == 1) {
            // 扫描识别
            Intent intent = new Intent(activity, SimpleCustomUI2PhotoActivity.class);
            // The config carries both the engine instance and the card type. It travels to the
            // photo activity as an intent extra keyed by EngineConfig's simple class name.
            EngineConfig config = new EngineConfig(engine, tengineID);
            // Example: cardType "1" with scanMode "0" gives TIDCARD2 in TAKE mode. cardType "3"
            // with any scanMode gives TIDBANK in SCAN mode. Any other cardType gives TIDJSZCARD in
            // TAKE mode.
            config.setEngingModeType(scan ? EngineConfig.EngingModeType.SCAN : EngineConfig.EngingModeType.TAKE);
            config.setShowModeChange(true);
            config.setbMattingOfIdcard(false);
            config.setCheckCopyOfIdcard(false);
            config.setOpenSmallPicture(true);
            config.setDecodeInRectOfTakeMode(false);
            config.setSaveToData(false);
            // The listener does not check this 801; it reacts to any result of request code 800.
            config.setResultCode(801);
            config.setHideVersionTip(true);
            config.setMakeMeasureSpec(true);
            config.setLogcatEnable(false);
            config.setLogcatSaveToFile(false);
            config.setMaximumWidth(3000);
            config.setMaximumPreviewWidth(3000);
            intent.putExtra(EngineConfig.class.getSimpleName(), config);
            // The listener filters on 800, so this request code and that check must change
            // together.
            activity.startActivityForResult(intent, 800);
        } else {
            callBack.error("", "", "");
        }
    }

    private int initOCREngine() {
        int code = 0;
        // Starts the engine with the key it supplies itself. TR_TIME_OUT and TR_FAIL each show a
        // toast and leave code at 0; every other status counts as success.
        TStatus status = engine.TR_StartUP(activity, engine.TR_GetEngineTimeKey());
        if (status == TStatus.TR_TIME_OUT) {
            Toast.makeText(activity, "引擎过期", Toast.LENGTH_SHORT).show();
        } else if (status == TStatus.TR_FAIL) {
            Toast.makeText(activity, "引擎初始化失败", Toast.LENGTH_SHORT).show();
        } else {
            code = 1;
        }

        // Both return values are discarded, and these calls run whether or not startup succeeded.
        engine.TR_GetUseTimeString();
        engine.TR_GetVersion();
        return code;
    }

    //bitmap转base64
    public static String bitmapToBase64(Bitmap bitmap) {
        // Returns null for a null bitmap or an IOException. Otherwise it returns the JPEG at
        // quality 100, encoded with Base64.DEFAULT, which inserts line breaks into the string.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    // Closing again is harmless here, because ByteArrayOutputStream.close has no
                    // effect.
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return result;

    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    /**
     * activity is assigned here, and again after a configuration change. startOcr uses it for
     * toasts and startActivityForResult, so this must run first.
     */
    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.activity = binding.getActivity();
        this.activityBinding = binding;
        resultListener = new PluginRegistry.ActivityResultListener() {
            // Every path returns false, so other listeners still see the result even after a reply
            // was sent. A result of the screen with no recognition, a cancel included, gets an error.
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                JSONObject resultJSONObject = new JSONObject();
                // Results of other requests are left to other listeners.
                if (requestCode != 800) {
                    return false;
                }
                // A missing intent, missing extras or missing info each end the pending call with
                // an empty error.
                if (data == null) {
                    callBack.error("", "", "");
                    return false;
                }
                // 获取返回的bundle对象
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    callBack.error("", "", "");
                    return false;
                }

                // The extras carry the recognition data under "info" and the capture path under
                // "source". source is dereferenced below, so it must be present whenever info is.
                InfoCollection info = (InfoCollection) bundle.getSerializable("info");
                String source = bundle.getString("source");
                if (info == null) {
                    callBack.error("", "", "");
                    return false;
                }
                // 分析结果
                // The recognised fields are personal data and stay out of the log.
                Log.e(TAG, "---------------info--------------");
                Log.e(TAG, "---------------tengineID--------------" + tengineID);
                // When source is "scan", the image is WCameraActivity.takeBitmap converted here;
                // any other source uses the static base64Image. In both branches, TIDBANK yields
                // the five bank keys plus BankCardImage, and every other type yields the eight
                // identity keys plus cardImage, so driving licences are reported with the identity
                // key set.
                if (source.equals("scan")) {
                    if (tengineID == TengineID.TIDBANK) {
                        // A null takeBitmap gives a null image string, and JSONObject.put with a
                        // null value removes the key, so BankCardImage is then absent from the
                        // JSON.
                        String cardImage = bitmapToBase64(WCameraActivity.takeBitmap);
                        try {
                            resultJSONObject.put("bank_num", info.getFieldString(TFieldID.TBANK_NUM));
                            resultJSONObject.put("bank_name", info.getFieldString(TFieldID.TBANK_NAME));
                            resultJSONObject.put("bank_orgcode", info.getFieldString(TFieldID.TBANK_ORGCODE));
                            resultJSONObject.put("bank_class", info.getFieldString(TFieldID.TBANK_CLASS));
                            resultJSONObject.put("card_name", info.getFieldString(TFieldID.TBANK_CARD_NAME));
                            resultJSONObject.put("BankCardImage", cardImage);
                            // 将JSONObject转换为JSON字符串
                            callBack.success(resultJSONObject.toString());
                        } catch (JSONException e) {
                            // A JSONException reaches Dart as an error whose code, message and
                            // details are all empty.
                            callBack.error("", "", "");
                        }
                    } else {
                        String cardImage = bitmapToBase64(WCameraActivity.takeBitmap);
                        // 添加key值和value到JSONObject中
                        try {
                            resultJSONObject.put("name", info.getFieldString(TFieldID.NAME));
                            resultJSONObject.put("sex", info.getFieldString(TFieldID.SEX));
                            resultJSONObject.put("folk", info.getFieldString(TFieldID.FOLK));
                            resultJSONObject.put("birthday", info.getFieldString(TFieldID.BIRTHDAY));
                            resultJSONObject.put("num", info.getFieldString(TFieldID.NUM));
                            resultJSONObject.put("address", info.getFieldString(TFieldID.ADDRESS));
                            resultJSONObject.put("issue", info.getFieldString(TFieldID.ISSUE));
                            resultJSONObject.put("period", info.getFieldString(TFieldID.PERIOD));
                            resultJSONObject.put("cardImage", cardImage);
                            // 将JSONObject转换为JSON字符串
                            callBack.success(resultJSONObject.toString());
                        } catch (JSONException e) {
                            callBack.error("", "", "");
                        }
                    }
                } else {
                    if (tengineID == TengineID.TIDBANK) {
                        try {
                            resultJSONObject.put("bank_num", info.getFieldString(TFieldID.TBANK_NUM));
                            resultJSONObject.put("bank_name", info.getFieldString(TFieldID.TBANK_NAME));
                            resultJSONObject.put("bank_orgcode", info.getFieldString(TFieldID.TBANK_ORGCODE));
                            resultJSONObject.put("bank_class", info.getFieldString(TFieldID.TBANK_CLASS));
                            resultJSONObject.put("card_name", info.getFieldString(TFieldID.TBANK_CARD_NAME));
                            resultJSONObject.put("BankCardImage", base64Image);
                            // 将JSONObject转换为JSON字符串
                            callBack.success(resultJSONObject.toString());
                        } catch (JSONException e) {
                            callBack.error("", "", "");
                        }
                    } else {
                        // 添加key值和value到JSONObject中
                        try {
                            resultJSONObject.put("name", info.getFieldString(TFieldID.NAME));
                            resultJSONObject.put("sex", info.getFieldString(TFieldID.SEX));
                            resultJSONObject.put("folk", info.getFieldString(TFieldID.FOLK));
                            resultJSONObject.put("birthday", info.getFieldString(TFieldID.BIRTHDAY));
                            resultJSONObject.put("num", info.getFieldString(TFieldID.NUM));
                            resultJSONObject.put("address", info.getFieldString(TFieldID.ADDRESS));
                            resultJSONObject.put("issue", info.getFieldString(TFieldID.ISSUE));
                            resultJSONObject.put("period", info.getFieldString(TFieldID.PERIOD));
                            resultJSONObject.put("cardImage", base64Image);
                            // 将JSONObject转换为JSON字符串
                            callBack.success(resultJSONObject.toString());
                        } catch (JSONException e) {
                            callBack.error("", "", "");
                        }
                    }
                }

                return false;
            }
        };
        // The listener is kept in a field so onDetachedFromActivity can remove this exact
        // instance.
        binding.addActivityResultListener(resultListener);
    }

    @Override
    public void onDetachedFromActivity() {
        // This relies on onAttachedToActivity having stored activityBinding and resultListener
        // first.
        activityBinding.removeActivityResultListener(resultListener);
        activityBinding = null;
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Re-running the full attach picks up the new Activity and registers a new listener; the
        // old one was removed by the config-change detach.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    //主要是在打印日志的时候，由于日志数据太多，可能会遇到打印不完整的问题，所以将其分段显示。
    public static void i(String tag, String input) {
        // Splits the input into chunks of 2001 minus the tag length. Example: a 1-character tag
        // gives chunks of 2000, so a 4500-character input logs 2000, then 2000 inside the loop,
        // and the last 500 after it.
        int maxLogSize = 2001 - tag.length();
        for (; input.length() > maxLogSize; input = input.substring(maxLogSize)) {
            Log.i(tag, input.substring(0, maxLogSize));
        }
        Log.i(tag, input);
    }
}
