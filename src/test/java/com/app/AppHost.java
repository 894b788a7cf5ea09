package com.app;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens as Android would: each activity that a screen starts is created in turn.
 */
public class AppHost {

    /** Sets the activity up, then each one it starts, and returns the last one reached. */
    public static Activity follow(Class<? extends Activity> first, Visitor visitor) {
        Activity activity = Robolectric.buildActivity(first).setup().get();
        while (true) {
            ShadowLooper.idleMainLooper();
            visitor.reached(activity);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            activity = start(next);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Visitor {
        void reached(Activity activity);
    }
}
