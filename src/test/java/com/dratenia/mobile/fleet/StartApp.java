/*
 * Runs the app once outside the test suite: the JUnit rule brings up the host and its server,
 * Robolectric creates and shows the launcher activity, and the host's services then run. After
 * that the activity's window is walked and drawn. printTexts recurses through the decor view and
 * prints each visible TextView. The same view is drawn into an ARGB bitmap that is written as a
 * PNG. The native graphics mode makes that draw produce real pixels.
 */
package com.dratenia.mobile.fleet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratenia.mobile.fleet.activities.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the program: the stand-in server, then the launcher activity in Robolectric as the host;
 * prints the texts the screen shows and writes target/start-screen.png. Not part of the test
 * suite: run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public final FleetHost host = new FleetHost();

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in fleet server at " + host.server.getUrl());
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The services run after setup, so the work the launcher began while it was being created
        // is handled before the screen is read.
        host.runServices();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);
        // The bitmap takes the decor view's size as setup() laid it out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does under a Maven build;
        // try-with-resources closes the file even if compress throws.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with all its children, so only what the screen
        // shows is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead, so an unfilled field still shows
            // up; a null hint prints as [null].
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
