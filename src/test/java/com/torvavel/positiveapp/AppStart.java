/*
 * Follows the chain of started activities. Each intent that names a class is built and set up with
 * Robolectric, then the main looper advances three seconds and the next queued start is taken,
 * until none is left. Intents without a component are only printed. The last activity in start
 * order that is not finishing counts as the front screen; its decor view is walked for texts and
 * drawn into a bitmap of its own size.
 */
package com.torvavel.positiveapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host (README: the start command): loads the sample data,
 * launches the launcher activity, then each activity the app starts in turn, lets the splash's 2 s
 * pass, and prints the screen in front and its texts, with a picture in target/start.png.
 * Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SampleData.load();
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> started = new ArrayList<>();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            if (intent.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(screen, intent).setup().get());
                System.out.println("started: " + screen.getSimpleName());
            } else {
                System.out.println("asked the system for: " + intent);
            }
            // Three seconds covers the splash's two-second delay, so the start that follows it is
            // queued before the next read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(app).getNextStartedActivity();
        }
        Activity front = null;
        // Later activities overwrite earlier ones, so front ends up as the newest live screen; it
        // stays null only if every started activity is finishing.
        for (Activity activity : started)
            if (!activity.isFinishing())
                front = activity;
        System.out.println("in front: " + front.getClass().getSimpleName());
        View screen = front.getWindow().getDecorView();
        printTexts(screen);
        // The NATIVE graphics mode on the class makes this draw render real pixels into the
        // bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to its hint in parentheses; for example, an empty field
            // with hint "Email" prints "  (Email)".
            if (text.getText().length() > 0)
                System.out.println("  " + text.getText());
            else if (text.getHint() != null)
                System.out.println("  (" + text.getHint() + ")");
        }
        // Depth-first in child order, so the printed lines follow the layout's order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
