/*
 * Starts the app as a launcher would and records what appears. launch resolves the launcher
 * activity through the package manager and shows it. It then idles the backend up to 600 times,
 * waiting for that activity to start another, and shows that one too. show builds and resumes an
 * activity from an Intent, prints its class and writes the decor view's drawing to a PNG. NATIVE
 * graphics mode makes that drawing produce real pixels.
 */
package com.brabetia.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: serves the backend replacement, launches the launcher activity as Android does, follows
 * the activity that it starts, prints each screen's class and saves its PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @BeforeClass
    public static void serve() {
        // The backend must be up before the first activity makes its calls.
        TestBackend.start();
    }

    @Test
    public void launch() throws Exception {
        // Limiting the query to this package keeps only the app's own launcher activities; get(0)
        // throws if there are none.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        // show loads the class by name from the component, so the Intent must be explicit.
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = show(intent);
        Intent next = null;
        // The loop stops at the first started Intent, so only one step past the launcher is
        // followed.
        for (int i = 0; i < 600 && next == null; i++) {
            TestBackend.idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next != null) {
            show(next);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        // Fails if the component names a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the decor view is laid out
        // and has a size.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestBackend.idle();
        System.out.println("Screen: " + type.getName());
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this relies on the layout done by
        // setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates target/screens if it is missing; an existing directory is left as it is.
        dir.mkdirs();
        // Files are named by simple class name, so a rerun overwrites the earlier capture of the
        // same screen.
        try (FileOutputStream out = new FileOutputStream(new File(dir, type.getSimpleName() + ".png"))) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }
}
