package com.pelveren.lercenker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import standin.camera.CameraRule;
import standin.camera.CameraStandIn;
import standin.update.UpdateStandIn;

/**
 * The app's start, not a test: {@code mvn -B test -Pstart} runs it (the default test run does
 * not). It starts the camera and update stand-ins, launches the app's launcher activity as Android
 * does, saves the first screen to target/start.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Runs before the camera.address and camera.notify.port properties are read on the next
        // lines.
        CameraRule.configure();
        String address = System.getProperty("camera.address");
        // The port is the text after the last colon, so an address ending in ":8080" gives 8080;
        // with no colon, lastIndexOf gives -1 and the whole string is parsed.
        CameraStandIn camera = CameraStandIn.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)),
                Integer.parseInt(System.getProperty("camera.notify.port")), new File("target/camera"));
        // Passes 0 as the port; the URL below is built from whatever update.port() then reports.
        UpdateStandIn update = UpdateStandIn.start(0, new File("stubs/standin/update/version.json"));
        // Set before the activity is built, so anything read during launch already sees this
        // address.
        System.setProperty("update.url", "http://127.0.0.1:" + update.port() + "/");
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Takes the launcher component the package manager reports, the one Android starts
            // from the home screen, and fails with ClassCastException if that class is not an
            // Activity.
            Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() moves the activity through create, start, resume and visible, so its window
            // has a size before it is drawn below.
            Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
            // Advances the paused main looper by one simulated second, so posted work such as a
            // dialog shown after launch runs before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Camera stand-in at " + address + ", update stand-in at " + System.getProperty("update.url")
                    + "; started " + launcherClass.getName());

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            printTexts(screen);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    View window = dialog.getWindow().getDecorView();
                    // Translucent black over what is drawn so far, once per showing dialog, so
                    // each dialog stands out from the screen behind it.
                    canvas.drawColor(0x99000000);
                    canvas.save();
                    // Centres the dialog window in the screen bitmap; save and restore keep this
                    // translation from carrying over to the next dialog.
                    canvas.translate((bitmap.getWidth() - window.getWidth()) / 2F, (bitmap.getHeight() - window.getHeight()) / 2F);
                    window.draw(canvas);
                    canvas.restore();
                    printTexts(window);
                }
            }
            File png = new File("target/start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("First screen saved to " + png.getAbsolutePath());
        } finally {
            update.stop();
            camera.stop();
        }
    }

    /**
     * Walks the tree depth-first; isShown needs the view and all its ancestors to be visible, so
     * hidden texts are skipped, though the children of every ViewGroup are still visited.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
