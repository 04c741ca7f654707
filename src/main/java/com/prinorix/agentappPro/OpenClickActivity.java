/*
 * Entry activity for a tapped push notification. If MainActivity has not registered its event
 * channel, it copies this intent's data and extras into an intent for MainActivity, starts it and
 * finishes, leaving the parsing to MainActivity. Otherwise it parses the JSON payload itself,
 * sends the n_extras object through MainActivity's channel at once, reports the open to JPush and
 * finishes. It also finishes whenever it is paused.
 */
package com.prinorix.agentappPro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import io.flutter.embedding.android.FlutterActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从推送过来的自定义Activity
 */
public class OpenClickActivity extends FlutterActivity {

    private static final String TAG = "OpenClickActivity";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private TextView mTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);
        Log.e("--------消息启动-------","params:");
        // A null static field means no MainActivity in this process has finished registering the
        // plugin in configureFlutterEngine.
        if(  MainActivity.eventChannelPlugin == null ) {
            Log.e("--------主程序被销毁-------","params:");
            Intent intent = new Intent(this, MainActivity.class);
            // Data and extras are forwarded unchanged, so MainActivity's handleOpenClick finds the
            // payload in the same two places.
            intent.setData(getIntent().getData());
            if( getIntent().getExtras() != null ) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        }else {
            /** 响应用户点击打开事件 **/
            handleOpenClick();
        }

    }

    private void handleOpenClick() {

        Log.e(TAG, "用户点击打开了通知");

        // Same lookup order as MainActivity: the data URI first, and the JMessageExtra extra only
        // when that gives an empty string.
        String content = null;
        if (getIntent().getData() != null) {
            Log.e(TAG, "获取华为平台附带的jpush信息");
            content = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(content) && getIntent().getExtras() != null) {
            Log.e(TAG, "获取fcm、oppo、vivo、华硕、小米平台附带的jpush信息");
            content = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG, "msg content is " + content);
        if( TextUtils.isEmpty(content) ) return;

        // 对于收到的消息进行解析
        try {
            JSONObject jo = new JSONObject(content);
            String msgId = jo.optString(KEY_MSGID);
            // A missing rom_type gives 0, which getPushSDKName maps to "jpush".
            byte whichPushSDK = (byte)jo.optInt(KEY_WHICH_PUSH_SDK);
            String title = jo.optString(KEY_TITLE);
            String alert = jo.optString(KEY_CONTENT);
            String extras = jo.optString(KEY_EXTRAS);
            StringBuilder showData = new StringBuilder();
            showData.append("msgId:" + String.valueOf(msgId))
                    .append("\n")
                    .append("title:" + String.valueOf(title))
                    .append("\n")
                    .append("content:" + String.valueOf(alert))
                    .append("\n")
                    .append("extras:" + String.valueOf(extras))
                    .append("\n")
                    .append("platform:" + getPushSDKName(whichPushSDK));
            // Null unless n_extras is a JSON object; then no event is sent, but the open is still
            // reported.
            JSONObject extra = jo.optJSONObject(KEY_EXTRAS);

            // Sent right away, unlike MainActivity's three-second delay, because onCreate saw the
            // field as non-null before calling this method.
            MainActivity.eventChannelPlugin.sendEvent(extra);

            //响应打开动作回传
            JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK);
            // Reached only when parsing succeeds; on empty content or a JSONException the activity
            // stays open until onPause finishes it.
            finish();
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
        }
    }


    /**
     * 离开界面时结束本Activity
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause keeps this activity out of the back stack once the user leaves
        // it.
        finish();
    }

    // 根据 rom_type 返回推送通道名称
    private String getPushSDKName(byte whichPushSDK){
        // Values without a case, such as 0, 7 or any negative byte, keep this default; 8 gives
        // "fcm" and 2 gives "huawei".
        String name = "jpush";
        switch (whichPushSDK){
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                break;

        }
        return name;
    }
}
