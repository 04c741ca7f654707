/*
 * Hosts the Flutter UI in portrait, registers three plugins and itself on the engine, hooks
 * clipboard reads, and publishes an EventChannelPlugin through a static field that
 * OpenClickActivity also reads. On creation it takes a push payload from the launch intent's data
 * URI or its JMessageExtra extra and reports the open to JPush. Three seconds later it sends the
 * payload's n_extras object through the event channel. Its FlutterPlugin attach and detach
 * callbacks are empty.
 */
package com.prinorix.agentappPro;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.prinorix.agentappPro.plugins.ClearCachePlugin;
import com.prinorix.agentappPro.plugins.NoticeStatusPlugin;
import com.prinorix.agentappPro.plugins.OpenPhoneSettingPlugin;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterFragmentActivity implements FlutterPlugin {
    private static final String TAG = "MainActivity";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    /**
     * Static so OpenClickActivity can reach it; it is null until configureFlutterEngine registers
     * it, and OpenClickActivity starts this activity whenever it finds it null.
     */
    public static EventChannelPlugin eventChannelPlugin;
    private boolean isHasScreenShotListener = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /** 响应用户点击打开事件 **/
        handleOpenClick();

    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new ClearCachePlugin(this));
        flutterEngine.getPlugins().add(new NoticeStatusPlugin(this));
        flutterEngine.getPlugins().add(new OpenPhoneSettingPlugin(this));

        // Registering the activity itself adds a plugin whose attach and detach callbacks do
        // nothing.
        flutterEngine.getPlugins().add(this);
        HookFlutterClipBordUtil.hookClipBoard(flutterEngine);
        // Any exception from registration is only logged, which leaves eventChannelPlugin
        // unchanged and possibly still null.
        try {
            eventChannelPlugin = EventChannelPlugin.registerWith(getFlutterEngine().getDartExecutor());
        } catch (Exception e) {
            Log.w(TAG, "parse notification error");
        }

    }




    private void handleOpenClick() {

        Log.d(TAG, "用户点击打开通知");

        String content = null;
        // When a data URI is present, its whole string is parsed as the JSON payload; the extras
        // are read only when that string is absent or empty.
        if (getIntent().getData() != null) {
            content = getIntent().getData().toString();
        }

        if (TextUtils.isEmpty(content) && getIntent().getExtras() != null) {
            content = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG, "msg content is " + content);
        if( TextUtils.isEmpty(content) ) return;

        // 对于收到的消息进行解析
        try {
            JSONObject jo = new JSONObject(content);
            String msgId = jo.optString(KEY_MSGID);
            // optInt gives 0 when rom_type is missing or not numeric, and the byte cast keeps only
            // the low 8 bits, so 258 becomes 2.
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
                    .append("platform:" );
            // n_extras must be a JSON object; if it is missing or a plain string, no event is sent,
            // but the open is still reported.
            JSONObject extra = jo.optJSONObject(KEY_EXTRAS);
            // Handler() binds to the calling thread's looper, here the main thread inside
            // onCreate. The send therefore runs there after 3000 ms and reads the static field at
            // that later time.
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    eventChannelPlugin.sendEvent(extra);
                }
            };
            handler.postDelayed(r, 3000);
            //响应打开动作回传
            JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK);
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {

    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }
}
