/*
 * Exposes a Flutter method channel named flutter_clear_cache_plugin whose only handled call,
 * clearCache, wipes WebView cookies, all WebStorage data and the app's cache directory, then
 * replies with an empty string. Any other method name answers notImplemented. Instances are built
 * from an Activity, but only its application context is used for the clearing work. The channel is
 * wired either through the legacy registerWith path or through onAttachedToEngine, and both go
 * through setupMethodChannel. onDetachedFromEngine clears the handler and drops the channel, so
 * one of the setup paths must have run first.
 */
package com.prinorix.agentappPro.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

public class ClearCachePlugin implements FlutterPlugin{
    private Activity mActivity;
    /**
     * Application context, not the activity; it is used for the cookie sync manager, the cache
     * directory lookup and database deletion.
     */
    private Context context;
    private MethodChannel channel;

    public ClearCachePlugin(Activity activity) {
        this.mActivity = activity;
        this.context = activity.getApplicationContext();
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        ClearCachePlugin instance = new ClearCachePlugin(registrar.activity());
        instance.setupMethodChannel(registrar.messenger());
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        setupMethodChannel(binding.getBinaryMessenger());
    }

    private void setupMethodChannel(BinaryMessenger messenger){
        channel = new MethodChannel(messenger, "flutter_clear_cache_plugin");
        // clearCache runs synchronously on the handler's thread before the reply, so the Dart
        // future completes only after clearCache has returned.
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "clearCache":
                    clearCache();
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

    private void clearCache() {
        // API 22 and later use removeAllCookies with no callback, then flush to persist. Older
        // releases fall back to CookieSyncManager, which must be created with a context before the
        // CookieManager changes are synced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this.context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        WebStorage.getInstance().deleteAllData();

        File path = context.getCacheDir().getAbsoluteFile();
        // The walk starts at the cache directory itself, so the directory is also removed if every
        // entry inside it is deleted.
        deleteFile(path); // 删除缓存文件
    }

    /**
     * Depth-first delete: a directory's children go before the directory, because File.delete
     * fails on a non-empty directory. Each existing path also triggers deletion of the webview.db
     * and webviewCache.db databases, so these calls repeat at every level of the walk.
     */
    public void deleteFile(File file) {
        Log.i("TAG","delete file path=" + file.getAbsolutePath());
        if(file.exists()) {
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            // For a plain file this is a second delete after the one above; for a directory it
            // succeeds only once all its children are gone.
            file.delete();
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } else {
            Log.e("TAG","delete file no exists " + file.getAbsolutePath());
        }
    }

}
