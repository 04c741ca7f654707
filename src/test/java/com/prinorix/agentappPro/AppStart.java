package com.prinorix.agentappPro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: under Robolectric it launches the application and the activity that the
 * manifest marks MAIN/LAUNCHER, and prints what started and the channels the engine then answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("application started: " + application.getClass().getName());
        System.out.println("launcher activity started: " + activity.getClass().getName());
        System.out.println("channels answered: " + ((FlutterActivity) activity).getFlutterEngine().getDartExecutor().getChannels());
    }
}
