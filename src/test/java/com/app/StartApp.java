/*
 * Runs the launch flow through AppHost.follow. For each activity reached, it prints the class
 * name, flagged when the activity is already finishing, and writes the rendered window as a
 * numbered PNG.
 */
package com.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.ui.activity.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher tap would (mvn test -Dtest=StartApp): prints each screen reached
 * and saves its screenshot under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() {
        final File dir = new File("target/screens");
        dir.mkdirs();
        AppHost.follow(LaunchActivity.class, new AppHost.Visitor() {
            int index;

            @Override
            public void reached(Activity activity) {
                String name = activity.getClass().getName();
                System.out.println("screen: " + name + (activity.isFinishing() ? " (finished)" : ""));
                View view = activity.getWindow().getDecorView();
                // A window that has not been laid out has width 0, and Bitmap.createBitmap rejects
                // a zero size, so such a screen is printed but gets no screenshot.
                if (view.getWidth() == 0) return;
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                // The index grows only for saved screenshots, so files are numbered 1, 2, 3 in the
                // order the screens were reached.
                File file = new File(dir, (++index) + "-" + activity.getClass().getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // Visitor.reached cannot throw checked exceptions, so an IO failure is
                    // rethrown unchecked and fails the run.
                    throw new IllegalStateException(e);
                }
                System.out.println("screenshot: " + file);
            }
        });
    }
}
