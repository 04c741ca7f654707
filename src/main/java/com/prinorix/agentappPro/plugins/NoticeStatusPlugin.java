/*
 * Exposes a Flutter method channel named flutter_get_notice_status_plugin. It reports whether
 * notification permission is open and can open the related settings screen; both calls go through
 * NotificationsUtils with the application context. setupMethodChannel is reached from either
 * registerWith for the legacy registrar or onAttachedToEngine, and onDetachedFromEngine
 * unregisters the handler and nulls the channel.
 */
package com.prinorix.agentappPro.plugins;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prinorix.agentappPro.NotificationsUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class NoticeStatusPlugin implements FlutterPlugin {
    private static final String TAG = "NoticeStatusPlugin";
    private Activity mActivity;
    private Context context;
    private MethodChannel channel;

    public NoticeStatusPlugin(Activity activity) {
        this.mActivity = activity;
        this.context = activity.getApplicationContext();
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        NoticeStatusPlugin instance = new NoticeStatusPlugin(registrar.activity());
        instance.setupMethodChannel(registrar.messenger());
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        setupMethodChannel(binding.getBinaryMessenger());
    }

    private void setupMethodChannel(BinaryMessenger messenger){
        channel = new MethodChannel(messenger, "flutter_get_notice_status_plugin");
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "GetNoticeStatus":
                    // The status comes back as a string code, not a boolean: "2" when permission
                    // is open and "1" when it is not, so Dart callers must compare against these
                    // strings.
                    if(NotificationsUtils.isPermissionOpen(context)){
                        Log.w(TAG,"--> showPromptDialog -- 通知权限 已开启 = ");
                        result.success("2");
                    } else {
                        Log.w(TAG,"--> showPromptDialog -- 通知权限 未开启 = ");
                        result.success("1");
                    }
                    break;
                case "OpenSetting":
                    // The empty reply carries no new permission state; callers must send
                    // GetNoticeStatus again to learn what the user chose.
                    NotificationsUtils.openPermissionSetting(context);
                    result.success("");
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }
}
