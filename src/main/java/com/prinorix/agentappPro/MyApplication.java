/*
 * Application class based on FlutterApplication; onCreate only calls the superclass.
 */
package com.prinorix.agentappPro;

import io.flutter.app.FlutterApplication;

public class MyApplication extends FlutterApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
