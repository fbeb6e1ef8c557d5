/*
 * Starts the app the way its host does, on this machine: starts the stand-in server (StandInServer,
 * whose properties point the app at it), then under Robolectric the Application from the manifest
 * and the launcher activity (created, started, resumed, visible), as a user's first start does. When
 * the main looper and the background work have settled, it saves a PNG of the screen (the path given
 * as the first argument, target/start.png by default) and prints the texts the screen shows.
 */
package com.privefen.cmchangelog.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

public final class AppStart {

    public static void main(String[] args) {
        System.out.println("Stand-in server: " + StandInServer.start());
        System.setProperty("cmchangelog.start.png", args.length > 0 ? args[0] : "target/start.png");
        Result result = JUnitCore.runClasses(FirstStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app's run under Robolectric; a JUnit class only because Robolectric runs through its runner. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class FirstStart {

        @Test
        public void start() throws Exception {
            Application application = RuntimeEnvironment.getApplication();
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            // Settled once the main looper has had nothing to run for half a second (at most 20 s).
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int quiet = 0, round = 0; quiet < 5 && round < 200; round++) {
                quiet = looper.isIdle() ? quiet + 1 : 0;
                looper.idle();
                Thread.sleep(100);
            }

            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // Draws only the activity's own window, so, unlike a screenshot on a device, the PNG
            // holds no status or navigation bar, which the system draws outside the app.
            decor.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("cmchangelog.start.png", "target/start.png")).getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            System.out.println(application.getClass().getName() + ", " + launcher.getName() + " on screen, saved to " + png);
            print(decor);
        }

        /** Prints the Toolbar's title and the text of every visible TextView, in the order of the view tree. */
        private static void print(View view) {
            if (!view.isShown()) {
                return;
            }
            // The Toolbar shows its title in a TextView of its own: printed once, as the title.
            Object title = view.getParent() instanceof Toolbar ? String.valueOf(((Toolbar) view.getParent()).getTitle()) : null;
            if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
                System.out.println("Toolbar title: " + ((Toolbar) view).getTitle());
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0
                    && !((TextView) view).getText().toString().equals(title)) {
                System.out.println("Text: " + ((TextView) view).getText().toString().replace("\n", " / "));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
