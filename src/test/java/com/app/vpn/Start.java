package com.app.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.vpn.ui.home.HomeFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as the host: starts the launcher as Android would, follows the
 * activity it starts and prints what the home screen shows. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts the activity that the intent names, as Android would. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity2 launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MainActivity2 main = (MainActivity2) start(shadowOf(splash).getNextStartedActivity());
        idle(300);
        return main;
    }

    @Test
    public void start() throws ClassNotFoundException {
        MainActivity2 main = launch();
        System.out.println(main.getSupportActionBar().getTitle() + " home screen: location \"" + HomeFragment.locationText.getText()
                + "\", flag " + (HomeFragment.flagImage.getDrawable() != null ? "shown" : "missing") + ", status \"" + HomeFragment.statusText.getText() + "\"");
    }
}
