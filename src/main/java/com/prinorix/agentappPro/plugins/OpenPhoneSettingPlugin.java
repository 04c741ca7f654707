/*
 * Exposes a Flutter method channel named flutter_open_iphone_setting_plugin. Its one call,
 * OpenIphoneSettingPage, hands the stored Activity to JumpPermissionManagement.GoToSetting and
 * replies with an empty string; other names answer notImplemented. setupMethodChannel is reached
 * from either registerWith or onAttachedToEngine, and onDetachedFromEngine removes the handler.
 */
package com.prinorix.agentappPro.plugins;

import android.app.Activity;
import android.content.Context;

import com.wzwz.frame.mylibrary.utils.JumpPermissionManagement;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class OpenPhoneSettingPlugin implements FlutterPlugin {
    private static final String TAG = "OpenPhoneSettingPlugin";
    private Activity mActivity;
    private Context context;
    private MethodChannel channel;


    public OpenPhoneSettingPlugin(Activity activity) {
        this.mActivity = activity;
        this.context = activity.getApplicationContext();
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        OpenPhoneSettingPlugin instance = new OpenPhoneSettingPlugin(registrar.activity());
        instance.setupMethodChannel(registrar.messenger());
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        setupMethodChannel(binding.getBinaryMessenger());
    }

    private void setupMethodChannel(BinaryMessenger messenger){
        channel = new MethodChannel(messenger, "flutter_open_iphone_setting_plugin");
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "OpenIphoneSettingPage":
                    // Unlike the other channel calls, this one passes mActivity rather than the
                    // application context, so it depends on the Activity given to the constructor
                    // still being usable.
                    JumpPermissionManagement.GoToSetting(mActivity);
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
