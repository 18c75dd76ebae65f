/*
 * Boots the app once against a local ParkServer and checks nothing. The server's address and
 * upload host go into system properties, and the launcher intent comes from the package manager.
 * The activity that intent names is built, set up and idled. Every visible non-empty text is then
 * printed, and a PNG of the window is written.
 */
package com.mimevo.icecity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.icecity.server.ParkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test: `mvn -q test -Dtest=Launch`): starts the replacement server, points the app at
 * it, starts the app as Android would (ParkApp, then the manifest's launcher activity), prints the texts
 * on screen and the server's address, and saves the screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        ParkServer server = new ParkServer();
        // start returns the base address that is passed on through the icecity.api property and
        // printed at the end.
        String api = server.start();
        System.setProperty("icecity.api", api);
        System.setProperty("qiniu.up", server.upHost());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Loads the class the launcher entry names and narrows it to Activity, so whichever screen
        // the manifest marks as launcher is the one started.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Idling the main looper runs the work the first screen has posted before its views are
        // read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Server: " + api);
        System.out.println("Screen: " + cls.getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode lets draw paint
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
